package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.BerVipWebPage;
import com.priravan.usercenter.sdk.activity.FeedbackListPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.MemBerGiftPage;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;
import com.priravan.usercenter.sdk.activity.PayMemberpage;
import com.priravan.usercenter.sdk.activity.PayRechargePage;
import com.priravan.usercenter.sdk.activity.VIPGiftPage;
import com.priravan.usercenter.sdk.activity.VipPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

/** VIP (VipPage via VIPACTIVITY, VIPGiftPage) and membership (MemberPage's card sections, MemBerGiftPage). */
public class VipMemberTest extends PluginTest {
	private String game;

	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
		game = t.game.getPackageName();
		Shadows.shadowOf(t.game.getPackageManager()).getInternalMutablePackageInfo(game).versionCode = 1;
	}

	@Test
	public void vipSeesItsPrivilegesAndTakesAVipGift() throws Exception {
		t.server.setGrowth("player1", 600); // VIP2
		long gift = t.server.addGift(game, "VIP1礼包", 1, "V1-CODE");
		t.server.addGift(game, "VIP3礼包", 3, "V3-CODE");
		t.login("player1", "secret1");
		t.openUserCentreCell(3);
		t.awaitPage(VipPage.class);
		t.awaitText("充值返利2%");
		assertTrue(t.texts().containsAll(Arrays.asList("VIP2专属礼包", "距离成为VIP3还差1400成长值")));

		t.click("azplg_vip_rebate_ly");
		t.awaitPage(LoadUrlWebPage.class);
		assertEquals(t.server.url() + "/files/vip-rebate.html", Steps.loadedUrl(t));
		t.page().finishPage();
		t.awaitPage(VipPage.class);
		t.click("azplg_vip_vipservice_ly"); // no feedback yet: the form
		t.awaitPage(OnlineFeedbackPage.class).finishPage();

		t.awaitPage(VipPage.class);
		t.click("azplg_vip_vipgift_ly");
		t.awaitPage(VIPGiftPage.class);
		t.awaitText("可领礼包");
		assertTrue(t.texts().contains("更多礼包"));
		Steps.clickItem(t, "VIP1礼包");
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("本游戏全部服务器");
		t.click("azplg_azuc_gift_details_gift_state");
		Steps.awaitDialog("V1-CODE");
		assertEquals("V1-CODE", t.server.takenCode(gift, "player1"));
	}

	@Test
	public void userBelowVipIsShownTheWayToIt() throws Exception {
		t.server.setGrowth("player1", 30);
		t.login("player1", "secret1");
		t.start("VIPACTIVITY");
		t.awaitPage(VipPage.class);
		t.awaitText("30/100");
		assertTrue(t.texts().contains("未完成"));
		t.click("azplg_novip_get_vip_growthvalue");
		t.awaitPage(PayRechargePage.class);
	}

	@Test
	public void vipWithFeedbackGetsItsListFromTheServiceCell() throws Exception {
		t.server.setGrowth("player1", 150);
		t.server.addFeedback("player1", "之前的反馈", 60);
		t.login("player1", "secret1");
		t.start("VIPACTIVITY");
		t.awaitPage(VipPage.class);
		t.awaitText("还差350成长值");
		t.click("azplg_vip_vipservice_ly");
		t.awaitPage(FeedbackListPage.class);
		t.awaitText("之前的反馈");
	}

	@Test
	public void memberSeesItsCardAndTakesAMemberGift() throws Exception {
		t.server.grantMembership("player1", 2, 1);
		long gift = t.server.addMemberGift(game, "白银礼包1", 2, "S1-CODE");
		for (int i = 2; i <= 5; i++) {
			t.server.addMemberGift(game, "白银礼包" + i, 2, "S" + i);
		}
		t.login("player1", "secret1");
		t.openUserCentreCell(5);
		t.awaitPage(MemberPage.class);
		t.awaitText("白银礼包1");
		assertTrue(t.texts().containsAll(Arrays.asList("已开通", "白银会员每月礼券", "白银会员专属活动", "白银会员礼券")));

		Steps.clickItem(t, "白银礼包1");
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("本游戏全部服务器");
		t.click("azplg_azuc_gift_details_gift_state");
		Steps.awaitDialog("S1-CODE");
		assertEquals("S1-CODE", t.server.takenCode(gift, "player1"));
		Steps.clickInDialog("确认");
		t.page().finishPage();

		// more than four gifts: all of them on MemBerGiftPage
		t.awaitPage(MemberPage.class);
		t.click("azplg_ber_tv_more_gift");
		t.awaitPage(MemBerGiftPage.class);
		t.awaitText("白银礼包1");
		android.widget.ListView list = PluginTestSupport.find(t.page().getRootView(), android.widget.ListView.class);
		list.setSelection(list.getCount() - 1);
		t.awaitText("白银礼包5");
		t.page().finishPage();

		t.awaitPage(MemberPage.class);
		t.clickText("会员说明");
		t.awaitPage(LoadUrlWebPage.class);
		assertTrue(Steps.loadedUrl(t).startsWith(t.server.url() + "/files/member-explain.html"));
	}

	@Test
	public void nonMemberChoosesACardToOpen() throws Exception {
		t.login("player1", "secret1");
		t.openUserCentreCell(5);
		t.awaitPage(MemberPage.class);
		t.awaitText("尚未开通会员");
		assertTrue(t.texts().contains("未开通"));
		t.click("azplg_ber_bercer_ll"); // member coupons: only for members
		t.awaitPage(PayMemberpage.class);
	}

	@Test
	public void memberPageWithNoCardsStillShowsItsPayment() throws Exception {
		t.server.setMemberCardsOffered(false);
		t.login("player1", "secret1");
		t.openUserCentreCell(5);
		t.awaitPage(MemberPage.class);
		t.click("azplg_ber_bercer_ll");
		t.awaitPage(PayMemberpage.class);
		t.awaitText("支付宝");
	}
}
