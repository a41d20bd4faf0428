/*
 * A two-state switch drawn from three bitmaps. It sizes itself to the on background and draws the
 * knob at the end of its state, or under the finger while sliding. On release a tap flips the
 * state and a slide takes the side the finger was let go on, and the listener is called only when
 * the state really changed; setCheck changes the state silently.
 */
package com.velronor.new_v4.product.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velronor.news.module.R;

/**
 * 滑动开关: a tap flips it, a slide sets it by where the knob is let go.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		public void OnChanged(View v, boolean checkState);
	}

	private Bitmap mBgOn;
	private Bitmap mBgOff;
	private Bitmap mBtn;
	private boolean mChecked;
	private boolean mSliding;
	private float mDownX;
	private float mX;
	/**
	 * Distance in pixels the finger must move from the down point before the touch counts as a
	 * slide rather than a tap.
	 */
	private int mTouchSlop;
	private OnChangedListener mListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_bg_on);
		mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.slip_bg_off);
		mBtn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn1);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the state without calling the listener. */
	public void setCheck(boolean check) {
		mChecked = check;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mBgOn.getWidth(), mBgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Knob travel: a 100-pixel background and a 40-pixel knob give max 60; a finger at x=55
		// puts the knob's left edge at 35, and since 70 >= 60 the on background shows.
		float max = mBgOn.getWidth() - mBtn.getWidth();
		// While sliding the knob follows the finger, otherwise it rests at the end of its state.
		float left = mSliding ? Math.max(0, Math.min(max, mX - mBtn.getWidth() / 2f)) : (mChecked ? max : 0);
		canvas.drawBitmap(left * 2 >= max ? mBgOn : mBgOff, 0, 0, null);
		canvas.drawBitmap(mBtn, left, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop the gesture stays a slide until UP or CANCEL resets it, even if
			// the finger comes back.
			mSliding |= Math.abs(mX - mDownX) > mTouchSlop;
			break;
		case MotionEvent.ACTION_UP:
			boolean checked = mSliding ? mX >= getWidth() / 2f : !mChecked;
			mSliding = false;
			if (checked != mChecked) {
				mChecked = checked;
				mListener.OnChanged(this, checked);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mSliding = false;
			break;
		}
		invalidate();
		return true;
	}
}
