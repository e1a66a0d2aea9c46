package c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner whose first row is a placeholder, not a choice: the caller puts a "choose" item at
 * position 0 and its adapter hides that row from the open list (CatSpinnerAdapter with isEmpty).
 * A spinner always selects something, so it starts on the placeholder and
 * getSelectedItemPosition() > 0 means the user picked a real row.
 */
public class NoDefaultSpinner extends Spinner {
	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
