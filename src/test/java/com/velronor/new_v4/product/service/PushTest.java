package com.velronor.new_v4.product.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velronor.new_v4.product.activity.PushNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.PushSender;

/** A push notification through the prosody that scripts/test starts on 127.0.0.1:15222 (stubs/prosody). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final int PORT = 15222;

	@Test
	public void startedServiceRegistersLogsInAndNotifiesPushedNews() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		// Written before the service is created, so that the service connects to the local test
		// server.
		prefs.edit().putString("XMPP_HOST", "127.0.0.1").putInt("XMPP_PORT", PORT).commit();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class)
				.create().startCommand(0, 1);
		PushSender server = new PushSender("127.0.0.1", PORT);
		try {
			String user = null;
			// Polls up to 100 times at 100 ms, about 10 s in all, and stops as soon as the service
			// has saved its registered username.
			for (int i = 0; i < 100 && (user = prefs.getString("XMPP_USERNAME", null)) == null; i++) {
				Thread.sleep(100);
			}
			assertNotNull("registered in-band", user);
			// The push is addressed to this exact JID: the registered user, the server host as
			// domain, and the AndroidpnClient resource.
			String jid = user + "@127.0.0.1/AndroidpnClient";
			// Bounced until the service's login completes.
			for (int i = 0; !server.send(jid, "7", "Push title", "Push news", "3"); i++) {
				// Allows 30 bounced sends at 200 ms apart, about 6 s, for the login.
				assertTrue("logged in", i < 30);
				Thread.sleep(200);
			}
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = null;
			for (int i = 0; i < 50 && n == null; i++) {
				Thread.sleep(100);
				// Work the service queues on the main thread runs only when the paused main looper
				// is idled.
				shadowOf(Looper.getMainLooper()).idle();
				n = shadowOf(nm).getNotification(1);
			}
			assertNotNull("notified", n);
			assertEquals("Push news", n.tickerText);
			assertEquals("Push title", shadowOf(n).getContentTitle());
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(PushNewsActivity.class.getName(), open.getComponent().getClassName());
			// The pushId "7" and message type "3" are sent as strings but arrive as int extras; a
			// missing extra gives the default 0 and fails.
			assertEquals(7, open.getIntExtra("PushNewsActivity.EXTRA_PUSHID", 0));
			assertEquals(3, open.getIntExtra("PushNewsActivity.EXTRA_MESSAGETYPE", 0));

			service.destroy();
			// After destroy, each send that is still accepted counts, and the server must start
			// bouncing within 30 sends.
			for (int i = 0; server.send(jid, "8", "t", "m", "3"); i++) {
				assertTrue("disconnected on stop", i < 30);
			}
		} finally {
			server.close();
		}
	}
}
