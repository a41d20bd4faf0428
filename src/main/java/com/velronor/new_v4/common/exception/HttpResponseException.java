/*
 * Checked exception whose message carries the status, for example "HTTP 404".
 */
package com.velronor.new_v4.common.exception;

/**
 * 服务器返回非 2xx 状态码。
 */
public class HttpResponseException extends Exception {

	public HttpResponseException(int statusCode) {
		super("HTTP " + statusCode);
	}
}
