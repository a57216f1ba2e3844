package com.priravan.usercenter.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.NoticePage;

import org.json.JSONObject;
import org.junit.Test;

/** The other calls the SDK side makes on the plug-in: showNoticeBeforeLogin, subGameInfo. */
public class SdkCallsTest extends PluginTest {
	@Test
	public void noticeBeforeLoginIsShownOnce() throws Exception {
		t.server.addNotice("维护公告", "今晚十点停服维护", "", true, 0);
		t.start("ANZHI_UCENTER");
		PluginTestSupport.await(() -> t.page() != null);
		t.proxy().showNoticeBeforeLogin(t.game);
		Intent notice = PluginTestSupport.awaitStarted("ANZHI_JAVA_NOTICE");
		t.controller.newIntent(notice);
		PluginTestSupport.idle();
		t.awaitPage(NoticePage.class);
		assertTrue(t.texts().toString(), t.texts().contains("维护公告") && t.texts().contains("今晚十点停服维护"));

		// once the user has closed it, the next start of the game does not show it again
		t.click("azplg_azuc_actionbar_ad_iv_close");
		t.proxy().showNoticeBeforeLogin(t.game);
		PluginTestSupport.awaitBackgroundIdle();
		for (Intent next; (next = shadowOf(t.game.getApplication()).getNextStartedActivity()) != null;) {
			assertNotEquals("ANZHI_JAVA_NOTICE", next.getStringExtra("EXTRA_SWITCH_ACTIVITY"));
		}
	}

	@Test
	public void roleInfoIsUploadedForTheUser() throws Exception {
		t.server.addAccount("roleuser", "secret1");
		t.login("roleuser", "secret1");
		t.proxy().subGameInfo(new JSONObject().put("roleName", "剑客").put("serverName", "一区").toString());
		PluginTestSupport.await(() -> !t.server.gameInfos("roleuser").isEmpty());
		JSONObject uploaded = t.server.gameInfos("roleuser").get(0);
		assertEquals("剑客", uploaded.optString("roleName"));
		assertEquals("一区", uploaded.optString("serverName"));
	}
}
