/*
 * Builds a NotificationIQ from the child elements of a notification IQ, mapping id, title, message
 * and messageType onto setters. It stops at the closing notification tag.
 */
package com.velronor.new_v4.product.service;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * @Description 解析推送通知 IQ
 */
public class NotificationIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		// Elements with other names are passed over. If a name repeats, the last value wins.
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					// nextText returns the element's text and leaves the parser on its end tag.
					notification.setPushId(parser.nextText());
				} else if ("title".equals(name)) {
					notification.setTitle(parser.nextText());
				} else if ("message".equals(name)) {
					notification.setMessage(parser.nextText());
				} else if ("messageType".equals(name)) {
					notification.setMessageType(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& "notification".equals(parser.getName())) {
				return notification;
			}
		}
	}
}
