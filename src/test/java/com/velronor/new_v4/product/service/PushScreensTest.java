/*
 * Robolectric tests that feed a NotificationIQ straight into NotificationPacketListener and follow
 * the resulting notification, check the push setting and the boot receiver, and page through
 * PushNewsActivity's list. push() builds the packet, runs the listener, idles the main looper and
 * returns notification 1, or null if none was posted. The tests then read the stored IuMessage
 * rows and start the activities the intents name.
 */
package com.velronor.new_v4.product.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.product.activity.HomeActivity;
import com.velronor.new_v4.product.activity.NewsDetailActivity;
import com.velronor.new_v4.product.activity.PushNewsActivity;
import com.velronor.new_v4.product.activity.SysMessageDetailActivity;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A push notification past PushTest's service path (the packet the service's listener gets, then the
 * manifest's receiver and what the notification opens), the pushed-news list against the stand-in's push
 * batches, and the boot start.
 */
public class PushScreensTest extends ScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The service's listener gets a notification IQ; returns the notification posted, if any. */
	private Notification push(String id, String message, String type) {
		NotificationIQ iq = new NotificationIQ();
		iq.setPushId(id);
		iq.setTitle("推送");
		iq.setMessage(message);
		iq.setMessageType(type);
		// The listener gets a new XmppManager over the application. The main looper is idled so
		// that anything posted to it has run before the notification lookup.
		new NotificationPacketListener(new XmppManager(app)).processPacket(iq);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void systemMessageIsStoredAndItsNotificationOpensIt() {
		// A type "1" message is stored as one unread row of type 1.
		Notification n = push("0", "服务器今晚维护", "1");
		List<IuMessage> stored = DbBizManager.getInstance().getMessage(null);
		assertEquals(1, stored.size());
		assertEquals(1, stored.get(0).getType());
		assertEquals(0, stored.get(0).getIsRead());
		// The notification's content intent opens SysMessageDetailActivity, which shows the
		// system-message title, the text and a just-now time label.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SysMessageDetailActivity.class.getName(), open.getComponent().getClassName());
		SysMessageDetailActivity a = Robolectric.buildActivity(SysMessageDetailActivity.class, open).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals("系统消息", text(v, R.id.title));
		assertEquals("服务器今晚维护", text(v, R.id.content));
		assertEquals("刚刚", text(v, R.id.time));
		// Opening the detail marks the one stored message read without adding a row.
		stored = DbBizManager.getInstance().getMessage(null);
		assertEquals(1, stored.size());
		assertEquals(1, stored.get(0).getIsRead());
	}

	@Test
	public void noNotificationWithPushOffInSettings() {
		// With push turned off in settings, the listener posts no notification and stores no
		// message.
		PreferenceTool.setSettingPush(PreferenceManager.getDefaultSharedPreferences(app).edit(), false);
		assertNull(push("0", "服务器今晚维护", "1"));
		assertEquals(0, DbBizManager.getInstance().getMessage(null).size());
	}

	@Test
	public void bootStartsThePushService() {
		// Started services are cleared first, so the next one is the boot receiver's. Its intent
		// is resolved through the package manager so it can be matched to NotificationService.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	/** Row i as the list draws it, and its time label as the push time shows. */
	private static View row(ListView lv, int i, long time) {
		// i + 1 skips the list header at adapter position 0. time is in seconds, so it is
		// multiplied by 1000 for Date and formatted as yyyy-MM-dd in the default time zone.
		View r = lv.getAdapter().getView(i + 1, null, lv);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L)), text(r, R.id.time));
		return r;
	}

	@Test
	public void pushedNewsListShowsItsBatchAndOlderPushesOnLoadMore() {
		// Opens the list for push 3 with message type 3. Its one batch row carries four news
		// titles.
		Intent i = new Intent(app, PushNewsActivity.class).putExtra(PushNewsActivity.EXTRA_PUSHID, 3)
				.putExtra(PushNewsActivity.EXTRA_MESSAGETYPE, 3);
		PushNewsActivity a = Robolectric.buildActivity(PushNewsActivity.class, i).setup().get();
		settle();
		assertEquals("Velronor新闻", text(a.getWindow().getDecorView(), R.id.title));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount());
		View r = row(lv, 0, 1700500000);
		assertEquals("年度游戏盛典开幕", text(r, R.id.title01));
		assertEquals("盛典现场图集", text(r, R.id.title02));
		assertEquals("决赛精彩回放", text(r, R.id.title03));
		assertEquals("盛典限量礼包", text(r, R.id.title04));
		// Load-more asks for push 2, and the newest news push at or before it is push 1, the last.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		settle();
		assertEquals(2, rows.getCount());
		r = row(lv, 1, 1700300000);
		assertEquals("每日资讯01", text(r, R.id.title01));
		assertEquals("激活码01", text(r, R.id.title04));
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// The row's first item opens NewsDetailActivity with news id 101, and right_btn goes to
		// HomeActivity.
		r.findViewById(R.id.listitem01).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, next.getIntExtra("NewsDetailActivity.EXTRA_NEWS_NEWSID", 0));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
