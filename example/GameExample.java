import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.anfeng.pay.AnFengPaySDK;
import com.play800.CommonData.LoginInfo;
import com.play800.CommonData.Play800Data;
import com.priravan.sdk.middle.manage.AnzhiSDK;
import com.priravan.sdk.middle.manage.GameCallBack;
import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.priravan.sdk.middle.GameTestSupport;
import com.priravan.stub.PriravanServer;
import com.valroza.thirdparty.join.ThirdpartyHandler;
import com.valroza.thirdparty.join.ThirdpartyHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The game's part, run under Robolectric against the stand-ins in stubs/ (README: "Start the example").
 * Inputs (-D): example.appKey, example.appSecret, example.account (the pay SDK's player), example.amount
 * (fen), example.product, example.role (JSON with roleId, userRole, gameLevel, gameAreaId, gameArea).
 * Part 1 calls AnzhiSDK directly; part 2 goes through the adapter as the host framework does.
 * Every result that comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	static final String APP_KEY = System.getProperty("example.appKey", "demo-app-key");
	static final String APP_SECRET = System.getProperty("example.appSecret", "demo-app-secret");
	static final String ACCOUNT = System.getProperty("example.account", "player1");
	static final int AMOUNT = Integer.parseInt(System.getProperty("example.amount", "600"));
	static final String PRODUCT = System.getProperty("example.product", "60 gems");
	static final String ROLE = System.getProperty("example.role",
			"{\"roleId\":\"r1\",\"userRole\":\"Knight\",\"gameLevel\":\"12\",\"gameAreaId\":\"7\",\"gameArea\":\"East\"}");
	static final String[] TYPES = { "login", "logout", "pay", "init", "exit", "exit cancelled",
			"pay cancelled", "login cancelled" };
	static final AtomicInteger results = new AtomicInteger();

	/** The game's Activity: it starts the SDK in onCreate and prints what the SDK reports. */
	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AnzhiSDK.getInstance().init(this, APP_KEY, APP_SECRET, new GameCallBack() {
				@Override
				public void callBack(int type, String json) {
					System.out.println("  <- result type " + type + " (" + TYPES[type] + "): " + json);
					results.incrementAndGet();
				}
			});
		}
	}

	@Test
	public void run() throws Exception {
		PriravanServer server = GameTestSupport.startServer();
		server.addApp(APP_KEY, APP_SECRET);
		server.addApp("YOUR_APP_KEY", "YOUR_APP_SECRET"); // the adapter's own key and secret
		AnFengPaySDK anfeng = AnFengPaySDK.getInstance();
		anfeng.signIn(ACCOUNT, ACCOUNT + "-session", ACCOUNT + "-ucid");
		System.out.println("== servers (stand-in): " + server.getUrl());

		System.out.println("== 1. the game calls AnzhiSDK");
		step("init (GameActivity.onCreate)");
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		AnzhiSDK sdk = AnzhiSDK.getInstance();
		await(1);
		step("login");
		sdk.login(game);
		await(1);
		step("subGameInfo " + ROLE);
		sdk.subGameInfo(ROLE);
		System.out.println("  pay SDK role data: " + (anfeng.getRoleData() == null ? "none" : String.join(", ", anfeng.getRoleData())));
		step("gamePay " + AMOUNT + " fen, " + PRODUCT);
		sdk.gamePay(AMOUNT, PRODUCT, "game-order-1", server.getUrl() + PriravanServer.NOTIFY_PATH);
		await(1);
		step("pay(data, md5): order from encrypted data");
		JSONObject order = new JSONObject();
		order.put("cpOrderId", "game-order-2");
		order.put("amount", AMOUNT);
		order.put("productName", PRODUCT);
		sdk.pay(Des3Util.encrypt(order.toString(), APP_SECRET), MD5.encodeToString(APP_SECRET));
		await(1);
		System.out.println("  server order " + anfeng.getLastOrder().getOrderId() + ", price " + anfeng.getLastOrder().getPrice());
		step("float ball: addPop, setPopVisible(false), removePop");
		sdk.addPop(game);
		System.out.println("  shown: " + anfeng.isFloatBallShown(game));
		sdk.setPopVisible(game, false);
		sdk.removePop(game);
		System.out.println("  shown: " + anfeng.isFloatBallShown(game));
		step("logout");
		sdk.logout();
		await(1);
		step("exitGame");
		sdk.exitGame(game);
		await(1);

		System.out.println("== 2. the host framework calls the adapter");
		final AtomicInteger responses = new AtomicInteger();
		ThirdpartyHandler handler = ThirdpartyHandler.load(game, new ThirdpartyHelper() {
			@Override
			public void thirdpartyPlatformResponse(int code, String params, int status) {
				System.out.println("  <- response " + code + " (status " + status + "): " + params.replace("\r\n", "\\r\\n"));
				responses.incrementAndGet();
			}

			@Override
			public String getIMEI() {
				return "000000000000000";
			}

			@Override
			public String[] getVersion() {
				return new String[] { android.os.Build.VERSION.RELEASE, "wifi", android.os.Build.MODEL };
			}

			@Override
			public String getDisplayMetrics() {
				return "1080*1920";
			}
		}, null);
		step("step 10: login");
		handler.platformRequest(0, 10, "");
		awaitResponses(responses, 1);
		step("step 11: role info r1|Knight|12|7|East|300");
		handler.platformRequest(0, 11, "r1|Knight|12|7|East|300");
		System.out.println("  pay SDK role data: " + String.join(", ", anfeng.getRoleData()));
		LoginInfo report = Play800Data.getInstance().getLogins().get(0);
		System.out.println("  data SDK login report: uid " + report.getUid() + ", role " + report.getRoleid() + ", level " + report.getLevel());
		step("step 40: pay cp-3|" + (AMOUNT / 100) + " yuan|" + PRODUCT);
		handler.platformRequest(0, 40, "cp-3|" + (AMOUNT / 100) + "|" + PRODUCT + "||||||||60|5");
		awaitResponses(responses, 2);
		step("response 160: device extras");
		handler.getSupporter().handlePlatformResponse(160, "", 0);
		step("step 326: exit");
		handler.platformRequest(0, 326, "");
		long end = System.currentTimeMillis() + 5000;
		while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		System.out.println("  game process killed: " + ShadowProcess.wasKilled(Process.myPid()));
		server.stop();
	}

	static void step(String what) {
		System.out.println("-> " + what);
	}

	static int expected;

	/** Waits until this many more results than before have come (they come from worker threads). */
	static void await(int more) throws InterruptedException {
		expected += more;
		awaitResponses(results, expected);
	}

	static void awaitResponses(AtomicInteger counter, int target) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (counter.get() < target && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
