package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through activity entries, building one CertificateInfo per positional array.
 */
public class ActivityListRequest extends BaseRequest2 {

    /**
     * These defaults are always overwritten by the only constructor.
     */
    private int listIndexStart = 0;

    private int listSize = 10;

    private int specialType = 1;

    private int memberAction = 0;

    @Override
    public Object parseResponse(String response) {
        return parseActivities(response);
    }

    public ActivityListRequest(MainActivityProxy mainActivityProxy,
                               int listIndexStart, int listIndexSize, int specialType) {
        super(mainActivityProxy);
        this.listIndexStart = listIndexStart;
        this.listSize = listIndexSize;
        this.specialType = specialType;
    }

    @Override
    public void fillParams(JSONObject jSONObject) {
        try {
            jSONObject.put("LIST_INDEX_START", this.listIndexStart);
            jSONObject.put("LIST_INDEX_SIZE", this.listSize);
            jSONObject.put("SPECIAL_TYPE", this.specialType);
            // MEMBER_ACTION follows specialType: 3 maps to 2, 4 maps to 3, and any other value
            // keeps 0.
            if (this.specialType == 3) {
                memberAction = 2;
            }
            if (this.specialType == 4) {
                memberAction = 3;
            }
            jSONObject.put("MEMBER_ACTION", memberAction);
        } catch (Exception localJSONException) {
        }
    }

    @Override
    protected boolean handlesForbidden() {
        return true;
    }

    @Override
    protected String getApiName() {
        return "ACTIVITY_LIST";
    }

    public List<CertificateInfo> parseActivities(
            String response) {
        List<CertificateInfo> list = null;
        // Returns null for any status other than 200, or when DATA is not an array. A parse error
        // partway through returns the entries built so far.
        if (getCode() == 200) {

            try {
                JSONObject json = new JSONObject(response);

                JSONArray jsonArray = json.optJSONArray("DATA");

                if (jsonArray == null) {
                    return null;
                }
                list = new ArrayList<CertificateInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray subArray = jsonArray.optJSONArray(i);
                    CertificateInfo activity = new CertificateInfo();
                    // TMS and AC are top-level values, the same for every entry. TMS is scaled by
                    // 1000, e.g. 1500000000 becomes 1500000000000.
                    long systemTime = json.optLong("TMS");
                    activity.setAmount(systemTime * 1000);
                    activity.setLink(json.optString("AC"));

                    activity.setStartTime(subArray.optLong(0));
                    activity.setTitle(subArray.optString(1));
                    activity.setDescription(subArray.optString(2));
                    // Index 2 feeds both the description and the image.
                    activity.setImage(subArray.optString(2));

                    activity.setCode(subArray.optString(3));
                    activity.setType(subArray.optInt(4));

                    activity.setSubtitle(subArray.optString(5));
                    activity.setUrl(subArray.optString(6));

                    // Indices 7 and 8 are scaled by 1000, while the start time at index 0 is
                    // stored as received.
                    long endTime = subArray.optLong(7) * 1000;
                    activity.setEndTime(endTime);
                    long validTime = subArray.optLong(8) * 1000;
                    activity.setValidTime(validTime);

                    activity.setStatus(subArray.optInt(10));

                    activity.setCount(subArray.optInt(11));
                    list.add(activity);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return list;
    }
}
