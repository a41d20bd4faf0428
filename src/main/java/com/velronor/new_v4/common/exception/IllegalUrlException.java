/*
 * Checked exception wrapping the parse failure of a request address.
 */
package com.velronor.new_v4.common.exception;

/**
 * 请求地址不合法。
 */
public class IllegalUrlException extends Exception {

	public IllegalUrlException(Throwable cause) {
		super(cause);
	}
}
