/*
 * Inflates the fixed about layout; nothing in it is bound or refreshed afterwards.
 */
package com.sylevo.thegroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vv.thegroup.R;

/**
 * Shows the about text, opened from the settings screen.
 */
public class About extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}
