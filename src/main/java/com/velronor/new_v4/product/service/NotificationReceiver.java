/*
 * Broadcast receiver that starts NotificationService after boot and turns every other received
 * intent into a notification. For any non-boot action it reads the extras written by
 * NotificationPacketListener and passes them to a new Notifier.
 */
package com.velronor.new_v4.product.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @Description 推送相关
 */
public final class NotificationReceiver extends BroadcastReceiver {

	public static final String MESSAGE_UPDATE = "com.velronor.news.util.dpn.send_message_update";

	public NotificationReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("NotificationReceiver", "NotificationReceiver.onReceive()...");
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Log.d("NotificationReceiver", "start xmpp NotificationService...");
			context.startService(NotificationService.getIntent());

		} else {
			receiveIuMessage(context, intent);
		}
	}

	private void receiveIuMessage(Context context, Intent intent) {
		// Missing int extras fall back to 0, so a message without a type reaches Notifier's
		// default branch; a missing title or message stays null.
		int pushid =intent.getIntExtra(
				"NOTIFICATION_PUSHID",0);
		int messagetype = intent.getIntExtra(
				"NOTIFICATION_MESSAGETYPE", 0);
		
		String title = intent
				.getStringExtra("NOTIFICATION_TITLE");
		String message = intent
				.getStringExtra("NOTIFICATION_MESSAGE");

		Notifier notifier = new Notifier(context);
		notifier.notify(pushid,title, message,messagetype);
	}
}
