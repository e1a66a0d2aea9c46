package com.sylevo.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.vv.thegroup.R;

/**
 * Lists the market news, one row_news text row per string. The array is wrapped, not copied.
 */
public class NewsDataAdapter extends ArrayAdapter<String> {

	public NewsDataAdapter(Context context, String[] news) {
		super(context, R.layout.row_news, news);
	}
}
