/*
 * Receives XMPP packets and, for notification IQs, turns them into a broadcast that the app
 * handles. processPacket checks the packet class and the notification namespace, then reads the
 * push setting from the default shared preferences. Only when that setting is on, which is the
 * default, does it copy the push id, title, message and type into an intent. The intent is limited
 * to this app's package.
 */
package com.velronor.new_v4.product.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velronor.new_v4.common.preference.PreferenceTool;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * @Description  推送接收消息
 */
public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;
	private SharedPreferences prefs;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		prefs = PreferenceManager.getDefaultSharedPreferences(xmppManager.getContext());
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "processPacket()..." + packet.toXML());
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			if (notification.getChildElementXML().contains(
					"androidpn:iq:notification")) {
				// 是否接收推送
				boolean isPush = prefs.getBoolean(PreferenceTool.PREFERENCE_SETTING_PUSH, true);
				if (isPush) { 
					Intent intent = new Intent(
							"org.androidpn.client.SHOW_NOTIFICATION");
					intent.setPackage(xmppManager.getContext().getPackageName());
					// Push id and message type arrive as strings; Integer.parseInt throws
					// NumberFormatException on a non-numeric value such as "abc", and then no
					// broadcast is sent.
					intent.putExtra("NOTIFICATION_PUSHID",
							Integer.parseInt(notification.getPushId()));
					intent.putExtra("NOTIFICATION_TITLE",
							notification.getTitle());
					intent.putExtra("NOTIFICATION_MESSAGE",
							notification.getMessage());
					intent.putExtra("NOTIFICATION_MESSAGETYPE",
							Integer.parseInt(notification.getMessageType()));

					xmppManager.getContext().sendBroadcast(intent);
				}
			}
		}
	}
}
