/*
 * The push notification IQ. getChildElementXML writes each non-null field as a child of a
 * notification element in the androidpn:iq:notification namespace, escaping text with
 * StringUtils.escapeForXML. NotificationIQProvider reads the same element names back, so both
 * sides must stay in step.
 */
package com.velronor.new_v4.product.service;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * @Description 推送通知 IQ (androidpn:iq:notification)
 */
public class NotificationIQ extends IQ {

	private String pushId;
	private String title;
	private String message;
	private String messageType;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		// pushId is sent as element "id", which is the name the provider reads.
		append(buf, "id", pushId);
		append(buf, "title", title);
		append(buf, "message", message);
		append(buf, "messageType", messageType);
		buf.append("</notification>");
		return buf.toString();
	}

	private static void append(StringBuilder buf, String name, String value) {
		// A null field is left out rather than sent empty, so the parser leaves it null. For
		// example, title "a<b" becomes <title>a&lt;b</title>.
		if (value != null) {
			buf.append("<").append(name).append(">")
					.append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
