// Stand-in for the Android host: plays its part under Robolectric for the start command and the tests.
package com.vv.thegroup.host;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFilter;

/**
 * Part of the host stand-in (robolectric.properties): Android's Filter filters an immutable String copy of
 * the typed text; Robolectric's ShadowFilter hands the typed Editable itself to performFiltering.
 */
@Implements(Filter.class)
public class ShadowStringFilter extends ShadowFilter {
	@Override
	@Implementation
	protected void filter(CharSequence constraint, Filter.FilterListener listener) {
		super.filter(constraint == null ? null : constraint.toString(), listener);
	}
}
