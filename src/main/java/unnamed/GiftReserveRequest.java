package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftReserveRequest extends BaseRequest2<Object[]>
{
    private long giftId;
    private int reserveState;

    @Override
	protected String getApiName() {
    	return "GIFT_RESERVE";
	}


	public GiftReserveRequest(MainActivityProxy ctx, int state, long id)
	{
		super(ctx);
		this.reserveState = state;
		this.giftId = id;
	}


	public void fillParams(JSONObject json)
    {
        try
        {
            json.put("GIFT_ID", giftId);
            json.put("RESERVE_STATE", reserveState);
        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }

	/**
	 * 返回 Object数组：
	 * 1.是否预定成功
	 * 2.礼包信息（GiftbagInfo）
	 */
	private Object[] result2;
	@Override
	public Object[] parseResponse(String response)
	{
		return parseGiftResult(response);
	}
	public Object[] parseGiftResult(String response){
		int isSuccess = 0;
		Object[] result2 = null;
		if(!TextUtils.isEmpty(response)){
			try {
				JSONObject responseContent = new JSONObject(response);
				isSuccess = responseContent.optInt("IS_SUCCESS");
				Logger.info("是否成功: "+isSuccess);
				JSONArray dataArray = responseContent.getJSONArray("DATA");
				GiftbagInfo gbi = new GiftbagInfo();
				if(!TextUtils.isEmpty(dataArray.toString())){
					gbi.setGiftBanner(dataArray.optString(0));
					gbi.setGiftCode(dataArray.optString(1));
					gbi.setGiftName(dataArray.optString(2));
					gbi.setGiftWeight(dataArray.optInt(3));
					gbi.setCategory(dataArray.optInt(4));
					gbi.setGiftCount(dataArray.optInt(5));//领取次数
					gbi.setGiftPriority(dataArray.optInt(6));
				}
				this.result2 = new Object[]{isSuccess,gbi};
				result2 = this.result2;
			} catch (Exception e) {
				Logger.logException(e);
			}
			return result2;
		}
		return result2;
	}
}
