package com.priravan.sdk.middle.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anfeng.pay.AnFengPaySDK;
import com.anfeng.pay.entity.OrderInfo;
import com.priravan.sdk.middle.GameTestSupport;
import com.priravan.sdk.middle.GameTestSupport.Results;
import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.priravan.stub.PriravanServer;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job of AnzhiSDK as a game calls it, against the pay SDK and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnzhiSDKTest {

	private static final String KEY = "game-key";
	private static final String SECRET = "game-secret-0123";

	private PriravanServer server;
	private AnFengPaySDK anfeng;
	private AnzhiSDK sdk;
	private Activity game;
	private Results results;

	@Before
	public void setUp() throws Exception {
		server = GameTestSupport.startServer();
		server.addApp(KEY, SECRET);
		anfeng = AnFengPaySDK.getInstance();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		results = new Results();
		sdk = AnzhiSDK.getInstance();
		sdk.init(game, KEY, SECRET, results);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initReportsInitAndStartsPaySdkWithManifestAppKey() {
		assertEquals(3, (int) (Integer) results.all.get(0)[0]);
		assertNull(results.all.get(0)[1]);
		assertEquals("local-app-key", anfeng.getCPInfo().getAppKey());
	}

	@Test
	public void loginBindsAccountOnServerAndReportsItsUid() throws Exception {
		anfeng.signIn("af_player", "af_session", "af_ucid");
		sdk.login(game);
		JSONObject json = new JSONObject(results.await(0));
		assertEquals(200, json.getInt("code"));
		assertEquals("af_player", json.getString("nickName"));
		assertTrue(json.getString("uid").length() > 0);
		assertEquals(json.getString("uid"), DataControl.getInstance(game).getUid());
		assertEquals(json.getString("sid"), DataControl.getInstance(game).getSid());
		assertTrue(anfeng.isFloatBallShown(game));
	}

	@Test
	public void loginFailureOfPaySdkReportsCode201() throws Exception {
		sdk.login(game);
		assertEquals(201, new JSONObject(results.await(0)).getInt("code"));
	}

	@Test
	public void loginRefusedByServerReportsCode201() throws Exception {
		sdk.init(game, "unknown-key", SECRET, results);
		anfeng.signIn("af_player", "af_session", "af_ucid");
		sdk.login(game);
		assertEquals(201, new JSONObject(results.await(0)).getInt("code"));
	}

	@Test
	public void loginBindingAnsweredWithoutDataReportsCode201() throws Exception {
		server.answerBindingWithoutData();
		anfeng.signIn("af_player", "af_session", "af_ucid");
		sdk.login(game);
		assertEquals(201, new JSONObject(results.await(0)).getInt("code"));
	}

	@Test
	public void loginCancelReportsType7() throws Exception {
		anfeng.cancelNextLogin();
		sdk.login(game);
		assertEquals(203, new JSONObject(results.await(7)).getInt("code"));
	}

	@Test
	public void logoutReportsType1() {
		sdk.logout();
		assertTrue(results.await(1) != null);
	}

	@Test
	public void gamePayPaidReportsCode200WithPriceInYuan() throws Exception {
		anfeng.setPaid(true);
		sdk.gamePay(1999, "gems", "order-1", "http://127.0.0.1/notify");
		assertEquals(200, new JSONObject(results.await(2)).getInt("code"));
		OrderInfo order = anfeng.getLastOrder();
		assertEquals("19.99", order.getPrice());
		assertEquals("order-1", order.getOrderId());
	}

	@Test
	public void gamePayUnderACommaDecimalLocaleStillGivesADotPrice() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			anfeng.setPaid(true);
			sdk.gamePay(1999, "gems", "order-4", "http://127.0.0.1/notify");
			assertEquals(200, new JSONObject(results.await(2)).getInt("code"));
			assertEquals("19.99", anfeng.getLastOrder().getPrice());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void gamePayUnpaidReportsCode201() throws Exception {
		sdk.gamePay(500, "gems", "order-2", "http://127.0.0.1/notify");
		assertEquals(201, new JSONObject(results.await(2)).getInt("code"));
	}

	@Test
	public void gamePayCancelReportsType6() throws Exception {
		anfeng.setPaid(true);
		anfeng.cancelNextPay();
		sdk.gamePay(500, "gems", "order-3", "http://127.0.0.1/notify");
		assertEquals(203, new JSONObject(results.await(6)).getInt("code"));
	}

	@Test
	public void payFromEncryptedDataCreatesServerOrderAndPaysIt() throws Exception {
		anfeng.setPaid(true);
		JSONObject cp = new JSONObject();
		cp.put("cpOrderId", "cp-42");
		cp.put("amount", 600);
		cp.put("productName", "60 gems");
		sdk.pay(Des3Util.encrypt(cp.toString(), SECRET), MD5.encodeToString(SECRET));
		assertEquals(200, new JSONObject(results.await(2)).getInt("code"));
		OrderInfo order = anfeng.getLastOrder();
		assertEquals("6.00", order.getPrice());
		assertEquals("60 gems", order.getGoodsName());
		assertTrue(order.getOrderId().startsWith("PR"));
		assertEquals(server.getUrl() + PriravanServer.NOTIFY_PATH, anfeng.getLastNotifyUrl());
	}

	@Test
	public void subGameInfoSendsRoleWithFixedAreaIdAndNothingWhenAFieldIsMissing() throws Exception {
		JSONObject role = new JSONObject();
		role.put("roleId", "r1");
		role.put("userRole", "Knight");
		role.put("gameLevel", "12");
		role.put("gameAreaId", "7");
		role.put("gameArea", "East");
		sdk.subGameInfo(role.toString());
		assertEquals("r1|Knight|12|100|East", String.join("|", anfeng.getRoleData()));

		anfeng.reset();
		role.remove("gameLevel");
		sdk.subGameInfo(role.toString());
		assertNull(anfeng.getRoleData());
	}

	@Test
	public void floatBallIsAddedAndRemoved() {
		sdk.addPop(game);
		assertTrue(anfeng.isFloatBallShown(game));
		sdk.removePop(game);
		assertFalse(anfeng.isFloatBallShown(game));
	}

	@Test
	public void exitGameReportsType4WithKillSelf() throws Exception {
		sdk.exitGame(game);
		assertTrue(new JSONObject(results.await(4)).getBoolean("killSelf"));
	}
}
