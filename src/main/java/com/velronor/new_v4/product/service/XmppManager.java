/*
 * Runs the XMPP push session on one background thread. connect reads the server from preferences
 * and registers the notification IQ provider. On the first run it creates an account with random
 * UUID credentials and saves them. It then adds the notification listener and logs in. disconnect
 * queues the close behind any pending connect and shuts the executor down, so the instance cannot
 * connect again afterwards.
 */
package com.velronor.new_v4.product.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velronor.new_v4.common.app.IPPort;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 推送连接: 连接 XMPP 服务器, 首次注册帐号, 登录并接收通知
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	/**
	 * The resource part of the address used at login.
	 */
	private static final String RESOURCE = "AndroidpnClient";

	private final Context context;
	// Server and account live in client_preferences with Notifier's settings. XMPP_HOST and
	// XMPP_PORT default to IPPort's.
	private final SharedPreferences sharedPrefs;
	// Connect and disconnect run in order, off the main thread.
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private XMPPConnection connection;

	public XmppManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		executor.execute(new Runnable() {
			public void run() {
				ConnectionConfiguration config = new ConnectionConfiguration(
						sharedPrefs.getString("XMPP_HOST", IPPort.XMPP_HOST),
						sharedPrefs.getInt("XMPP_PORT", IPPort.XMPP_PORT));
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				connection = new XMPPConnection(config);
				// Registered before connecting, so notification IQs arriving after login are
				// parsed into NotificationIQ; the listener's PacketTypeFilter relies on that type.
				ProviderManager.getInstance().addIQProvider("notification",
						"androidpn:iq:notification", new NotificationIQProvider());
				try {
					connection.connect();
					// Runs once per installation. The saved credentials are reused on later
					// connects, and if createAccount throws, nothing is saved, so the next connect
					// tries again.
					if (!sharedPrefs.contains("XMPP_USERNAME")) {
						String username = UUID.randomUUID().toString();
						String password = UUID.randomUUID().toString();
						connection.getAccountManager().createAccount(username, password);
						sharedPrefs.edit().putString("XMPP_USERNAME", username)
								.putString("XMPP_PASSWORD", password).commit();
					}
					// Added before login, so notifications sent right after login are not missed.
					connection.addPacketListener(new NotificationPacketListener(
							XmppManager.this), new PacketTypeFilter(NotificationIQ.class));
					connection.login(sharedPrefs.getString("XMPP_USERNAME", null),
							sharedPrefs.getString("XMPP_PASSWORD", null), RESOURCE);
					Log.d(LOGTAG, "logged in as " + connection.getUser());
				} catch (XMPPException e) {
					Log.e(LOGTAG, "connect failed", e);
				}
			}
		});
	}

	public void disconnect() {
		executor.execute(new Runnable() {
			public void run() {
				// Runs after any queued connect task on the same thread, so connection has already
				// been assigned.
				connection.disconnect();
			}
		});
		// shutdown lets the queued disconnect finish but rejects later tasks, so calling connect
		// afterwards throws RejectedExecutionException.
		executor.shutdown();
	}
}
