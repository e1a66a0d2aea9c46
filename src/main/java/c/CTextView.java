package c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylevo.thegroup.App;

/**
 * A TextView drawn in the app's typeface, App.typeface, loaded by App.intiFonts.
 */
public class CTextView extends TextView {
	public CTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(App.typeface);
	}

}
