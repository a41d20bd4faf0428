package com.velronor.new_v4.product.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velronor.news.module.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 
 * Its own header is the first item (so callers' rows start at position 1) and its footer the last.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	// The header grows by the finger's move divided by this, so it feels pulled against a spring.
	private final static float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private float mLastY = -1;
	// Whether the finger last moved up, i.e. the user is scrolling towards the end.
	private boolean mUp;

	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mArrow;
	private View mHeaderProgress;
	private boolean mRefreshing;

	private View mFooterContent;
	private View mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = new LinearLayout(context);
		inflater.inflate(R.layout.xlistview_header, header);
		mHeaderContainer = header.getChildAt(0);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolled up until the footer shows: load the next page.
				if (scrollState == SCROLL_STATE_IDLE && mUp && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Shows the "more" footer and lets it load the next page, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mRefreshing) {
			mPullLoading = true;
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
		if (!mRefreshing) {
			boolean ready = lp.height > mHeaderContent.getHeight();
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			mArrow.setRotation(ready ? 180 : 0);
		}
	}

	// A running refresh keeps the whole header showing; otherwise it folds away.
	private void resetHeaderHeight() {
		setVisibleHeight(mRefreshing ? mHeaderContent.getHeight() : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A row that took the down event passes the list only the moves, so the first event seen starts the drag.
		if (mLastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mUp = deltaY < 0;
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			mLastY = -1;
			// Released past the header's full height: refresh.
			if (!mRefreshing && getVisibleHeight() > mHeaderContent.getHeight()) {
				mRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				mArrow.setVisibility(View.INVISIBLE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			}
			resetHeaderHeight();
			break;
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			resetHeaderHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
