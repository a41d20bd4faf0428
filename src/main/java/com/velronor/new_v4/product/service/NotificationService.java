/*
 * An Android service that holds the push connection for its lifetime. onCreate registers a
 * PhoneStateChangeListener for data-connection changes and starts an XmppManager connection.
 * onDestroy unregisters the listener and disconnects. onBind returns null, so it cannot be bound
 * and is used through startService.
 */
package com.velronor.new_v4.product.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * @Description 推送服务: 保持 XMPP 连接
 */
public class NotificationService extends Service {

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	private XmppManager xmppManager;

	/**
	 * The manifest gives the service this action; the package makes the intent explicit, as
	 * startService and stopService require.
	 */
	public static Intent getIntent() {
		return new Intent("org.androidpn.client.NotificationService").setPackage("com.velronor.news.module");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneStateChangeListener(this);
		// Listens for data-connection state changes only.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		xmppManager = new XmppManager(this);
		xmppManager.connect();
	}

	@Override
	public void onDestroy() {
		// Listening with LISTEN_NONE unregisters the listener.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		xmppManager.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
