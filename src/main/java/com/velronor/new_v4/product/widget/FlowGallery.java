package com.velronor.new_v4.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The landscape strip of album images; it flows freely under a fling, as a Gallery does.
 */
public class FlowGallery extends Gallery {

	public FlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
