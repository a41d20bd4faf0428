// Stand-in for the Tencent QWeibo SDK's QParameter: one named request value.
package com.velronor.new_v4.weibo.qq.beans;

public class QParameter {

	private String mName;
	private String mValue;

	public QParameter(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
