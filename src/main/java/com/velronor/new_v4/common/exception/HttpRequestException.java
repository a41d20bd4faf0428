/*
 * Checked exception wrapping the I/O failure that stopped a request.
 */
package com.velronor.new_v4.common.exception;

/**
 * 请求发送或读取失败（网络 IO 异常）。
 */
public class HttpRequestException extends Exception {

	public HttpRequestException(Throwable cause) {
		super(cause);
	}
}
