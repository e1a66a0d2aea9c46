/*
 * Starts its background frame animation as soon as the view is inflated from layout XML, so the
 * background set in the layout must be an AnimationDrawable.
 */
package c;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimatedBackGroundObject extends ImageView {
	public AnimatedBackGroundObject(Context context, AttributeSet attrs) {
		super(context, attrs);
		AnimationDrawable backgroundAnimation = (AnimationDrawable) this.getBackground();
        backgroundAnimation.start();
	}

}
