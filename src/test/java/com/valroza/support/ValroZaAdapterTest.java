package com.valroza.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.anfeng.pay.AnFengPaySDK;
import com.play800.CommonData.LoginInfo;
import com.play800.CommonData.Play800Data;
import com.priravan.sdk.middle.GameTestSupport;
import com.priravan.sdk.middle.manage.AnzhiSDK;
import com.priravan.stub.PriravanServer;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The adapter's steps as the host framework passes them in, and the responses it gets back. */
@RunWith(RobolectricTestRunner.class)
public class ValroZaAdapterTest {

	private PriravanServer server;
	private Activity game;
	private ThirdpartyHandler handler;
	private final List<String> responses = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = GameTestSupport.startServer();
		// The adapter's own app key and secret (ValroZaSupportAnzhiSDK).
		server.addApp("YOUR_APP_KEY", "YOUR_APP_SECRET");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		handler = ThirdpartyHandler.load(game, new ThirdpartyHelper() {
			@Override
			public void thirdpartyPlatformResponse(int code, String params, int status) {
				responses.add(code + ":" + params);
			}

			@Override
			public String getIMEI() {
				return "imei-1";
			}

			@Override
			public String[] getVersion() {
				return new String[] { "15", "China Mobile 4G", "Pixel 9" };
			}

			@Override
			public String getDisplayMetrics() {
				return "1080x2400";
			}
		}, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String awaitResponse(final String prefix) {
		GameTestSupport.await(() -> responses.stream().anyMatch(r -> r.startsWith(prefix)));
		return responses.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
	}

	private String login() {
		AnFengPaySDK.getInstance().signIn("af_player", "af_session", "af_ucid");
		handler.platformRequest(1, 10, "");
		return awaitResponse("11:").substring(3);
	}

	@Test
	public void createInitialisesPaySdkAndActivatesDataSdk() {
		assertEquals("local-app-key", AnFengPaySDK.getInstance().getCPInfo().getAppKey());
		assertEquals("yanz_data", Play800Data.getInstance().getInitData().getDataSite());
	}

	@Test
	public void step10LogsInAndRespondsWithServerUid() {
		String uid = login();
		assertTrue(uid.length() > 0);
		assertTrue(AnFengPaySDK.getInstance().isFloatBallShown(game));
	}

	@Test
	public void step11ReportsRoleToDataSdkAndPaySdk() {
		String uid = login();
		handler.platformRequest(1, 11, "r1|Knight|12|7|East|300");
		LoginInfo info = Play800Data.getInstance().getLogins().get(0);
		assertEquals(uid, info.getUid());
		assertEquals("r17", info.getRoleid());
		assertEquals("300", info.getGold());
		assertEquals("r1|Knight|12|100|East", String.join("|", AnFengPaySDK.getInstance().getRoleData()));
	}

	@Test
	public void step40PaidRespondsPaySuccessAndReportsPaidOrder() {
		AnFengPaySDK.getInstance().setPaid(true);
		handler.platformRequest(1, 40, "cp-7|6|60 gems|a|b|c|d|e|f|g|60|5");
		awaitResponse("41:");
		assertEquals("6.00", AnFengPaySDK.getInstance().getLastOrder().getPrice());
		String[] paid = Play800Data.getInstance().getPayHandles().get(0);
		assertEquals("cp-7|60|5", paid[0] + "|" + paid[1] + "|" + paid[2]);
		assertEquals("6", Play800Data.getInstance().getPays().get(0).getIncome_money());
	}

	@Test
	public void step40UnpaidRespondsPayFailure() {
		handler.platformRequest(1, 40, "cp-8|6|60 gems|a|b|c|d|e|f|g|60|5");
		awaitResponse("42:");
		assertTrue(Play800Data.getInstance().getPayHandles().isEmpty());
	}

	@Test
	public void accountLogoutRespondsCode21() {
		AnzhiSDK.getInstance().logout();
		awaitResponse("21:");
	}

	@Test
	public void step326ExitsTheGameProcess() {
		handler.platformRequest(1, 326, "");
		GameTestSupport.await(() -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void response160SendsDeviceExtras() {
		handler.getSupporter().handlePlatformResponse(160, "", 0);
		assertEquals("160:anzhi\r\nanzhi\r\nAndroid\r\nimei-1\r\nPixel&nbsp;9\r\n1080x2400\r\n"
				+ "China&nbsp;Mobile&nbsp;4G\r\nAndroidMacNil\r\n", awaitResponse("160:"));
	}
}
