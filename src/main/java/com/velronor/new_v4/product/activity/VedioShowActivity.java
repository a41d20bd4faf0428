package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.news.module.R;

/**
 * Plays a video by loading its URL (extra VEDIO_URL) in a WebView, under the title given in
 * VEDIO_TITLE; the progress bar shows until the page has loaded.
 */
public class VedioShowActivity extends BaseActivity {

	public static final String VEDIO_URL = "VedioShowActivity.VEDIO_URL";
	public static final String VEDIO_TITLE = "VedioShowActivity.VEDIO_TITLE";

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra(VEDIO_TITLE));
		final View progressBar = findViewById(R.id.progressBar1);
		mWebView = (WebView) findViewById(R.id.webview_layout);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE
						: View.GONE);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra(VEDIO_URL));
	}

	@Override
	protected void onDestroy() {
		// Destroying the WebView stops the playback with the screen.
		mWebView.destroy();
		super.onDestroy();
	}
}
