/*
 * Shows a web page whose URL arrives in the EXTRA_URL intent extra, with a back button that
 * finishes the activity. A DetailWebViewClient receives the load-failure and progress-bar views. A
 * DetailOnTouchListener on the WebView calls back into this activity, and its setFullScreen
 * callback toggles the title bar's visibility.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.biz.DetailOnTouchListener;
import com.velronor.new_v4.product.biz.DetailWebViewClient;
import com.velronor.news.module.R;

// 应用推荐
public class AppRecommendActivity extends BaseActivity implements
		DetailOnTouchListener.DetailFunctionListener {
	/**
	 * Intent extra key for the URL to load; callers must set it, as it is read unchecked in
	 * initWebView.
	 */
	public static final String EXTRA_URL = "AppRecommendActivity.EXTRA_URL";
	private View mHeaderPart;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprecommend_layout);
		initWebView();
	}

	private void initWebView() {
		View view = findViewById(R.id.left_btn);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mHeaderPart = findViewById(R.id.titlebar);
		DetailOnTouchListener onTouchListener = new DetailOnTouchListener();
		// Registering this activity lets the listener reach setFullScreen and setPageData.
		onTouchListener.setDetailFunctionListnener(this);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new DetailWebViewClient(
				findViewById(R.id.load_fail), findViewById(R.id.proBar)));
		mWebView.setOnTouchListener(onTouchListener);
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		
	}

	@Override
	public void setPageData(int topicPosition) {

	}

	@Override
	public void setFullScreen() {
		// isShown is also false when an ancestor is hidden, and in that case the bar is set to
		// VISIBLE.
		if (mHeaderPart.isShown()) {
			mHeaderPart.setVisibility(View.GONE);
		} else {
			mHeaderPart.setVisibility(View.VISIBLE);
		}
	}
}
