package com.velronor.new_v4.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports the soft keyboard showing or hiding. With adjustResize the window, and with it a layout
 * that fills it, shrinks when the keyboard shows and grows back when it hides.
 */
public class KeyboardListenLayout extends RelativeLayout {

	private static final int KEYBOARD_STATE_SHOW = -3;
	private static final int KEYBOARD_STATE_HIDE = -2;

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener mListener;

	public KeyboardListenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) is no keyboard change.
		if (mListener != null && oldh > 0 && h != oldh) {
			mListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
