package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

import java.util.Map;

/**
 * 活动网页通过 JS 启动 H5 游戏：解析参数，按需创建桌面快捷方式，然后打开游戏页面
 */
public final class H5GameLauncher {

	private final Context context;

	public H5GameLauncher(Context context) {
		this.context = context;
	}

	/**
	 * params is a JSON object: url (required), title, name and icon (both needed for the
	 * shortcut) and open_type (1, the default, opens the game in the plug-in, anything else in the
	 * browser). As for a pushed H5 game, bit 3 of the url's hex "flag" parameter asks for
	 * landscape.
	 */
	public void launchH5Game(String params, final MainActivityProxy proxy) {
		final H5LaunchParams info = new H5LaunchParams();
		try {
			JSONObject json = new JSONObject(params);
			info.url = json.optString("url");
			info.title = json.optString("title");
			info.name = json.optString("name");
			info.iconUrl = json.optString("icon");
			info.openType = json.optInt("open_type", 1);
		} catch (Exception e) {
			Logger.error(e);
			return;
		}
		if (TextUtils.isEmpty(info.url)) {
			return;
		}
		info.fromType = 1;
		Map query = QueryParser.parseQuery(info.url);
		info.screenOrientation = BitUtils.getBit(SystemInfo.hexToInt((String) query.get("flag")), 3, 0) == 1 ? 1 : 0;

		// The shortcut icon is fetched over the network, so it is made here, off the UI thread,
		// and only while a network is there.
		if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.iconUrl)
				&& !SystemInfo.isNetworkUnavailable(context)) {
			proxy.createShortcut(info);
		}
		proxy.post(new Runnable() {
			@Override
			public void run() {
				proxy.startH5Game(info);
			}
		});
	}
}
