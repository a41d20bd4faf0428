package com.velronor.new_v4.weibo.sina;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
	
	private Weibo mWeibo;
	
	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}
	
	/**
	 * Runs the request on a new thread and reports there the response through onComplete or a
	 * WeiboException through onError; onIOException is never called from here.
	 */
	public void request(final Context context, final String url, final WeiboParameters params, 
			final String httpMethod, final RequestListener listener) {
		new Thread() {
		  @Override public void run() {
		      try {
		          // The access token is read when the request is made, so it must already be set
		          // on the Weibo instance.
		          String resp = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
		          listener.onComplete(resp);
		      } catch (WeiboException e) {
		          listener.onError(e);
		      }
		}}.start();
	}
	
	public static interface RequestListener {
	
	    /**
	     * 请求返回数据回调
	     * @param response - 请求返回字符串
	     */
	    public void onComplete(String response);
	
	    /**
	     * 微博服务器返回异常回调
	     * @param e - 异常对象
	     */
	    public void onError(WeiboException e);
	
	    /**
	     * I/O异常回调
	     * @param e - 异常对象
	     */
	    public void onIOException(IOException e);
	
	}
	
}
