package com.velronor.new_v4.product.biz;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress view while a detail page loads and the load-fail view when it cannot be
 * loaded.
 */
public class DetailWebViewClient extends WebViewClient {

	private View mLoadFail;
	private View mProgress;

	public DetailWebViewClient(View loadFail, View progress) {
		mLoadFail = loadFail;
		mProgress = progress;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mLoadFail.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mProgress.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// onPageFinished still follows and hides the progress view; the fail view stays.
		mLoadFail.setVisibility(View.VISIBLE);
	}
}
