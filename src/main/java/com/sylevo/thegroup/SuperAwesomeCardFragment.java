/*
 * Shows a card whose text is the card_position string filled with the number given to newInstance,
 * carried in the arguments so it outlives re-creation.
 */
package com.sylevo.thegroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.vv.thegroup.R;

/**
 * A plain card showing the number of its pager position, for pages that have no screen of their
 * own.
 */
public class SuperAwesomeCardFragment extends SherlockFragment {

	private static final String ARG_POSITION = "position";

	/**
	 * Use this, not the constructor: re-creation restores only the arguments bundle, not fields.
	 */
	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_card, container, false);
		TextView card = (TextView) v.findViewById(R.id.card_text);
		// Built without newInstance, getArguments() is null and this line throws.
		card.setText(getString(R.string.card_position, getArguments().getInt(ARG_POSITION)));
		return v;
	}
}
