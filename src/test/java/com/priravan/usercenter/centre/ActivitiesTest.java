package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ActionListPage;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.AnzhiBBSPage;
import com.priravan.usercenter.sdk.activity.AppDetailPage;
import com.priravan.usercenter.sdk.activity.BerVipWebPage;
import com.priravan.usercenter.sdk.activity.FandSPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.PayMemberpage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Activities and the web pages: ActionListPage, ActionWebViewPage and its JavaScript bridge, the forum page. */
public class ActivitiesTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	@Test
	public void activityListOpensTheActivityPage() throws Exception {
		String url = t.server.url() + "/files/act.html";
		long id = t.server.addActivity("开服活动", url, 1);
		t.login("player1", "secret1");
		t.openUserCentreCell(4);
		t.awaitPage(ActionListPage.class);
		t.awaitText("距结束");
		Steps.clickItem(t, "开服活动");
		t.awaitPage(ActionWebViewPage.class);
		String loaded = Steps.loadedUrl(t);
		assertTrue(loaded, loaded.startsWith(url + "?platform=13&sid=") && loaded.contains("&aid=" + id + "&"));
		assertTrue(loaded, loaded.contains("&game_pkg=" + t.game.getPackageName()));
		// the page tells the server it was opened
		PluginTestSupport.await(() -> t.server.actionLog().stream()
				.anyMatch(l -> l.contains("\"KEY\":\"POST_ACTIVITY\"") && l.contains("\"ID\":" + id)));
	}

	@Test
	public void activityCountdownKeepsRealTimeWhileTheListIsScrolled() throws Exception {
		for (int i = 0; i < 12; i++) {
			t.server.addActivity("活动" + i, t.server.url() + "/files/act.html", 1);
		}
		t.login("player1", "secret1");
		t.openUserCentreCell(4);
		t.awaitPage(ActionListPage.class);
		t.awaitText("距结束");
		ListView list = PluginTestSupport.find(t.page().getRootView(), ListView.class);
		long start = System.currentTimeMillis();
		long before = secondsLeft(list);
		// the user scrolls to the end and back a few times: the first row is bound again each time
		for (int i = 0; i < 5; i++) {
			list.setSelection(list.getCount() - 1);
			PluginTestSupport.idle();
			list.setSelection(0);
			PluginTestSupport.idle();
		}
		long after = secondsLeft(list);
		long elapsed = (System.currentTimeMillis() - start) / 1000;
		assertTrue(before + " s left, " + after + " s after " + elapsed + " s", before - after <= elapsed + 1);
	}

	/** The time left that the first row shows, in seconds. */
	private static long secondsLeft(ListView list) {
		PluginTestSupport.idle();
		String[] hms = ((TextView) list.getChildAt(0).findViewWithTag("azplg_azuc_action_item_tv_deadline")).getText()
				.toString().replaceAll("\\D+", " ").trim().split(" ");
		return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
	}

	@Test
	public void memberActivityAsksANonMemberToJoin() throws Exception {
		t.server.addActivity("银牌专享", t.server.url() + "/files/silver.html", 4);
		t.login("player1", "secret1");
		t.openUserCentreCell(5);
		t.click("azplg_ber_action_ll");
		t.awaitPage(ActionListPage.class);
		t.awaitText("银牌专享");
		Steps.clickItem(t, "银牌专享");
		t.awaitPage(PayMemberpage.class);
	}

	@Test
	public void activityPageWithoutAUrlCloses() throws Exception {
		t.login("player1", "secret1");
		t.start("ACTION_ACTION");
		PluginTestSupport.await(() -> !(t.page() instanceof ActionWebViewPage));
		assertTrue(t.controller.get().isFinishing());
	}

	@Test
	public void activityPageBridgeAnswersItsScript() throws Exception {
		String game = t.game.getPackageName();
		org.robolectric.Shadows.shadowOf(t.game.getPackageManager()).getInternalMutablePackageInfo(game).versionCode = 3;
		t.server.registerApp("com.example.rpg", "勇者传说", 12, "1.2", "好玩的游戏", new byte[100]);
		t.login("player1", "secret1");
		t.start("ACTION_ACTION", "EXTRA_URL", t.server.url() + "/files/act.html", "EXTRA_AID", 5L);
		t.awaitPage(ActionWebViewPage.class);
		AnzhiJavaScriptInterface js = (AnzhiJavaScriptInterface) Steps.jsBridge(t, "AnzhiActivitys");

		assertEquals(1, js.isInstalledApp(game));
		assertEquals(0, js.isInstalledApp("com.example.rpg"));
		assertEquals(1, js.isInstalledApp(game, 2));
		assertEquals(0, js.isInstalledApp(game, 3));
		assertEquals(-1, js.isInstalledApp(game, 4));
		assertEquals(-2, js.isInstalledApp("com.example.rpg", 1));
		assertEquals("勇者传说", new JSONObject(js.getAnzhiAppInfo("com.example.rpg", 0)).optString("SOFT_NAME"));

		js.registerDownloadObserver(9);
		assertTrue(js.hasRegisterDownloadObsever(9));
		js.copyText("ACT-CODE");
		assertEquals("ACT-CODE", String.valueOf(((ClipboardManager) t.game.getSystemService(Context.CLIPBOARD_SERVICE)).getText()));
		js.showToastForJs("活动已参加");
		t.awaitToast("活动已参加");

		js.inDetail("com.example.rpg", 5, 0);
		t.awaitPage(AppDetailPage.class).finishPage();
		t.awaitPage(ActionWebViewPage.class);
		js.sdkComMed("{\"pageName\":\"PAY_MEMBER\"}", 1);
		t.awaitPage(PayMemberpage.class).finishPage();
		t.awaitPage(ActionWebViewPage.class);
		js.logOut();
		t.awaitPage(UserCenterPage.class);
		js.login();
		t.awaitPage(LoginPage.class);
	}

	@Test
	public void forumPageIsPostedWithTheSession() throws Exception {
		t.login("player1", "secret1");
		t.openUserCentreCell(7);
		t.awaitPage(FandSPage.class);
		t.click("azplg_bbs_ll");
		AnzhiBBSPage page = t.awaitPage(AnzhiBBSPage.class);
		assertEquals(t.server.url() + "/toBbsUrl?appKey=" + PluginTestSupport.APP_KEY, page.getUrl());
		JSONObject post = new JSONObject(page.getPostData());
		assertEquals(PluginTestSupport.APP_KEY, post.getJSONObject("header").getString("appkey"));
		assertTrue(post.getString("data").length() > 0);
		Steps.jsBridge(t, "Android");
	}

	@Test
	public void memberPageOfTheCardClosesFromItsScript() throws Exception {
		t.login("player1", "secret1");
		t.openUserCentreCell(5);
		t.click("azplg_ber_bervip_ll");
		t.awaitPage(BerVipWebPage.class);
		assertTrue(Steps.loadedUrl(t).startsWith(t.server.url() + "/files/member-"));
		Object bridge = Steps.jsBridge(t, "Android");
		java.lang.reflect.Method toast = bridge.getClass().getMethod("Toast", String.class);
		toast.setAccessible(true);
		toast.invoke(bridge, "开通成功");
		t.awaitToast("开通成功");
		java.lang.reflect.Method rollback = bridge.getClass().getMethod("berRollback");
		rollback.setAccessible(true);
		rollback.invoke(bridge);
		PluginTestSupport.await(() -> !(t.page() instanceof BerVipWebPage));
	}
}
