package com.priravan.usercenter.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AccountSafeGuidePage;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.AppDetailPage;
import com.priravan.usercenter.sdk.activity.AutoLoginActivity;
import com.priravan.usercenter.sdk.activity.BaseWebViewPage;
import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.GameUpdatePage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.GrantVipTelWindowPage;
import com.priravan.usercenter.sdk.activity.IdentityVerificationPage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.LoginOrRegisterFailPage;
import com.priravan.usercenter.sdk.activity.NoticePage;
import com.priravan.usercenter.sdk.activity.OutGameAdPage;
import com.priravan.usercenter.sdk.activity.PayPage;
import com.priravan.usercenter.sdk.activity.PluginUpdatePage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;
import com.priravan.usercenter.sdk.activity.VipPage;
import com.priravan.usercenter.sdk.activity.WebH5GameActivity;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdvertiseDao;

/**
 * Each action MainActivityProxy routes, on AgencyActivity started as the program starts it (by the
 * game, the SDK, a notification or the plug-in itself), with the extras its senders put: the page
 * that opens and what it shows from the stand-in server. Last, a second intent to the running
 * AgencyActivity (onNewIntent).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
	private static final String USER = "player01";
	private static final String PWD = "secret01";

	private PluginTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PluginTestSupport();
		t.server.addAccount(USER, PWD);
	}

	@After
	public void tearDown() {
		t.close();
	}

	private void login() {
		t.login(USER, PWD);
	}

	/** The URL the current web page's WebView was given (null before it has one). */
	private String loadedUrl() {
		WebView web = ((BaseWebViewPage) t.page()).getWebView();
		return web == null ? null : shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void loginActivityLogsTheStoredAccountInAgain() {
		login();
		int results = t.results.all.size();
		t.start("LOGIN_ACTIVITY");
		t.awaitPage(AutoLoginActivity.class);
		t.awaitText("player01");
		t.await(() -> t.results.all.size() > results && t.page() == null);
		assertEquals(0, (int) (Integer) t.results.all.get(results)[0]);
		assertTrue((String) t.results.all.get(results)[1], ((String) t.results.all.get(results)[1]).contains("\"code\":200"));
	}

	@Test
	public void appDetailShowsTheAppFromTheServer() throws Exception {
		long id = t.server.registerApp("com.other.game", "Other Game", 3, "1.2", "A fine game", new byte[100]);
		t.start("AppDetailActivity", "EXTRA_APP_ID", id, "EXTRA_APP_NAME", "Other Game",
				"EXTRA_APP_PACKAGENAME", "com.other.game", "EXTRA_NOTI_ID", 5, "EXTRA_DATA_TYPE", 1);
		t.awaitPage(AppDetailPage.class);
		t.awaitText("A fine game");
		assertTrue(t.texts().contains("Other Game"));
	}

	@Test
	public void userCentreOpensForTheLoggedInUser() {
		login();
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText(USER);
	}

	@Test
	public void pushedGiftOpensItsDetail() throws Exception {
		long gift = t.server.addGift(t.game.getPackageName(), "Welcome pack", 0, "CODE1", "CODE2");
		login();
		t.start("ANZHI_PUSH", "PUSH_INFO", "{\"content_type\":2,\"objid\":" + gift + "}", "PUSH_PID", 7,
				"EXTRA_NOTI_ID", 3);
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("Welcome pack");
	}

	@Test
	public void accountSafeWindowAsksToBindThePhone() {
		login();
		t.start("ACCOUNT_SAFE_WINDOW_ACTIVITY", "FROMTAG", 0);
		t.awaitPage(AccountSafeGuidePage.class);
		t.awaitText("绑定手机号");
	}

	@Test
	public void grantVipTelWindowOffersToBind() {
		login();
		t.start("GRANT_VIPTEL_WINDOW_ACTIVITY");
		t.awaitPage(GrantVipTelWindowPage.class);
		t.awaitText("立即绑定");
	}

	@Test
	public void loginOrRegisterFailOffersHelp() {
		t.start("LOGINORREGISTERFAILACTIVITY");
		t.awaitPage(LoginOrRegisterFailPage.class);
		t.awaitText("需要帮助");
	}

	@Test
	public void exitGameShowsTheAppsOfTheExitAd() throws Exception {
		long[] ids = new long[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = t.server.registerApp("com.ad.app" + i, "Ad App " + i, 1, "1", "d", new byte[10]);
		}
		t.server.setExitApps(ids);
		login();
		t.await(() -> AdvertiseDao.getInstance(t.game).findByKey(null) != null);
		t.start("EXITGAME_ACTIVITY");
		t.awaitPage(OutGameAdPage.class);
		t.awaitText("Ad App 3");
		assertTrue(t.texts().contains("退出游戏"));
	}

	@Test
	public void vipPageShowsTheGrowthToTheNextLevel() {
		t.server.setGrowth(USER, 150);
		login();
		t.start("VIPACTIVITY");
		t.awaitPage(VipPage.class);
		t.awaitText("还差350成长值");
	}

	@Test
	public void payActivityShowsTheOrder() {
		login();
		String data = Des3Util.encrypt("{\"cpOrderId\":\"o1\",\"amount\":\"600\",\"productName\":\"60 gems\","
				+ "\"cpCustomInfo\":\"x\"}", PluginTestSupport.APP_SECRET);
		t.start("PAY_ACTIVITY", "PAY_DATA", data, "PAY_KEY", MD5.encodeToString(PluginTestSupport.APP_SECRET));
		t.awaitPage(PayPage.class);
		t.awaitText("60 gems");
		t.awaitText("6.00元");
	}

	@Test
	public void gameUpdateFoundByTheSdkOpensTheUpdatePage() throws Exception {
		t.server.setGameUpdate(t.game.getPackageName(), "The Game", 99, "9.9", new byte[3000], "New levels", false);
		t.start("ANZHI_UCENTER");
		t.controller.pause().stop().destroy();
		// the SDK's update check, by name on the plug-in, off the main thread
		new Thread(() -> t.proxy().checkUpdate(t.game, Boolean.TRUE)).start();
		t.start(PluginTestSupport.awaitStarted("UPDATE_GAME_ACTIVITY"));
		t.awaitPage(GameUpdatePage.class);
		t.awaitText("2.92KB");
	}

	@Test
	public void pluginUpdateShowsTheNewVersion() throws Exception {
		String url = t.server.setPluginUpdate(4100, "4.1.0", new byte[2000], "Fixes", false);
		UpdateInfo info = new UpdateInfo();
		info.setUrl(url);
		info.setVersionCode(4100);
		info.setFileSize(2000);
		info.setPackageName("com.priravan.usercenter.plugin");
		t.start("PLUGIN_UPDATE_ACTIVITY", "EXTRA_INFO", info);
		t.awaitPage(PluginUpdatePage.class);
		t.awaitText("发现新版本");
	}

	@Test
	public void noticeAfterLoginOpensTheNoticePage() throws Exception {
		t.server.addNotice("Server upgrade", "Back at noon", t.server.url() + "/files/n.html", false, 0);
		login();
		t.start(PluginTestSupport.awaitStarted("ANZHI_JAVA_NOTICE"));
		t.awaitPage(NoticePage.class);
		t.awaitText("Server upgrade");
	}

	@Test
	public void noticeDetailLoadsTheNoticeUrl() {
		String url = t.server.url() + "/files/notice.html";
		t.start("NOTICE_DEAIL", "notice", url, "anzhi_title", "Opening times", "orientation", 2);
		t.awaitPage(LoadUrlWebPage.class);
		t.awaitText("Opening times");
		t.await(() -> url.equals(loadedUrl()));
	}

	@Test
	public void actionLoadsTheActivityPageAfterReportingIt() throws Exception {
		String url = t.server.url() + "/files/event.html";
		long aid = t.server.addActivity("Big event", url, 0);
		login();
		t.start("ACTION_ACTION", "SOURCE_TYPE", 0, "EXTRA_GET_AC_BEFORE_LOAD", true, "EXTRA_URL", url,
				"EXTRA_TITLE", "Big event", "EXTRA_AID", aid);
		t.awaitPage(ActionWebViewPage.class);
		t.await(() -> loadedUrl() != null);
		assertTrue(loadedUrl(), loadedUrl().startsWith(url + "?platform=13&sid="));
		assertTrue(t.server.actionLog().stream().anyMatch(l -> l.contains("POST_ACTIVITY") && l.contains("\"ID\":" + aid)));
	}

	@Test
	public void certificateListShowsTheUsersCoupons() {
		t.server.grantCoupon(USER, "Five off", 500, 1000);
		login();
		t.start("CERTIFICATELISTPAGE");
		t.awaitPage(CertificateListPage.class);
		t.awaitText("Five off");
	}

	@Test
	public void identityVerificationShowsTheForm() {
		login();
		t.start("IDENTITY_VERIFICATION_PAGE");
		t.awaitPage(IdentityVerificationPage.class);
		t.awaitText("个人真实信息登记");
	}

	@Test
	public void h5GamePageOpensTheGame() {
		String url = t.server.url() + "/files/game.html";
		t.start("H5_WEB_GAME_PAGE", "H5_URL", url, "H5_FROMTYPE", 1, "H5_PATH", 100003, "H5_SCREENORIENTATION", 0);
		WebH5GameActivity page = t.awaitPage(WebH5GameActivity.class);
		t.awaitText("安智游戏");
		assertEquals(url, page.getUrl());
	}

	@Test
	public void secondIntentOpensItsPageOverTheRunningOne() {
		login();
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.newIntent("ANZHI_PUSH", "PUSH_INFO", "{\"content_type\":4,\"notice\":\"<p>Hello</p>\",\"web_title\":\"Maintenance\"}",
				"PUSH_PID", 8, "EXTRA_NOTI_ID", 4);
		t.awaitPage(LoadUrlWebPage.class);
		t.awaitText("Maintenance");
		t.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		t.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		t.awaitPage(UserCenterPage.class);
	}
}
