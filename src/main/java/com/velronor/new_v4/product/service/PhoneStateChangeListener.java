/*
 * Phone-state listener that passes data connection changes to the parent handler and writes a
 * debug log line only when the state is DATA_CONNECTED.
 */
package com.velronor.new_v4.product.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateChangeListener extends PhoneStateListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(PhoneStateChangeListener.class);

	public PhoneStateChangeListener(NotificationService notificationService) {
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		if (state == TelephonyManager.DATA_CONNECTED) {
			Log.d(LOGTAG, "onDataConnectionStateChanged()...");
		}
	}
}
