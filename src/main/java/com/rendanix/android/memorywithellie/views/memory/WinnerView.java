/*
 * Builds an overlay that adds itself to the given parent layout in the constructor and slides in
 * when start() is called. start() attaches listeners to three controls. onClick detaches all three
 * and passes the tapped view's id to stop. stop plays an exit animation whose end calls replay(),
 * removeWinnerView() or finish() on the activity, depending on that id. isClosing keeps the exit
 * from starting twice.
 */
package com.rendanix.android.memorywithellie.views.memory;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.memorywithellie.tools.Util;

public class WinnerView extends RelativeLayout implements View.OnClickListener {

	private int mLevel;

	// Context
	private MemoryGameActivity mContext;
	private RelativeLayout mRelativeLayoutParent;

	// Views
	private RelativeLayout mRelativeLayoutNext;
	private RelativeLayout mRelativeLayoutRoot;
	private RelativeLayout mRelativeLayoutHome;
	private TextView mTextViewWinTitle;
	private Typeface mTypeFace;
	private ImageView mImageViewClose;

	// Boolean anim
	private boolean isClosing;

	public WinnerView(MemoryGameActivity context, RelativeLayout relativeLayoutParent, int level) {
		super(context);

		mContext = context;
		mRelativeLayoutParent = relativeLayoutParent;
		// The view gets its parent here, so adding it to another layout as well would throw, since
		// an Android view can have only one parent.
		mRelativeLayoutParent.addView(this);

		mLevel = level;

		isClosing = false;
		mTypeFace = Util.getTypeface(mContext);

		// Load layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_learn_end, this, true);

        // Get Views
		mTextViewWinTitle = view.findViewById(R.id.text_view_learn_end_title);
		mImageViewClose = view.findViewById(R.id.image_view_learn_end_close);
		mRelativeLayoutRoot = view.findViewById(R.id.relative_layout_learn_end_root);
		mRelativeLayoutNext = view.findViewById(R.id.relative_layout_learn_end_next_game_content);
		mRelativeLayoutHome = view.findViewById(R.id.relative_layout_learn_item_object);
        // Set typeface
        mTextViewWinTitle.setTypeface(mTypeFace);

        
	}

	/**
	 * The listeners are attached here rather than in the constructor, so the controls ignore taps
	 * until start() is called.
	 */
	public void start() {
		mImageViewClose.setOnClickListener(this);
        mRelativeLayoutNext.setOnClickListener(this);
        mRelativeLayoutHome.setOnClickListener(this);
        
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_to_middle);
        anim.reset();
        clearAnimation();
        startAnimation(anim);
	}

	/**
	 * The id is used only after the exit animation ends. An id outside the three cases just plays
	 * the animation with no action. isClosing is never reset, so each instance closes once.
	 */
	public void stop(final int id) {
		if (!isClosing) {
			isClosing = true;
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_middle_to_bottom);
	        anim.reset();
	        anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					switch (id) {
					case R.id.relative_layout_learn_end_next_game_content:
						mContext.replay();
						break;

					case R.id.image_view_learn_end_close:
						mContext.removeWinnerView();
						break;
					// This last case has no break, but it is the final label, so nothing follows
					// for it to fall through to.
					case R.id.relative_layout_learn_item_object:
						mContext.finish();
					}
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
	        clearAnimation();
	        startAnimation(anim);
		}
	}

	@Override
	public void onClick(View v) {

		// Ignore further clicks while closing
		View view = this.findViewById(R.id.relative_layout_learn_end_next_game_content);
    	view.setOnClickListener(null);
    	view = this.findViewById(R.id.image_view_learn_end_close);
    	view.setOnClickListener(null);
    	view = this.findViewById(R.id.relative_layout_learn_item_object);
    	view.setOnClickListener(null);
    	this.stop(v.getId());
	}

	
}
