/*
 * Inflates a layout into this RelativeLayout and makes its inner container a square a quarter of
 * Util.mScreenWidth wide, pinned to the parent's bottom. start() gives one child a drawable
 * background and passes that child to UtilAnimation.startAnimationDrawable.
 */
package com.rendanix.android.memorywithellie.views.ellie;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.tools.Util;
import com.rendanix.android.memorywithellie.tools.UtilAnimation;

public class EllieView extends RelativeLayout {

	public Activity mContext;

	// Views
	private View mViewEllie;

	public EllieView(Activity context) {
		super(context);

		// Load layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_ellie, this, true);

        mViewEllie = view.findViewById(R.id.view_puzzle_elephant);

        // Integer division, so a width of 1080 gives 270. The same value is used as the height,
        // which keeps the box square.
        int width = Util.mScreenWidth / 4;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        view.findViewById(R.id.relative_layout_puzzle_elephant).setLayoutParams(params);
	}

	public void start() {
		// Animate
		mViewEllie.setBackgroundResource(R.drawable.elephant_yes);
		UtilAnimation.startAnimationDrawable(mViewEllie);
	}
}
