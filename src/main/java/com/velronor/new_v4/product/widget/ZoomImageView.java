/*
 * Keeps one matrix whose base is a fit-inside scale, multiplied by a zoom held between 1 and
 * MAX_ZOOM. Every change ends in pan, which clamps the translation and applies the matrix.
 */
package com.velronor.new_v4.product.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a whole image centred; ZoomGallery zooms it (up to MAX_ZOOM times) and moves it while zoomed.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;
	private final Matrix mMatrix = new Matrix();
	private float mZoom = 1f;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refitting on each size change means a bitmap set before layout is fitted once the real
		// size is known.
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// A 960x640 image in a 480x800 view gives s = min(0.5, 1.25) = 0.5, a 480x320 image that
		// pan(0,0) then centres 240 pixels down.
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(s, s);
		mZoom = 1f;
		pan(0, 0);
	}

	boolean isZoomed() {
		return mZoom > 1f;
	}

	void zoom(float factor) {
		// Zoom 2.5 with factor 1.5 gives 3.75, clamped to 3, so the matrix is scaled by 3/2.5 =
		// 1.2 about the view centre.
		float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
		mMatrix.postScale(zoom / mZoom, zoom / mZoom, getWidth() / 2f, getHeight() / 2f);
		mZoom = zoom;
		pan(0, 0);
	}

	/** Moves the image no further than its edges; a side smaller than the view stays centred. */
	void pan(float dx, float dy) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(limit(dx, r.left, r.right, getWidth()), limit(dy, r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float limit(float d, float start, float end, int size) {
		if (end - start <= size) {
			// Shifts the mapped side so its centre lands on size/2: start 0, end 320 and size 800
			// give 240.
			return (size - end - start) / 2;
		}
		// Otherwise d is held between size - end and -start, so neither edge comes inside the
		// view.
		return Math.max(size - end, Math.min(-start, d));
	}
}
