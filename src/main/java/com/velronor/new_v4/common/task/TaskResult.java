/*
 * A mutable holder that a task fills with its outcome: a code, a message, the typed payload and
 * any caught exception; until the setters run, code reads 0 and the rest read null.
 */
package com.velronor.new_v4.common.task;

/**
 * 任务结果：code 1 成功，-3 执行中出现异常，其他值为服务器返回的 state。
 */
public class TaskResult<T> {
	private int code;
	private String msg;
	private T data;
	private Exception exception;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
