package com.rendanix.android.memorywithellie.views.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import java.util.Random;

/**
 * Balloons that rise from below the bottom edge and leave at the top. Each frame is posted on the
 * given Handler; the posting stops once every balloon has left the view.
 */
public class BalloonsView extends View {

	private static final int NB_BALLOONS = 12;
	private static final long FRAME_DELAY = 30;
	private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.MAGENTA};

	private Handler mHandler;
	private Paint mPaint;
	private Random mRandom;

	// Balloons, one index each; null until the view knows its size
	private float[] mX;
	private float[] mY;
	private float[] mSpeed;
	private float mRadius;

	private Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mY == null && getHeight() > 0) {
				initBalloons();
			}
			boolean isRising = mY == null;
			if (mY != null) {
				for (int i = 0; i < NB_BALLOONS; i++) {
					mY[i] -= mSpeed[i];
					// A balloon has left once its string's end is above the top edge.
					if (mY[i] + 3 * mRadius > 0) {
						isRising = true;
					}
				}
			}
			invalidate();
			if (isRising) {
				mHandler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public BalloonsView(Context context, Handler handler) {
		super(context);
		mHandler = handler;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(2);
		mRandom = new Random();
	}

	public void start() {
		mHandler.post(mFrame);
	}

	private void initBalloons() {
		int width = getWidth();
		int height = getHeight();
		mRadius = Math.max(width, height) / 20f;
		mX = new float[NB_BALLOONS];
		mY = new float[NB_BALLOONS];
		mSpeed = new float[NB_BALLOONS];
		for (int i = 0; i < NB_BALLOONS; i++) {
			mX[i] = mRadius + mRandom.nextFloat() * (width - 2 * mRadius);
			// Started below the bottom edge at different depths, so they rise one after another
			mY[i] = height + mRadius + mRandom.nextFloat() * height / 2;
			// From one and a half to three seconds for the height of the view
			mSpeed[i] = height * FRAME_DELAY / (1500f + mRandom.nextFloat() * 1500f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mY == null) {
			return;
		}
		for (int i = 0; i < NB_BALLOONS; i++) {
			mPaint.setColor(Color.DKGRAY);
			canvas.drawLine(mX[i], mY[i] + mRadius, mX[i], mY[i] + 3 * mRadius, mPaint);
			mPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawOval(mX[i] - mRadius * 0.8f, mY[i] - mRadius, mX[i] + mRadius * 0.8f, mY[i] + mRadius, mPaint);
		}
	}
}
