package com.priravan.usercenter.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.WebH5GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Push (startPush, PushManager against the stand-in push paths, notifications, ANZHI_PUSH routing). */
public class PushTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		AppsSupport.device(t.game, true);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) t.game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushShownAndTappedOpensItsPage() throws Exception {
		t.server.addAccount("pushuser", "secret1");
		t.login("pushuser", "secret1");
		String page = t.server.addFile("event.html", "<html><body>活动详情</body></html>".getBytes("UTF-8"));
		int pid = t.server.queuePush(t.game.getPackageName(), new JSONObject().put("title", "新活动").put("content", "点我看看")
				.put("content_type", 1).put("url", page).put("open_type", 1).put("web_title", "活动"));
		t.server.queuePush(t.game.getPackageName(), new JSONObject().put("title", "旧消息").put("content", "x")
				.put("content_type", 4).put("notice", "x"));
		// a push for another game only is not shown here
		t.server.queuePush(t.game.getPackageName(), new JSONObject().put("title", "别的游戏").put("content", "x")
				.put("content_type", 4).put("notice", "x").put("game_filter",
						new org.json.JSONArray().put(new JSONObject().put("pkg", "com.example.other").put("filter", 0))));
		t.proxy().startPush(null, new Handler(Looper.getMainLooper()));
		PluginTestSupport.await(() -> notifications().size() >= 2);
		PluginTestSupport.awaitBackgroundIdle();
		assertEquals(2, notifications().size());
		Notification shown = notification("新活动");

		// the user swipes one away: its delete intent tells the SDK's receiver, which hands the id on
		notification("旧消息").deleteIntent.send();
		PluginTestSupport.idle();
		assertEquals(1, notifications().size());

		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		t.start(tap);
		LoadUrlWebPage web = t.awaitPage(LoadUrlWebPage.class);
		PluginTestSupport.await(() -> t.server.pushShows().contains(pid));
		assertTrue(notifications().isEmpty());
	}

	private Notification notification(String title) {
		for (Notification n : notifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	@Test
	public void tappedPushRoutesByContentType() throws Exception {
		t.server.addAccount("pushuser", "secret1");
		t.login("pushuser", "secret1");
		t.start(push(new JSONObject().put("content_type", 4).put("notice", "<p>维护公告</p>").put("web_title", "公告")));
		t.awaitPage(LoadUrlWebPage.class);
		tap(push(new JSONObject().put("content_type", 2).put("objid", 7)));
		t.awaitPage(GiftDetailPage.class);
		tap(push(new JSONObject().put("content_type", 3).put("objid", 9).put("url", t.server.url() + "/files/a.html")));
		t.awaitPage(ActionWebViewPage.class);
		// the third bit (0x04) of the H5 game's flag asks for landscape
		tap(push(new JSONObject().put("content_type", 6).put("url", t.server.url() + "/files/g.html?flag=4")));
		t.awaitPage(WebH5GameActivity.class);
		assertEquals(1, t.page().getIntent().getIntExtra("H5_SCREENORIENTATION", -1));
		// a gift push without its gift id opens nothing
		tap(push(new JSONObject().put("content_type", 5)));
		assertTrue(t.page() instanceof WebH5GameActivity);
	}

	private void tap(Intent intent) {
		t.controller.newIntent(intent);
		PluginTestSupport.idle();
	}

	/** The intent a push notification carries (NotificationHelper.showPushNotification). */
	private static Intent push(JSONObject item) {
		Intent intent = PluginTestSupport.intent("ANZHI_PUSH");
		intent.putExtra("PUSH_INFO", item.toString());
		intent.putExtra("PUSH_PID", 1);
		intent.putExtra("EXTRA_NOTI_ID", 5);
		return intent;
	}
}
