/*
 * Callbacks given to the company adapters for a row tap, a symbol detail request and an order.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.CompanyData;

public interface OnHeadlineSelectedListener
{
	void onCurrentClicked(CompanyData c);
    void ondetailClicked(String symbol);
    void ondRequestcompanyData(ActiveOrder ao);
}
