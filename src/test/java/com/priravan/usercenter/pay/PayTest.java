package com.priravan.usercenter.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.priravan.stub.channel.PayChannel;
import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.CheckTelPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.MmChangePage;
import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PayCertificateListPage;
import com.priravan.usercenter.sdk.activity.PayPage;
import com.priravan.usercenter.sdk.activity.PaySuccessPage;
import com.priravan.usercenter.sdk.activity.SetPayPasswordPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.MessageDao;

/**
 * The game's order paid on PayPage: AgencyActivity started with PAY_ACTIVITY and the order as 002's
 * AnzhiUcenterInner.pay encrypts it, a logged-in user, the stand-in server.
 */
public class PayTest extends PluginTest {
	@After
	public void tearDown() {
		PayChannel.setPayer(null);
	}

	/** PAY_DATA / PAY_KEY as AnzhiUcenterInner.pay makes them: the order under the app secret, md5 of the secret. */
	static Object[] order(String cpOrderId, int amountFen) throws Exception {
		JSONObject json = new JSONObject().put("cpOrderId", cpOrderId).put("amount", String.valueOf(amountFen))
				.put("productName", "金币");
		return new Object[] {"PAY_DATA", Des3Util.encrypt(json.toString(), PluginTestSupport.APP_SECRET),
				"PAY_KEY", MD5.encodeToString(PluginTestSupport.APP_SECRET)};
	}

	private void loginWith(String name, int azb) {
		t.server.addAccount(name, "secret1", "1380000" + String.format("%04d", name.hashCode() & 0xfff));
		t.server.setBalance(name, azb);
		t.login(name, "secret1");
	}

	private void openOrder(String cpOrderId, int amountFen) throws Exception {
		t.start("PAY_ACTIVITY", order(cpOrderId, amountFen));
		t.awaitPage(PayPage.class);
		t.awaitText("金币");
	}

	/** Clicks the pay method row titled so. */
	private void chooseMethod(String name) {
		for (String tag : new String[] {"azplg_azuc_pay_pay_type_1", "azplg_azuc_pay_pay_type_2"}) {
			ViewGroup rows = t.view(tag);
			for (int i = 0; i < rows.getChildCount(); i++) {
				View row = rows.getChildAt(i);
				if (name.contentEquals(((TextView) row.findViewWithTag("azplg_paytype_tv_paytype")).getText())) {
					PluginTestSupport.tap(row);
					return;
				}
			}
		}
		throw new AssertionError("no pay method " + name + " in " + t.texts());
	}

	private void typePayPassword(String password) {
		TextView pwd = t.dialogView("azplg_pay_pwd_dialog_ed_pwd");
		pwd.setText(password);
		PluginTestSupport.tap(t.dialogView("azplg_pay_pwd_dialog_btn_pwd_pay"));
	}

	private void awaitPaid() {
		t.awaitPage(PaySuccessPage.class);
		t.awaitText("支付成功");
	}

	@Test
	public void payWithBalanceTellsTheGame() throws Exception {
		loginWith("payer1", 100);
		openOrder("cp1", 600);
		assertTrue(t.texts().contains("可用100安智币"));
		t.click("azplg_pay_chk_cion");
		assertEquals("60", ((TextView) t.view("azplg_pay_ed_coin_num")).getText().toString());
		assertEquals("0元", ((TextView) t.view("azplg_pay_pay_remain_price")).getText().toString());
		t.click("azplg_pay_btn_pay");
		awaitPaid();
		assertTrue(t.texts().contains("余额支付6.00元"));
		String orderId = t.server.lastOrderId("payer1");
		assertTrue(t.texts().contains(orderId));
		assertEquals(40, t.server.balance("payer1"));

		t.click("azplg_paysuc_btn_return");
		JSONObject result = new JSONObject(t.results.await(2));
		assertEquals(orderId, result.getString("orderId"));
		assertEquals("cp1", result.getString("cpOrderId"));
		assertEquals(1, result.getInt("payStatus"));
		// the result page syncs the messages a while after paying: the server's paid notice comes in
		PluginTestSupport.await(() -> MessageDao.getInstance(RuntimeEnvironment.getApplication())
				.countUnread(RuntimeEnvironment.getApplication()) > 0);
	}

	@Test
	public void channelPaymentUnpaidThenPaid() throws Exception {
		loginWith("payer2", 0);
		openOrder("cp2", 600);
		t.click("azplg_pay_btn_pay");
		t.awaitToast("请选择支付方式");

		chooseMethod("支付宝");
		t.click("azplg_pay_btn_pay");
		t.awaitToast("支付失败");
		String orderId = t.server.lastOrderId("payer2");
		PluginTestSupport.await(() -> t.server.orderStatus(orderId) == 3);
		assertTrue(t.page() instanceof PayPage);

		PayChannel.setPayer((type, id) -> t.server.confirmChannelPayment(id));
		t.click("azplg_pay_btn_pay");
		awaitPaid();
		assertEquals(1, t.server.orderStatus(orderId));
		t.click("azplg_paysuc_btn_return");
		assertEquals(1, new JSONObject(t.results.await(2)).getInt("payStatus"));
	}

	@Test
	public void cancelTellsTheGame() throws Exception {
		loginWith("payer3", 0);
		openOrder("cp3", 600);
		t.click("azplg_azuc_actionbar_ad_iv_close");
		PluginTestSupport.tap(t.dialogView("azplg_logout_dlog_btn_cancle"));
		assertTrue(t.page() instanceof PayPage);
		assertTrue(t.results.all.stream().noneMatch(r -> (Integer) r[0] == 6));

		t.click("azplg_azuc_actionbar_ad_iv_close");
		PluginTestSupport.tap(t.dialogView("azplg_logout_dlog_btn_sure"));
		JSONObject result = new JSONObject(t.results.await(6));
		assertEquals("cp3", result.getString("cpOrderId"));
		assertEquals(-1, result.getInt("payStatus"));
		PluginTestSupport.await(() -> t.page() == null);
	}

	@Test
	public void couponAndBalance() throws Exception {
		loginWith("payer4", 100);
		t.server.grantCoupon("payer4", "五元券", 500, 0);
		openOrder("cp4", 600);
		t.click("azplg_azuc_pay_ll_cer");
		t.awaitPage(PayCertificateListPage.class);
		t.awaitText("五元券");
		ListView list = t.view("azplg_certificatelist_certificate");
		PluginTestSupport.tap(list.getChildAt(0));
		t.click("azplg_certificatelist_cer_sure");
		t.awaitPage(PayPage.class);
		assertEquals("1.0元", ((TextView) t.view("azplg_pay_pay_remain_price")).getText().toString());
		t.click("azplg_pay_chk_cion");
		assertEquals("10", ((TextView) t.view("azplg_pay_ed_coin_num")).getText().toString());
		t.click("azplg_pay_btn_pay");
		awaitPaid();
		t.awaitText("礼券抵扣5.00元");
		assertEquals(90, t.server.balance("payer4"));
	}

	@Test
	public void cardPaymentAndItsChecks() throws Exception {
		loginWith("payer5", 0);
		t.server.addCard("12345678", "8765", 1000);
		openOrder("cp5", 600);
		t.click("azplg_pay_rl_morepay");
		chooseMethod("充值卡");
		t.click("azplg_pay_btn_pay");
		t.awaitPage(PayCardPage.class);
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitToast("请选择充值卡面额");
		t.click("azplg_pay_rg_card_iv_arrow");
		ListView amounts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		PluginTestSupport.tap(amounts.getChildAt(0));
		assertEquals("10元", ((TextView) t.view("azplg_pay_rg_card_tv_value")).getText().toString());
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitToast("请输入充值卡卡号");
		t.type("azplg_pay_rg_card_tv_sn", "12345678");
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitToast("请输入充值卡密码");
		t.type("azplg_pay_rg_card_tv_pwd", "0000");
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitText("充值卡无效或面额不足");
		assertTrue(t.page() instanceof PayCardPage);

		// a refusal without data (code 400 and a msg): the msg is shown, not swallowed
		t.server.setCardPaymentsAccepted(false);
		t.type("azplg_pay_rg_card_tv_pwd", "8765");
		t.click("azplg_pay_rg_card_btn_pay");
		t.awaitToast("充值卡支付维护中");
		t.awaitText("充值卡支付维护中");
		assertTrue(t.page() instanceof PayCardPage);

		t.server.setCardPaymentsAccepted(true);
		t.click("azplg_pay_rg_card_btn_pay");
		awaitPaid();
		// the card's face value above the order goes to the balance
		assertEquals(40, t.server.balance("payer5"));
	}

	@Test
	public void balanceAndCardAskThePayPasswordFirst() throws Exception {
		loginWith("payer12", 20);
		t.server.setPayPassword("payer12", "pay121");
		t.server.addCard("55556666", "4321", 1000);
		openOrder("cp12", 600);
		t.click("azplg_pay_chk_cion");
		assertEquals("4.0元", ((TextView) t.view("azplg_pay_pay_remain_price")).getText().toString());
		t.click("azplg_pay_rl_morepay");
		chooseMethod("充值卡");
		t.click("azplg_pay_btn_pay");
		typePayPassword("wrong1");
		t.awaitToast("支付密码错误");
		assertTrue(t.page() instanceof PayPage);
		t.click("azplg_pay_btn_pay");
		typePayPassword("pay121");
		t.awaitPage(PayCardPage.class);
		t.click("azplg_pay_rg_card_iv_arrow");
		ListView amounts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		PluginTestSupport.tap(amounts.getChildAt(0));
		t.type("azplg_pay_rg_card_tv_sn", "55556666");
		t.type("azplg_pay_rg_card_tv_pwd", "4321");
		t.click("azplg_pay_rg_card_btn_pay");
		awaitPaid();
		// 2 yuan of balance spent, the card's 6 yuan above the rest of the order credited
		assertEquals(60, t.server.balance("payer12"));
	}

	@Test
	public void payPasswordGuardsTheBalance() throws Exception {
		loginWith("payer6", 100);
		t.server.setPayPassword("payer6", "pay666");
		openOrder("cp6", 600);
		t.click("azplg_pay_chk_cion");
		t.click("azplg_pay_btn_pay");
		typePayPassword("");
		t.awaitToast("请输入支付密码");
		typePayPassword("wrong1");
		t.awaitToast("支付密码错误");
		assertEquals(100, t.server.balance("payer6"));

		t.click("azplg_pay_btn_pay");
		typePayPassword("pay666");
		awaitPaid();
		assertEquals(40, t.server.balance("payer6"));
	}

	@Test
	public void forgottenPayPasswordIsReset() throws Exception {
		loginWith("payer7", 100);
		String phone = new JSONObject(t.server.profile("payer7").toString()).getString("telphone");
		t.server.setPayPassword("payer7", "pay777");
		openOrder("cp7", 600);
		t.click("azplg_pay_chk_cion");
		t.click("azplg_pay_btn_pay");
		PluginTestSupport.tap(t.dialogView("azplg_pay_pwd_dialog_forget_paypwd"));
		t.awaitPage(CheckTelPage.class);
		assertTrue(t.texts().contains("重置支付密码"));
		t.click("azplg_tel_check_btn_next");
		t.awaitToast("请输入登录密码");
		t.type("azplg_tel_check_ed_pwd", "secret1");
		t.click("azplg_tel_check_btn_next");
		t.awaitToast("请获取验证码");
		t.click("azplg_tel_check_btn_getcode");
		PluginTestSupport.await(() -> !t.view("azplg_tel_check_btn_getcode").isEnabled());
		t.type("azplg_tel_check_ed_code", "12345");
		t.click("azplg_tel_check_btn_next");
		t.awaitToast("请输入6位验证码");
		t.type("azplg_tel_check_ed_pwd", "wrong1");
		t.type("azplg_tel_check_ed_code", t.server.lastSmsCode(phone));
		t.click("azplg_tel_check_btn_next");
		t.awaitToast("登录密码错误");
		t.type("azplg_tel_check_ed_pwd", "secret1");
		t.click("azplg_tel_check_btn_next");
		t.awaitPage(SetPayPasswordPage.class);
		t.type("azplg_set_pay_password_layout_et_pay_password", "new777");
		t.type("azplg_set_pay_password_layout_et_pay_password_again", "new778");
		t.click("azplg_set_pay_password_layout_btn_change_pay_password");
		t.awaitToast("两次输入的支付密码不一致");
		t.type("azplg_set_pay_password_layout_et_pay_password", "new77");
		t.type("azplg_set_pay_password_layout_et_pay_password_again", "new77");
		t.click("azplg_set_pay_password_layout_btn_change_pay_password");
		t.awaitToast("支付密码为6-16位字符");
		t.type("azplg_set_pay_password_layout_et_pay_password", "new777");
		t.type("azplg_set_pay_password_layout_et_pay_password_again", "new777");
		t.click("azplg_set_pay_password_layout_btn_change_pay_password");
		t.awaitToast("支付密码设置成功");
		PluginTestSupport.await(() -> t.page() == null);

		// the game asks again: the same order, paid with the new password
		openOrder("cp7", 600);
		t.click("azplg_pay_chk_cion");
		t.click("azplg_pay_btn_pay");
		typePayPassword("pay777");
		t.awaitToast("支付密码错误");
		t.click("azplg_pay_btn_pay");
		typePayPassword("new777");
		awaitPaid();
	}

	@Test
	public void alipayPasswordFreeSettings() throws Exception {
		android.content.pm.PackageInfo alipay = new android.content.pm.PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		alipay.versionCode = 100;
		alipay.applicationInfo = new android.content.pm.ApplicationInfo();
		alipay.applicationInfo.packageName = alipay.packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		loginWith("payer8", 0);
		openOrder("cp8", 600);
		t.click("azplg_azuc_actionbar_ad_iv_function");
		t.awaitPage(MmChangePage.class);
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag("azplg_mm_change_mm_change") != null);
		Shadows.shadowOf(t.controller.get()).clearNextStartedActivities();
		t.click("azplg_mm_change_mm_change");
		PluginTestSupport.await(() -> Shadows.shadowOf(t.controller.get()).peekNextStartedActivity() != null);
		Intent sign = Shadows.shadowOf(t.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sign.getAction());
		assertTrue(sign.getDataString(), sign.getDataString().startsWith("alipays:"));

		t.server.confirmAgreement("payer8");
		View unsigned = t.view("azplg_mm_change_mm_change");
		t.controller.pause().resume();
		PluginTestSupport.await(() -> {
			View v = t.page().getRootView().findViewWithTag("azplg_mm_change_mm_change");
			return v != null && v != unsigned;
		});
		t.click("azplg_mm_change_mm_change");
		t.awaitToast("已关闭免密支付");
		t.click("azplg_azuc_actionbar_ad_iv_close");
		t.awaitPage(PayPage.class);
	}

	@Test
	public void forgedOrderIsRefused() throws Exception {
		loginWith("payer9", 100);
		Object[] forged = order("cp9", 600);
		forged[3] = MD5.encodeToString("another secret");
		t.start("PAY_ACTIVITY", forged);
		t.awaitPage(PayPage.class);
		t.awaitText("网络不给力");
		assertFalse(t.texts().contains("金币"));
		assertEquals(null, t.server.lastOrderId("payer9"));
	}

	@Test
	public void coinAmountChecks() throws Exception {
		loginWith("payer10", 100);
		openOrder("cp10", 600);
		t.click("azplg_pay_chk_cion");
		Shadows.shadowOf(t.controller.get()).setCurrentFocus(t.view("azplg_pay_ed_coin_num"));
		t.type("azplg_pay_ed_coin_num", "70");
		t.awaitToast("安智币金额大于订单金额，请重新输入");
		t.click("azplg_pay_btn_pay");
		t.awaitToast("安智币金额大于订单金额，请重新输入");
		assertEquals(100, t.server.balance("payer10"));
	}

	@Test
	public void notLoggedInOpensLogin() throws Exception {
		t.start("PAY_ACTIVITY", order("cp11", 600));
		PluginTestSupport.await(() -> t.proxy().mPageStack.stream().anyMatch(p -> p instanceof LoginPage));
		assertTrue(t.proxy().mPageStack.stream().noneMatch(p -> p instanceof PayPage));
	}
}
