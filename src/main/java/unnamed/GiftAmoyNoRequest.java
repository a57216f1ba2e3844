package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * GET_GIFT_AMOYNO 获取领取礼包的Amoy码
 */
public class GiftAmoyNoRequest extends BaseRequest2<String[]>
{
    private long giftId;
    private int from;
    @Override
	protected String getApiName() {
    	return "GET_GIFT_AMOYNO";
	}
	public GiftAmoyNoRequest(MainActivityProxy ctx, long id, int from)
	{
		super(ctx);
		this.giftId = id;
		this.from = from;
	}


	public void fillParams(JSONObject json)
    {
        try
        {
            json.put("GIFT_ID", giftId);
			json.put("FROM", from);
        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }

	/**
	 * 返回String数组：
	 * <br/> 1.是否成功
	 * <br/> 2.STATE
	 * <br/> 3.GAME_KEY
	 */
	private String[] result3;
	@Override
	public String[] parseResponse(String response)
	{
		return parseAmoyNo(response);
	}
	public String[] parseAmoyNo(String response){
		String[] result3 = null;
		if(!TextUtils.isEmpty(response)){
			try {
				JSONObject responseContent = new JSONObject(response);
				int isSucess = responseContent.optInt("IS_SUCESSFUL");
				String amoyNum = responseContent.optString("STATE");
				String gameKey = responseContent.optString("GAME_KEY");
				Logger.info("是否领取成功: "+isSucess);
				this.result3 = new String[]{String.valueOf(isSucess),amoyNum,gameKey};
				result3 = this.result3;
			} catch (Exception e) {
				Logger.logException(e);
			}
			return result3;
		}
		return result3;
	}
}
