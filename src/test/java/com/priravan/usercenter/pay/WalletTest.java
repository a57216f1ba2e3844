package com.priravan.usercenter.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.priravan.stub.channel.PayChannel;
import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.AccountSafePage;
import com.priravan.usercenter.sdk.activity.AnzhiWalletPage;
import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.CheckTelPage;
import com.priravan.usercenter.sdk.activity.ManagePayPassPage;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.activity.ModifyPayPwdPage;
import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PayMemberResultPage;
import com.priravan.usercenter.sdk.activity.PayMemberpage;
import com.priravan.usercenter.sdk.activity.PayRechargePage;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;
import com.priravan.usercenter.sdk.activity.RechargeRecordPage;
import com.priravan.usercenter.sdk.activity.SetPayPasswordPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The wallet, recharge, pay password and member pay jobs, reached from the user centre
 * (AgencyActivity with ANZHI_UCENTER) by the clicks a logged-in user makes.
 */
public class WalletTest extends PluginTest {
	@After
	public void tearDown() {
		PayChannel.setPayer(null);
	}

	private void openCentre(String name) {
		t.login(name, "secret1");
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText("钱包");
	}

	/** Clicks the user-centre menu cell titled so. */
	private void openRecharge() {
		t.clickUserCentreCell("星河钱包");
		t.awaitPage(AnzhiWalletPage.class);
		t.click("azplg_wallet_ll_recharge");
		t.awaitPage(PayRechargePage.class);
		t.awaitText("支付宝");
	}

	@Test
	public void walletShowsBalanceAndCoupons() throws Exception {
		t.server.addAccount("w0", "secret1");
		t.server.setBalance("w0", 30);
		t.server.grantCoupon("w0", "十元券", 1000, 0);
		openCentre("w0");
		t.clickUserCentreCell("星河钱包");
		t.awaitPage(AnzhiWalletPage.class);
		assertEquals("30", ((TextView) t.view("azplg_wallet_tv_yue")).getText().toString());
		t.click("azplg_wallet_ll_mycertificate");
		t.awaitPage(CertificateListPage.class);
		t.awaitText("十元券");
	}

	@Test
	public void rechargeThroughAChannel() throws Exception {
		t.server.addAccount("w1", "secret1");
		t.server.setBalance("w1", 30);
		openCentre("w1");
		openRecharge();
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("请选择充值方式");
		t.clickText("支付宝");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("请输入充值金额");
		t.click("azplg_recharge_layout_iv_20");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("支付失败");
		assertEquals(30, t.server.balance("w1"));
		assertTrue(t.page() instanceof PayRechargePage);

		PayChannel.setPayer((type, orderId) -> t.server.confirmChannelPayment(orderId));
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitPage(PaySuccessPage.class);
		t.awaitText("支付成功");
		t.awaitText("充值20.00元");
		assertEquals(230, t.server.balance("w1"));
	}

	@Test
	public void rechargeRefusesAnAmountTooLarge() throws Exception {
		t.server.addAccount("w9", "secret1");
		openCentre("w9");
		openRecharge();
		t.clickText("支付宝");
		t.type("azplg_recharge_layout_ed_intput", "30000000");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("请输入正确金额");
		int shown = t.toasts().size();
		t.type("azplg_recharge_layout_ed_intput", "12345678901");
		t.click("azplg_recharge_layout_btn_pay");
		PluginTestSupport.await(() -> t.toasts().subList(shown, t.toasts().size()).contains("请输入正确金额"));
		assertTrue(t.page() instanceof PayRechargePage);
		assertNull(t.server.lastOrderId("w9"));
	}

	@Test
	public void rechargeByCardShowsInTheRecords() throws Exception {
		t.server.addAccount("w2", "secret1");
		t.server.addCard("99990000", "1111", 5000);
		openCentre("w2");
		t.clickUserCentreCell("星河钱包");
		t.awaitPage(AnzhiWalletPage.class);
		t.click("azplg_wallet_ll_record");
		t.awaitPage(RechargeRecordPage.class);
		t.clickText("充值明细");
		t.awaitText("充值明细");
		assertTrue(t.texts().stream().noneMatch(s -> s.contains("充值50.00元")));
		t.click("azplg_azuc_actionbar_ad_iv_back");

		t.awaitPage(AnzhiWalletPage.class);
		t.click("azplg_wallet_ll_recharge");
		t.awaitPage(PayRechargePage.class);
		t.awaitText("支付宝");
		t.click("azplg_recharge_layout_rl_morepay");
		t.clickText("充值卡");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitPage(PayCardPage.class);
		t.click("azplg_pay_rg_card_iv_arrow");
		ListView amounts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		PluginTestSupport.tap(amounts.getChildAt(3));
		assertEquals("50元", ((TextView) t.view("azplg_pay_rg_card_tv_value")).getText().toString());
		t.type("azplg_pay_rg_card_tv_sn", "99990000");
		t.type("azplg_pay_rg_card_tv_pwd", "1111");
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitPage(PaySuccessPage.class);
		t.awaitText("支付成功");
		assertEquals(500, t.server.balance("w2"));

		t.click("azplg_paysuc_btn_return");
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText("钱包");
		t.clickUserCentreCell("星河钱包");
		t.awaitPage(AnzhiWalletPage.class);
		t.click("azplg_wallet_ll_record");
		t.awaitPage(RechargeRecordPage.class);
		t.clickText("充值明细");
		t.awaitText("充值50.00元");
	}

	@Test
	public void setPayPasswordFromAccountSafety() throws Exception {
		t.server.addAccount("w3", "secret1", "13800000003");
		openCentre("w3");
		t.clickUserCentreCell("账号安全");
		t.awaitPage(AccountSafePage.class);
		t.click("azplg_account_saft_ll_paypwd");
		t.awaitPage(CheckTelPage.class);
		assertTrue(t.texts().contains("138*****003"));
		t.type("azplg_tel_check_ed_pwd", "secret1");
		t.click("azplg_tel_check_btn_getcode");
		PluginTestSupport.await(() -> !t.view("azplg_tel_check_btn_getcode").isEnabled());
		t.type("azplg_tel_check_ed_code", t.server.lastSmsCode("13800000003"));
		t.click("azplg_tel_check_btn_next");
		t.awaitPage(SetPayPasswordPage.class);
		t.type("azplg_set_pay_password_layout_et_pay_password", "pay123");
		t.type("azplg_set_pay_password_layout_et_pay_password_again", "pay123");
		t.click("azplg_set_pay_password_layout_btn_change_pay_password");
		t.awaitToast("支付密码设置成功");
		JSONObject profile = t.server.profile("w3");
		assertEquals(1, profile.getInt("ispaypwd"));
		assertEquals(1, profile.getInt("paypwdStatus"));
	}

	@Test
	public void modifyAndSwitchOffPayPassword() throws Exception {
		t.server.addAccount("w5", "secret1", "13800000005");
		t.server.setPayPassword("w5", "pay555");
		openCentre("w5");
		t.clickUserCentreCell("账号安全");
		t.awaitPage(AccountSafePage.class);
		t.awaitText("已设置");
		t.click("azplg_account_saft_ll_paypwd");
		t.awaitPage(ManagePayPassPage.class);

		t.click("azplg_manage_paypwd_reset_paypwd");
		t.awaitPage(ModifyPayPwdPage.class);
		t.type("azplg_modify_paypwd_old_pwd", "wrong5");
		t.type("azplg_modify_paypwd_new_pwd", "new555");
		t.type("azplg_modify_paypwd_confirm_pwd", "new556");
		t.click("azplg_modify_paypwd_submit_btn");
		t.awaitToast("两次密码不一致");
		t.type("azplg_modify_paypwd_confirm_pwd", "new555");
		t.click("azplg_modify_paypwd_submit_btn");
		t.awaitToast("原支付密码错误");
		t.type("azplg_modify_paypwd_old_pwd", "pay555");
		t.click("azplg_modify_paypwd_submit_btn");
		t.awaitToast("支付密码修改成功");
		t.awaitPage(ManagePayPassPage.class);

		t.click("azplg_manage_paypwd_on_off_paypwd");
		TextView pwd = t.dialogView("azplg_verify_dialog_verify_edit");
		pwd.setText("pay555");
		int shown = t.toasts().size();
		PluginTestSupport.tap(t.dialogView("azplg_verify_dialog_btn_sure"));
		PluginTestSupport.await(() -> t.toasts().subList(shown, t.toasts().size()).contains("支付密码错误"));
		assertEquals(1, t.server.profile("w5").getInt("paypwdStatus"));
		pwd.setText("new555");
		PluginTestSupport.tap(t.dialogView("azplg_verify_dialog_btn_sure"));
		t.awaitToast("支付密码已关闭");
		assertEquals(0, t.server.profile("w5").getInt("paypwdStatus"));
	}

	@Test
	public void memberPay() throws Exception {
		t.server.addAccount("w4", "secret1");
		openCentre("w4");
		t.clickUserCentreCell("会员");
		t.awaitPage(MemberPage.class);
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag("azplg_ber_get_getber") != null);
		t.click("azplg_ber_get_getber");
		t.awaitPage(PayMemberpage.class);
		t.awaitText("支付宝");
		assertTrue(t.texts().contains("月卡"));
		t.click("azplg_payber_layout_btn_pay");
		t.awaitToast("请选择充值方式");
		t.clickText("支付宝");
		t.click("azplg_payber_layout_btn_pay");
		t.awaitToast("支付失败");
		assertEquals(0, t.server.profile("w4").getInt("ber"));

		PayChannel.setPayer((type, orderId) -> t.server.confirmChannelPayment(orderId));
		t.click("azplg_payber_layout_btn_pay");
		t.awaitPage(PayMemberResultPage.class);
		t.awaitText("恭喜您，会员开通成功！");
		assertEquals(1, t.server.profile("w4").getInt("ber"));
	}
}
