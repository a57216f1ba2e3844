package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AccountSafePage;
import com.priravan.usercenter.sdk.activity.ActionListPage;
import com.priravan.usercenter.sdk.activity.AnzhiWalletPage;
import com.priravan.usercenter.sdk.activity.FandSPage;
import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.activity.MessagePage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;
import com.priravan.usercenter.sdk.activity.VipPage;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The user centre (ANZHI_UCENTER with a user logged in): the user's data and the menu. */
public class UserCentreTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	@Test
	public void menuShowsTheUserAndOpensEachPage() throws Exception {
		t.server.setBalance("player1", 25);
		t.login("player1", "secret1");
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText("客服中心");
		List<String> shown = t.texts();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("player1", "25", "未开通", "退出登录")));

		List<Class<? extends PluginPage>> pages = Arrays.asList(AnzhiWalletPage.class, MessagePage.class,
				VipPage.class, ActionListPage.class, MemberPage.class, GiftPage.class, FandSPage.class,
				AccountSafePage.class, FeedbackCenterPage.class);
		List<String> titles = Arrays.asList("星河钱包", "消息", "VIP", "星河活动", "会员", "游戏礼包", "论坛攻略", "账号安全", "客服中心");
		for (int i = 0; i < pages.size(); i++) {
			// after the head's name, member line and coins
			assertEquals(titles.get(i), t.texts().get(i + 3));
			t.click("azplg_user_ll_uc_" + (i + 1));
			t.awaitPage(pages.get(i)).finishPage();
			t.awaitPage(UserCenterPage.class);
		}
	}

	@Test
	public void logoutTellsTheGame() throws Exception {
		t.login("player1", "secret1");
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.click("azplg_user_btn_logout");
		PluginTestSupport.tap(t.dialogView("azplg_logout_dlog_btn_sure"));
		PluginTestSupport.idle();
		t.results.await(1);
		assertFalse(t.proxy().isLoggedIn());
		assertTrue(t.controller.get().isFinishing());
	}
}
