package org.achartengine;

import android.content.Context;
import android.content.Intent;

/**
 * Represents a demo chart activity.
 */
public interface IDemoChart {

  /**
   * The name extra that defines the chart name.
   */
  String NAME = "name";

  /**
   * The desc extra that defines the chart description.
   */
  String DESC = "desc";
  
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  String getDesc();

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the built intent
   */
  Intent execute(Context context);

}
