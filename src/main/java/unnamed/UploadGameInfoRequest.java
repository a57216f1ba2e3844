/*
 * Parses the caller's game-info JSON, adds the stored user's display name as pid and posts it
 * under uploadGameBean to uploadgameinfo; the response is ignored.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/** 上传游戏信息 */
public class UploadGameInfoRequest extends BaseRequest {
	private JSONObject gameInfo;

	public UploadGameInfoRequest(MainActivityProxy mainActivityProxy, String gameInfoJson) {
		super(mainActivityProxy);
		// If parsing fails, gameInfo stays null and the exception is dropped; if only the pid put
		// fails, the parsed object is kept without a pid.
		try {
			gameInfo = new JSONObject(gameInfoJson);
			gameInfo.put("pid", SdkPreferences.getInstance(context).getUserInfo().getDisplayName());
		} catch (Exception e) {
		}
	}

	@Override
	public void putRequestParams(JSONObject request) throws Exception {
		request.put("uploadGameBean", gameInfo);
	}

	@Override
	public String getApiName() {
		return "uploadgameinfo";
	}

	@Override
	public Object parseResponse(int code, JSONObject response) throws Exception {
		return null;
	}
}
