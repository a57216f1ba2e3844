package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class UcextInfoRequest 
extends BaseRequest2<Object> 
{
	private JSONObject dbInfo;


	protected String getApiName() {
		return "KEY_UCEXT_INFO";
	}



	public UcextInfoRequest(Context ctx,
			JSONObject dbInfo) {
		super(ctx);
		this.dbInfo = dbInfo;
	}

	@Override
	public void fillParams(JSONObject json) {
		try {
			//DbInfo
			String encodDbInfo = RsaUtils.encryptWithDefaultKey(dbInfo.toString());
			json.put("DB_INFO", encodDbInfo);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public Object parseResponse(String response) {
		return null;
	}
}
