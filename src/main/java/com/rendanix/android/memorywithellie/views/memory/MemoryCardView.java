/*
 * Each instance is one card that flips in two halves. A click starts mAnimationToMiddle, and its
 * end swaps the image between the card back and the face, then starts mAnimationFromMiddle. The
 * end of that second half does the game bookkeeping. The static MemoryGameActivity.mMutex gates
 * clicks: it is cleared whenever one of this card's animations starts and set again at the end of
 * each half. The activity holds the pending first card of a pair, and the second card either
 * reports a match or turns both cards back after a delay.
 */
package com.rendanix.android.memorywithellie.views.memory;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.rendanix.android.memorywithellie.R;
import com.rendanix.android.memorywithellie.activities.memory.MemoryGameActivity;
import com.rendanix.android.memorywithellie.models.static_values.StaticValues;

/**
 * One card in the grid; a flip runs mAnimationToMiddle, swaps the face, then runs
 * mAnimationFromMiddle back out.
 */
public class MemoryCardView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {
	
	// Activity
	private MemoryGameActivity mParentActivity;

	// Image
	private int mResId;
	/**
	 * Selects the face in StaticValues.CARDS and is the value passed to notifySuccess; mPosition
	 * is what tells two cards with the same face apart.
	 */
	private int mIndex;

	// Tag
	private int mPosition;

	// Views
	private ImageView mImageView;

	// Booleans
	private boolean isBackOfCardShowing;
	/**
	 * Once set, onClick ignores the card, so a matched card can no longer be flipped.
	 */
	private boolean isFound;
	
	// Animations
	private Animation mAnimationToMiddle;
	private Animation mAnimationFromMiddle;
	
	public MemoryCardView(MemoryGameActivity context, int index, int position) {
		super(context);		
		
		isBackOfCardShowing = true;
		isFound = false;
		
		mParentActivity = context;

		// Load layout
		LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_card, this, true);

        // Set properties
        mIndex = index;
		// There is no range check here, so index must be a valid position in StaticValues.CARDS.
		mResId = StaticValues.CARDS[mIndex];
		mPosition = position;

        // Init animation
        mAnimationToMiddle = AnimationUtils.loadAnimation(mParentActivity, R.anim.anim_to_middle);
		mAnimationFromMiddle = AnimationUtils.loadAnimation(mParentActivity, R.anim.anim_from_middle);

        // Get image views
        mImageView = view.findViewById(R.id.image_view_card);

        // Default is back of card
        mImageView.setImageResource(R.drawable.card_back);
        mImageView.setScaleType(ScaleType.FIT_XY);
        
        // Layout params
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER);

        // Level 2 drops the card margins to fit its larger grid.
        if (MemoryGameActivity.mLevel == 2) {
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.relative_layout_card_root).getLayoutParams();
        	params.setMargins(0, 0, 0, 0);

        	view.findViewById(R.id.relative_layout_card_root).setLayoutParams(params);
        }

        // Both halves report to this same listener, so onAnimationEnd tells them apart by
        // comparing the animation's identity.
        mAnimationToMiddle.setAnimationListener(this);
        mAnimationFromMiddle.setAnimationListener(this);

        this.setOnClickListener(this);
	}

	/**
	 * Only ever starts the first half of a flip. The offset delays that start, which is how a
	 * mismatched pair stays visible for 1000 ms before turning back.
	 */
	public void launchAnimation(int offset) {
		mAnimationToMiddle.setStartOffset(offset);

		this.clearAnimation();
		this.setAnimation(mAnimationToMiddle);
		this.startAnimation(mAnimationToMiddle);
	}

	@Override
	public void onClick(View v) {

		if (MemoryGameActivity.mMutex && !isFound) {
			// The click is accepted when no first card is pending or the pending card is a
			// different one, so tapping the already open first card again does nothing.
			if (mParentActivity.isFirstCard() || mParentActivity.getFirstMemoryCard().getPosition() != mPosition) {
				launchAnimation(0);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

		MemoryGameActivity.mMutex = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	
		if (animation == mAnimationToMiddle) {
			if (isBackOfCardShowing) {
				mImageView.setImageResource(mResId);
				mImageView.setScaleType(ScaleType.CENTER_INSIDE);
			} else {
				mImageView.setImageResource(R.drawable.card_back);
				mImageView.setScaleType(ScaleType.FIT_XY);
			}

			this.clearAnimation();
			this.setAnimation(mAnimationFromMiddle);
			this.startAnimation(mAnimationFromMiddle);
		} else {
			
			// Bookkeeping runs only when the card showed its back before this flip, that is, when
			// it has just turned face up. A card turning face down only toggles its flag below.
			if (isBackOfCardShowing) {
				if (mParentActivity.isFirstCard()) {
					mParentActivity.setFirstMemoryCard(this);
				} else {
					// Cards match when their drawable resource ids are equal, not their positions.
					if (mParentActivity.getFirstMemoryCard().getResId() == mResId) {

						// Notify activity that we found a pair
						mParentActivity.notifySuccess(mIndex);
						isFound = true;
						
						// Mark the first card as found too
						mParentActivity.getFirstMemoryCard().setIsFound(true);
					} else {
						// On a mismatch, both cards restart after 1000 ms. Because both now show
						// their faces, that flip turns them face down and skips the bookkeeping
						// branch.
						launchAnimation(1000);
						mParentActivity.getFirstMemoryCard().launchAnimation(1000);
					}
				}

				// After storing the first card, this flag waits for a second card. After the
				// second card, it resets for a new pair, whether the cards matched or not.
				mParentActivity.setIsFirstCard(!mParentActivity.isFirstCard());
			}

			isBackOfCardShowing = !isBackOfCardShowing;
		}

		MemoryGameActivity.mMutex = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	public int getPosition() {
		return mPosition;
	}

	public int getResId() {
		return mResId;
	}

	public void setIsFound(boolean isFound) {
		this.isFound = isFound;
	}
}
