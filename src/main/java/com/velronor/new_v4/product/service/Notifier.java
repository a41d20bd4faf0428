/*
 * Builds and posts the status-bar notification for a push message, using switches kept in the
 * client_preferences file. notify does nothing if notifications are disabled. Otherwise it may
 * show a toast, adds sound and vibration on top of the lights default, picks a target screen by
 * message type and wraps it in a PendingIntent. Every call posts with notification id 1, so a new
 * push replaces the one still showing.
 */
package com.velronor.new_v4.product.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.activity.PushNewsActivity;
import com.velronor.new_v4.product.activity.SysMessageDetailActivity;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.news.module.R;

import java.util.Date;

/**
 * @Description 通知
 */
public class Notifier {

	private Context context;  
	private SharedPreferences sharedPrefs;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences("client_preferences",Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(int pushid,String notificationTitle, String notificationMessage,int messagetype) {
		if (isNotificationEnabled()) {
			if (isNotificationToastEnabled()) {
				Toast.makeText(context, notificationMessage, Toast.LENGTH_LONG)
						.show();
			}

			Notification notification = new Notification();
			
			notification.icon = R.drawable.ic_launcher;

			// Plain assignment sets lights as the base; sound and vibrate are then OR-ed in, and
			// each is on when its preference is absent.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			if (isNotificationSoundEnabled()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (isNotificationVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// 点击通知条后自动删除消息
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.when = System.currentTimeMillis();

			notification.tickerText = notificationMessage;
			
			Intent intent=null;
			
			// Type 1 saves the message to the database first, then passes that object to the
			// detail screen. Types 2 and 3 open PushNewsActivity with the push id and type. Any
			// other type is only shown: its intent names no screen.
			switch (messagetype) {
			case 1:  //系统消息
				IuMessage msg =new IuMessage();
				msg.setType(1);
				msg.setContent(notificationMessage);
				msg.setCreateTime(String.valueOf(new Date().getTime()));
				// Saved before the intent is built, so the detail screen receives the same message
				// object that was stored; its createTime is the current epoch milliseconds as a
				// string.
				DbBizManager.getInstance().addMessage(msg);
				
				 intent = new Intent(context, SysMessageDetailActivity.class);
				intent.putExtra(SysMessageDetailActivity.EXTRA_MESSAGE,msg);
				break;
			case 2: // 功能推送
			case 3: // 新闻推送
				 intent = new Intent(context, PushNewsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.putExtra(PushNewsActivity.EXTRA_PUSHID,pushid);
		        intent.putExtra(PushNewsActivity.EXTRA_MESSAGETYPE,messagetype);
				break;
			default:
				intent = new Intent();
				break;
			}
			
			 // Request code 0 with FLAG_UPDATE_CURRENT: pushes that target the same screen share
			 // one PendingIntent, and the latest push overwrites its extras.
			 PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			 
			notification.setLatestEventInfo(context, notificationTitle,notificationMessage, contentIntent);
			notificationManager.notify(1,notification);
		}
	}

	private boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED",true);
	}

	private boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}

	private boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED",true);
	}

	private boolean isNotificationToastEnabled() {
		// The only switch that defaults to off, so the toast appears only when
		// SETTINGS_TOAST_ENABLED is explicitly true.
		return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}

}
