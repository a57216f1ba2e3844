package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.CertificatePage;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;
import com.priravan.usercenter.sdk.activity.VIPGiftCertificateListPage;
import com.priravan.usercenter.sdk.activity.WebCertificateDetailPage;

import org.junit.Before;
import org.junit.Test;

/** Coupons: CertificateListPage (CERTIFICATELISTPAGE), a coupon's page, codes, unlocking, member coupons, the gift ball. */
public class CouponsTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	@Test
	public void couponsAreListedAndOpened() throws Exception {
		t.server.grantCoupon("player1", "满10减2", 200, 1000);
		t.login("player1", "secret1");
		// after login the plug-in asks how many coupons are new (coupon/count/unread); the wallet cell shows it
		PluginTestSupport.await(() -> unnamed.SdkPreferences.getInstance(t.game).getTipCer() == 1);
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag("azplg_user_tip_uc_1") != null
				&& t.view("azplg_user_tip_uc_1").getVisibility() == View.VISIBLE);

		t.start("CERTIFICATELISTPAGE");
		t.awaitPage(CertificateListPage.class);
		t.awaitText("可用(1)");
		assertTrue(t.texts().containsAll(java.util.Arrays.asList("¥2.0", "满10减2", "满10.00元可用")));
		Steps.clickItem(t, "满10减2");
		t.awaitPage(CertificatePage.class);
		assertTrue(t.texts().containsAll(java.util.Arrays.asList("满10减2", "2.0", "满10.00元可用", "全部游戏可用")));
		t.page().finishPage();
		t.awaitPage(CertificateListPage.class);
		t.clickText("使用说明");
		t.awaitPage(WebCertificateDetailPage.class);
		assertEquals(t.server.url() + "/files/coupon-rules.html", Steps.loadedUrl(t));

		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag("azplg_user_tip_uc_1") != null);
		assertEquals(View.GONE, t.view("azplg_user_tip_uc_1").getVisibility());
	}

	@Test
	public void couponCodeIsExchanged() throws Exception {
		t.server.addCouponCode("GIFT2024", "兑换券", 500);
		t.login("player1", "secret1");
		t.start("CERTIFICATELISTPAGE");
		t.awaitPage(CertificateListPage.class);
		// no coupon yet: the empty page keeps the code field
		t.click("azplg_nodata_cerid_btn");
		t.awaitToast("请输入兑换码");
		t.type("azplg_nodata_cerid_ed", "WRONG");
		t.click("azplg_nodata_cerid_btn");
		t.awaitToast("兑换码无效或已使用");
		t.type("azplg_nodata_cerid_ed", "GIFT2024");
		t.click("azplg_nodata_cerid_btn");
		t.awaitToast("兑换成功");
		t.awaitText("兑换券");
		assertTrue(t.texts().contains("可用(1)"));
	}

	@Test
	public void couponLockedByAnUnfinishedOrderIsUnlocked() throws Exception {
		long coupon = t.server.grantCoupon("player1", "锁定券", 300, 0);
		t.server.lockCoupon(coupon);
		t.login("player1", "secret1");
		t.start("CERTIFICATELISTPAGE");
		t.awaitPage(CertificateListPage.class);
		t.awaitText("距自动解锁：");
		t.awaitText("立即解锁");
		// a locked coupon is listed under 历史 (history)
		t.click("azplg_viewpager_indecator_layout_tv_right_tab");
		t.click("tv_certificate_unlock");
		Steps.clickInDialog("解锁");
		PluginTestSupport.await(() -> t.server.couponState(coupon) == 1);
		PluginTestSupport.await(() -> !t.texts().contains("立即解锁"));
		assertTrue(t.texts().contains("锁定券"));
	}

	@Test
	public void memberReceivesTheMemberCoupon() throws Exception {
		t.server.grantMembership("player1", 2, 1);
		t.server.addVipCoupon("会员券", 500, 0, 7);
		t.login("player1", "secret1");
		t.openUserCentreCell(5);
		t.awaitPage(MemberPage.class);
		t.click("azplg_ber_bercer_ll");
		t.awaitPage(VIPGiftCertificateListPage.class);
		t.awaitText("会员券");
		Steps.clickItem(t, "会员券");
		t.awaitToast("领取成功");
		Steps.clickItem(t, "会员券");
		t.awaitToast("已领取");
		t.clickText("我的礼券");
		t.awaitPage(CertificateListPage.class);
		t.awaitText("会员券");
	}

	@Test
	public void giftBallShowsANewCouponAndOpensTheCoupons() throws Exception {
		t.server.grantCoupon("player1", "到账券", 500, 0);
		t.server.sendMessage("player1", "礼券到账", "您有一张新礼券", "", 4);
		t.login("player1", "secret1");
		PluginTestSupport.await(() -> ball() != null && ball().isShown());
		PluginTestSupport.tap(ball());
		t.start(PluginTestSupport.awaitStarted("CERTIFICATELISTPAGE"));
		t.awaitPage(CertificateListPage.class);
		t.awaitText("到账券");
		PluginTestSupport.await(() -> ball() == null || !ball().isShown());
	}

	/** The gift ball's image in the game's window, or null. */
	private static View ball() {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View ball = root.findViewWithTag("azplg_gift_ball_layout_iv_gift_ball");
			if (ball != null && root.getVisibility() == View.VISIBLE) {
				return ball;
			}
		}
		return null;
	}
}
