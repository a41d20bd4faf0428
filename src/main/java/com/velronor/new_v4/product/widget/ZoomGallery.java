/*
 * Feeds every touch first to a scale detector that zooms the selected item's ZoomImageView, then
 * to the gallery's own handling. There, a one-finger scroll or fling moves a zoomed image instead
 * of paging, and a multi-finger scroll is swallowed so a pinch never pages.
 */
package com.velronor.new_v4.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.velronor.news.module.R;

/**
 * The portrait album gallery: two fingers zoom the shown image, one finger moves a zoomed image and
 * otherwise pages one image at a time.
 */
public class ZoomGallery extends ImageGallery {

	private ScaleGestureDetector mScaleDetector;

	public ZoomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				ZoomImageView image = getImage();
				if (image != null) {
					image.zoom(detector.getScaleFactor());
				}
				return true;
			}
		});
	}

	// Each item (imagescan_galleryitem) holds its image under R.id.imageview.
	private ZoomImageView getImage() {
		View item = getSelectedView();
		return item == null ? null : (ZoomImageView) item.findViewById(R.id.imageview);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A scroll during a pinch is consumed without moving anything, so the zoom gesture does
		// not also drag the gallery.
		if (e2.getPointerCount() > 1) {
			return true;
		}
		ZoomImageView image = getImage();
		if (image != null && image.isZoomed()) {
			// Gesture distances run from the new point to the old one, so they are negated to move
			// the image with the finger.
			image.pan(-distanceX, -distanceY);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		ZoomImageView image = getImage();
		// && binds before ||, so a zoomed image consumes the fling, and ImageGallery's one-image
		// paging is reached only otherwise.
		return image != null && image.isZoomed() || super.onFling(e1, e2, velocityX, velocityY);
	}
}
