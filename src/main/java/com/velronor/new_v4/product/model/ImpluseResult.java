/*
 * Result of claiming a gift code. A status of 1 means cdkey holds the code, and anything above 1
 * means message should be shown instead. kid is the only field with a setter.
 */
package com.velronor.new_v4.product.model;

/**
 * @Description 领取礼包码的结果
 */
public class ImpluseResult {
	private int status;//1 成功，大于1 提示 message
	private int kid;//礼包id（客户端设置）
	private String cdkey;//礼包码
	private String message;

	public int getStatus() {
		return status;
	}

	public int getKid() {
		return kid;
	}

	public String getCdkey() {
		return cdkey;
	}

	public String getMessage() {
		return message;
	}

	public void setKid(int kid) {
		this.kid = kid;
	}
}
