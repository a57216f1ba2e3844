package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.NoticePage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import unnamed.SdkPreferences;

/** Notices: the one NoticeManager shows after login, the one shown before login, and NOTICE_DEAIL pages. */
public class NoticesTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	@Test
	public void noticeAfterLoginOpensItsActivity() throws Exception {
		String url = t.server.url() + "/files/notice.html";
		long id = t.server.addNotice("维护公告", "今晚维护两小时", url, false, 0);
		t.login("player1", "secret1");
		Intent intent = PluginTestSupport.awaitStarted("ANZHI_JAVA_NOTICE");
		t.start(intent);
		t.awaitPage(NoticePage.class);
		assertTrue(t.texts().containsAll(java.util.Arrays.asList("维护公告", "今晚维护两小时")));
		t.click("azplg_notice_ly_btn_seach");
		t.awaitPage(ActionWebViewPage.class);
		assertTrue(Steps.loadedUrl(t).startsWith(url + "?platform=13&sid="));
		// Read through its button: operation type 0.
		PluginTestSupport.await(() -> t.server.actionLog().stream()
				.anyMatch(l -> l.startsWith("{\"contentId\":" + id + ",\"operationType\":0,")));
	}

	/**
	 * The SDK library asks the plug-in (by name) for the notice before login: the newest one not yet
	 * read on this device. Closing it keeps its id, so the next time the older one is shown.
	 */
	@Test
	public void noticeBeforeLoginIsShownUntilRead() throws Exception {
		t.server.addNotice("旧公告", "上周的公告", "", true, 0);
		long newest = t.server.addNotice("开服公告", "新服今日开启", "", true, 0);
		t.start("ANZHI_UCENTER");
		t.proxy().showNoticeBeforeLogin(t.game);
		t.start(PluginTestSupport.awaitStarted("ANZHI_JAVA_NOTICE"));
		t.awaitPage(NoticePage.class);
		assertTrue(t.texts().containsAll(java.util.Arrays.asList("开服公告", "新服今日开启")));
		t.click("azplg_azuc_actionbar_ad_iv_close");
		assertEquals("[" + newest + "]", SdkPreferences.getInstance(t.game).getOnlineIds());

		t.proxy().showNoticeBeforeLogin(t.game);
		t.start(PluginTestSupport.awaitStarted("ANZHI_JAVA_NOTICE"));
		t.awaitPage(NoticePage.class);
		assertTrue(t.texts().contains("上周的公告"));
	}

	@Test
	public void noticeDetailLoadsTheUrlOrTheText() {
		String url = t.server.url() + "/files/detail.html";
		t.start("NOTICE_DEAIL", LoadUrlWebPage.noticeExtra, url, LoadUrlWebPage.titleExtra, "公告详情");
		t.awaitPage(LoadUrlWebPage.class);
		assertEquals(url, Steps.loadedUrl(t));
		assertTrue(t.texts().contains("公告详情"));

		// LOAD_TYPE 1: the extra is the notice's HTML itself.
		t.start("NOTICE_DEAIL", LoadUrlWebPage.noticeExtra, "<p>维护通知</p>", LoadUrlWebPage.loadTypeExtra, 1);
		LoadUrlWebPage page = t.awaitPage(LoadUrlWebPage.class);
		PluginTestSupport.await(() -> page.getWebView() != null && Shadows.shadowOf(page.getWebView()).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>维护通知</p>", Shadows.shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().data);
	}
}
