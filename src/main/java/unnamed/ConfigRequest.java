package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches remote switches and intervals and stores each one in SdkPreferences. parseResponse
 * always returns null, so callers see results only through preferences.
 */
public class ConfigRequest extends BaseRequest2 {
	private final String action = "GET_CONFIG";

	public ConfigRequest(Context context) {
		super(context);
	}

	@Override
	protected String getApiName() {
		return action;
	}

	@Override
	public void fillParams(JSONObject params) {

	}

	@Override
	public Object parseResponse(String data) {
		// One try covers every section. An exception in any section skips all later ones, while
		// values already stored are kept.
		try {
			JSONObject json = new JSONObject(data);
			// 多任务杀进程配置
			if (json.has("KILL_BACKGROUND")) {
				JSONObject jsonObject = json.optJSONObject("KILL_BACKGROUND");
				SdkPreferences.getInstance(context).setKillProgressTimes(
						jsonObject.optInt("INTERVAL"));
				SdkPreferences.getInstance(context).setKillProgress(
						jsonObject.optInt("SWITCH"));
				// 监控列表
				{
					// MONITOR_KILL_PKG must be present. A null array throws here and ends parsing
					// of every later section.
					JSONArray monitorArray = jsonObject
							.optJSONArray("MONITOR_KILL_PKG");
					SdkPreferences.getInstance(context).setMonitorList(
							monitorArray.toString());
				}
			}
			if (json.has("APP_UPDATE_PUSH_SWITCH")) {
				int level = json.optInt("APP_UPDATE_PUSH_SWITCH");
				SdkPreferences.getInstance(context).setAppUpdatePushLevel(level);
			}
			if (json.has("APP_UAL_SWITCH")) {
				int level = json.optInt("APP_UAL_SWITCH");
				SdkPreferences.getInstance(context).setAppUalSwitch(level);
			}
			// URL overrides apply only when the switch is exactly 1. Each URL is kept only if it
			// starts with "http", otherwise it is cleared to "". If the switch is off or missing,
			// all six URLs are cleared.
			if (json.has("APP_CHANGE_URL_SWITCH")
					&& json.optInt("APP_CHANGE_URL_SWITCH") == 1) {
				// When the switch is 1, APP_URL must be present or the next line throws.
				JSONObject jsonObject = json.optJSONObject("APP_URL");
				if (jsonObject.has("KEY_SDK_USERCENTER_URL") && jsonObject.optString("KEY_SDK_USERCENTER_URL")
						.startsWith("http")) {
					SdkPreferences.getInstance(context).setUserCenterUrl(
							jsonObject.optString("KEY_SDK_USERCENTER_URL"));
				} else {
					SdkPreferences.getInstance(context).setUserCenterUrl("");
				}
				if (jsonObject.has("KEY_SDK_PAY_URL") && jsonObject.optString("KEY_SDK_PAY_URL")
						.startsWith("http")) {
					SdkPreferences.getInstance(context).setPayUrl(
							jsonObject.optString("KEY_SDK_PAY_URL"));
				} else {
					SdkPreferences.getInstance(context).setPayUrl("");
				}
				if (jsonObject.has("KEY_SDK_WEB_LOGIN_URL") && jsonObject.optString("KEY_SDK_WEB_LOGIN_URL")
						.startsWith("http")) {
					SdkPreferences.getInstance(context).setWebLoginUrl(
							jsonObject.optString("KEY_SDK_WEB_LOGIN_URL"));
				} else {
					SdkPreferences.getInstance(context).setWebLoginUrl(
							"");
				}
				if (jsonObject.has("KEY_SDK_MESSAGE_URL") && jsonObject.optString("KEY_SDK_MESSAGE_URL")
						.startsWith("http")) {
					SdkPreferences.getInstance(context).setMessageUrl(
							jsonObject.optString("KEY_SDK_MESSAGE_URL"));
				} else {
					SdkPreferences.getInstance(context).setMessageUrl("");

				}
				if (jsonObject.has("KEY_SDK_UAL_URL") && jsonObject.optString("KEY_SDK_UAL_URL")
						.startsWith("http")) {
					SdkPreferences.getInstance(context).setUalUrl(
							jsonObject.optString("KEY_SDK_UAL_URL"));
				} else {
					SdkPreferences.getInstance(context).setUalUrl("");

				}				
				if (jsonObject.has("KEY_SDK_USERCENTER_LOGIN_URL") && jsonObject.optString("KEY_SDK_USERCENTER_LOGIN_URL")
						.startsWith("http")) {
					SdkPreferences.getInstance(context).setUserCenterLoginUrl(
							jsonObject.optString("KEY_SDK_USERCENTER_LOGIN_URL"));
				} else {
					SdkPreferences.getInstance(context).setUserCenterLoginUrl("");

				}			} else {
				SdkPreferences.getInstance(context).setUserCenterUrl("");
				SdkPreferences.getInstance(context).setPayUrl("");
				SdkPreferences.getInstance(context).setWebLoginUrl("");
				SdkPreferences.getInstance(context).setMessageUrl("");
				SdkPreferences.getInstance(context).setUalUrl("");
				SdkPreferences.getInstance(context).setUserCenterLoginUrl("");

			}
			if (json.has("APP_UPDATE_DB_SWITCH")
					&& json.optInt("APP_UPDATE_DB_SWITCH") == 1) {
				long fromtime = json.optLong("UPDATA_DBINFO_INTERVAL");
				long nowtime = getTimestamp();
				long laster = SdkPreferences.getInstance(context)
						.getLastUpdataDbTime();

				// The stored value is now plus the interval. For example, now 1000 and interval
				// 3600 store 4600, and that is compared with the next now plus interval.
				if (laster <= nowtime + fromtime) {
					// A missing DB_PATH throws before the update runs, so the time is not saved
					// either.
					JSONArray dbArray = json.optJSONArray("DB_PATH");
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < dbArray.length(); i++) {
						String dbName = dbArray.getString(i);
						list.add(dbName);
					}
					DatabasePathUpdater.update(context, list);

					SdkPreferences.getInstance(context).setLastUpdataDbTime(
							fromtime + nowtime);
				}
			}

			// 远程拉取聊天消息的间隔时间
			if (json.has("CHAT_MESSAGE_INTERVAL")) {
				int messageTime = json.optInt("CHAT_MESSAGE_INTERVAL");
				SdkPreferences.getInstance(context).setRefreshMessageTime(
						messageTime);
			}
			if (json.has("MESSAGE_INTERVAL")) {
				int ids = json.optInt("MESSAGE_INTERVAL");
				SdkPreferences.getInstance(context).setMessageIdsTime(ids);
			}
			if (json.has("HOOK_MARKET_INTERVAL")) {
				int ids = json.optInt("HOOK_MARKET_INTERVAL");
				SdkPreferences.getInstance(context).setMarketInterval(ids);
			}
			if (json.has("APP_GIFTBALL_LONGSHOW_SWITCH")) {
				int ids = json.optInt("APP_GIFTBALL_LONGSHOW_SWITCH");
				SdkPreferences.getInstance(context).setGiftballLongshowSwitch(
						ids);
			}
			if (json.has("GIFTBALL_SHOW_TIME")) {
				int ids = json.optInt("GIFTBALL_SHOW_TIME");
				SdkPreferences.getInstance(context)
						.setGiftballShowTime(ids);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return null;
	}

}
