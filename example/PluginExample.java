import android.content.Intent;

import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.MD5;
import com.priravan.usercenter.PluginTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in started as its host starts it, under Robolectric (README: "Start the plug-in"): the
 * stand-in user-centre server on this machine, the SDK initialised by a game Activity, then
 * AgencyActivity with EXTRA_SWITCH=true, EXTRA_SWITCH_ACTIVITY=<example.action> and the extras of
 * example.extras; it prints the page shown and the texts on it, and what the game's callback got.
 * Inputs (-D): example.action (default ANZHI_UCENTER); example.extras "KEY=value,KEY=value" (a value
 * 12L is a long, 12 an int, true/false a boolean, anything else a string: JSON may hold commas);
 * example.login "name:password" (the account is made on the server and logged in through LoginPage
 * first); example.wait seconds to let the page load (default 5). PAY_ACTIVITY without PAY_DATA gets
 * an order of example.amount fen (600) for example.product ("60 gems"), made as the SDK makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	@Test
	public void run() throws Exception {
		String action = System.getProperty("example.action", "ANZHI_UCENTER");
		String login = System.getProperty("example.login", "");
		PluginTestSupport host = new PluginTestSupport();
		System.out.println("== stand-in user-centre server: " + host.server.url());
		if (login.contains(":")) {
			String[] user = login.split(":", 2);
			host.server.addAccount(user[0], user[1]);
			System.out.println("-> login " + user[0] + " through LoginPage");
			host.login(user[0], user[1]);
		}
		Intent intent = PluginTestSupport.intent(action, extras(System.getProperty("example.extras", "")));
		if ("PAY_ACTIVITY".equals(action) && !intent.hasExtra("PAY_DATA")) {
			JSONObject order = new JSONObject().put("cpOrderId", "example-order")
					.put("amount", System.getProperty("example.amount", "600"))
					.put("productName", System.getProperty("example.product", "60 gems"));
			intent.putExtra("PAY_DATA", Des3Util.encrypt(order.toString(), PluginTestSupport.APP_SECRET));
			intent.putExtra("PAY_KEY", MD5.encodeToString(PluginTestSupport.APP_SECRET));
		}
		System.out.println("-> AgencyActivity " + intent.getExtras());
		host.start(intent);
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("example.wait", "5"));
		while (System.currentTimeMillis() < end) {
			PluginTestSupport.idle();
			Thread.sleep(50);
		}
		if (host.page() == null) {
			System.out.println("== no page shown (the plug-in closed AgencyActivity)");
		} else {
			System.out.println("== page shown: " + host.page().getClass().getSimpleName());
			for (String text : host.texts()) {
				System.out.println("  " + text.replace("\n", " "));
			}
		}
		for (Object[] result : host.results.all) {
			System.out.println("  <- game callback type " + result[0] + ": " + result[1]);
		}
		host.close();
	}

	/** "KEY=value,KEY=value" as the extras PluginTestSupport.intent takes. */
	static Object[] extras(String spec) {
		if (spec.isEmpty()) {
			return new Object[0];
		}
		String[] pairs = spec.split(",(?=[A-Za-z_][A-Za-z0-9_]*=)");
		Object[] out = new Object[pairs.length * 2];
		for (int i = 0; i < pairs.length; i++) {
			String[] kv = pairs[i].split("=", 2);
			String v = kv.length > 1 ? kv[1] : "";
			out[2 * i] = kv[0];
			if (v.matches("-?\\d+L")) {
				out[2 * i + 1] = Long.valueOf(v.substring(0, v.length() - 1));
			} else if (v.matches("-?\\d{1,9}")) {
				out[2 * i + 1] = Integer.valueOf(v);
			} else if (v.equals("true") || v.equals("false")) {
				out[2 * i + 1] = Boolean.valueOf(v);
			} else {
				out[2 * i + 1] = v;
			}
		}
		return out;
	}
}
