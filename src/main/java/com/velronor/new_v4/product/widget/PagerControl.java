/*
 * Draws a row of page-indicator dots, one bitmap per page, with a separate bitmap for the current
 * page. setImageResource decodes both bitmaps and sets the slot size that onMeasure and draw
 * share. onMeasure reserves one slot per page, and draw places each dot at its slot's left edge.
 */
package com.velronor.new_v4.product.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velronor.news.module.R;

/**
 * 轮播控件
 * 
 *
 */
public class PagerControl extends View {

	private Bitmap cur;
	private Bitmap unCur;
	private int deltaX;
	private int numPages;
	private int currentPage;
	/**
	 * Slot width is the highlighted bitmap's width plus the deltaX gap; for example, width 10 and
	 * deltaX 6 give 16, so four pages measure 64 wide and page 2 is drawn at x 32.
	 */
	private int pWidth;
	private int pHeight;
	public final static int POINTSIZE = 4;
	private Paint barPaint;

	public PagerControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		numPages = POINTSIZE;
		setImageResource(R.drawable.point_orange01,R.drawable.point_gray01);
		barPaint = new Paint();
	}

	public PagerControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setImageResource(int currentRes, int otherRes) {
		Resources r = getResources();
		cur = BitmapFactory.decodeResource(r, currentRes);
		unCur = BitmapFactory.decodeResource(r, otherRes);
		pWidth = cur.getWidth() + deltaX;
		pHeight = cur.getHeight();
	}



	@SuppressLint("WrongCall")
	public void setNumPages(int numPages) {
		this.numPages = numPages;
		// Re-runs measuring so the size follows the new page count; onMeasure ignores the spec
		// arguments.
		onMeasure(0, 0);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		// Redraws only when the page actually changes.
		if (this.currentPage != currentPage) {
			this.currentPage = currentPage;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(pWidth * numPages, pHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		for (int i = 0; i < numPages; i++) {
			int startX = pWidth * i;
			if (i == getCurrentPage()) {
				canvas.drawBitmap(cur, startX, 0, barPaint);
			} else {
				canvas.drawBitmap(unCur, startX, 0, barPaint);

			}
		}
	}

	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
		// Reads cur, so the bitmaps must be decoded first; the constructor does this.
		this.pWidth = this.cur.getWidth() + deltaX;
	}

}
