package com.priravan.usercenter.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.priravan.stub.channel.PayChannel;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private PluginTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PluginTestSupport();
	}

	@After
	public void tearDown() {
		PayChannel.setPayer(null);
		t.close();
	}

	private void openCentre(String name, String pwd) {
		t.login(name, pwd);
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText("钱包");
		System.out.println("UC " + t.texts());
	}

	/** Clicks the user-centre menu cell titled so. */
	private void menu(String title) {
		for (int i = 1; i <= 9; i++) {
			if (title.equals(((android.widget.TextView) t.view("azplg_user_tv_uc_" + i)).getText().toString())) {
				t.click("azplg_user_ll_uc_" + i);
				return;
			}
		}
		throw new AssertionError("no menu " + title);
	}

	private void chooseMethod(String name) {
		t.clickText(name);
	}

	@Test
	public void rechargeChannel() throws Exception {
		t.server.addAccount("w1", "secret1");
		t.server.setBalance("w1", 30);
		openCentre("w1", "secret1");
		menu("星河钱包");
		t.awaitPage(AnzhiWalletPage.class);
		System.out.println("WALLET " + t.texts());
		t.click("azplg_wallet_ll_recharge");
		t.awaitPage(PayRechargePage.class);
		t.awaitText("支付宝");
		System.out.println("RECHARGE " + t.texts());
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("请选择充值方式");
		chooseMethod("支付宝");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("请输入充值金额");
		t.click("azplg_recharge_layout_iv_20");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitToast("支付失败");
		PayChannel.setPayer((type, id) -> t.server.confirmChannelPayment(id));
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitPage(PaySuccessPage.class);
		t.awaitText("支付成功");
		System.out.println("SUCC " + t.texts());
		System.out.println("BAL " + t.server.balance("w1"));
	}

	@Test
	public void rechargeCardAndRecords() throws Exception {
		t.server.addAccount("w2", "secret2");
		t.server.addCard("99990000", "1111", 5000);
		openCentre("w2", "secret2");
		menu("星河钱包");
		t.awaitPage(AnzhiWalletPage.class);
		t.click("azplg_wallet_ll_record");
		t.awaitPage(RechargeRecordPage.class);
		PluginTestSupport.idle();
		Thread.sleep(1000);
		PluginTestSupport.idle();
		System.out.println("REC0 " + t.texts());
		t.page().finishPage();
		PluginTestSupport.idle();
		t.click("azplg_wallet_ll_recharge");
		t.awaitPage(PayRechargePage.class);
		t.awaitText("支付宝");
		t.click("azplg_recharge_layout_rl_morepay");
		chooseMethod("充值卡");
		t.click("azplg_recharge_layout_btn_pay");
		t.awaitPage(PayCardPage.class);
		t.click("azplg_pay_rg_card_iv_arrow");
		ListView amounts = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		amounts.performItemClick(null, 3, 3);
		PluginTestSupport.idle();
		t.type("azplg_pay_rg_card_tv_sn", "99990000");
		t.type("azplg_pay_rg_card_tv_pwd", "1111");
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitPage(PaySuccessPage.class);
		t.awaitText("支付成功");
		System.out.println("SUCC " + t.texts());
		System.out.println("BAL " + t.server.balance("w2"));
		t.click("azplg_paysuc_btn_return");
		System.out.println("AFTER " + t.page() + " " + t.results.all.size());
	}

	@Test
	public void payPassword() throws Exception {
		t.server.addAccount("w3", "secret3", "13800000003");
		openCentre("w3", "secret3");
		menu("账号安全");
		t.awaitPage(AccountSafePage.class);
		System.out.println("SAFE " + t.texts());
		t.click("azplg_account_saft_ll_paypwd");
		t.awaitPage(CheckTelPage.class);
		System.out.println("CHECK " + t.texts());
		t.type("azplg_tel_check_ed_pwd", "secret3");
		t.click("azplg_tel_check_btn_getcode");
		PluginTestSupport.await(() -> t.server.lastSmsCode("13800000003") != null);
		t.type("azplg_tel_check_ed_code", t.server.lastSmsCode("13800000003"));
		t.click("azplg_tel_check_btn_next");
		t.awaitPage(SetPayPasswordPage.class);
		t.type("azplg_set_pay_password_layout_et_pay_password", "pay123");
		t.type("azplg_set_pay_password_layout_et_pay_password_again", "pay123");
		t.click("azplg_set_pay_password_layout_btn_change_pay_password");
		PluginTestSupport.await(() -> !(t.page() instanceof SetPayPasswordPage));
		System.out.println("PROFILE " + t.server.profile("w3"));
		System.out.println("AFTER " + t.page() + " " + t.toasts());
	}

	@Test
	public void member() throws Exception {
		t.server.addAccount("w4", "secret4");
		openCentre("w4", "secret4");
		menu("会员");
		System.out.println("PAGE " + t.page());
		t.awaitPage(MemberPage.class);
		PluginTestSupport.idle();
		System.out.println("MEMBER " + t.texts());
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag("azplg_ber_get_getber") != null);
		System.out.println("MEMBER " + t.texts());
		t.click("azplg_ber_get_getber");
		t.awaitPage(PayMemberpage.class);
		t.awaitText("支付宝");
		System.out.println("PAYMEMBER " + t.texts());
		t.clickText("支付宝");
		t.click("azplg_payber_layout_btn_pay");
		t.awaitToast("支付失败");
		PayChannel.setPayer((type, id) -> t.server.confirmChannelPayment(id));
		t.click("azplg_payber_layout_btn_pay");
		t.awaitPage(PayMemberResultPage.class);
		PluginTestSupport.idle();
		Thread.sleep(500);
		PluginTestSupport.idle();
		System.out.println("RESULT " + t.texts());
		System.out.println("PROFILE " + t.server.profile("w4"));
	}
}
