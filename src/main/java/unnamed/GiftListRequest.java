package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses gifts the same way as GiftVipListRequest, but the API name comes from the caller and FROM
 * is also sent.
 */
public class GiftListRequest extends BaseRequest2<List<GiftbagInfo>> {

    private String packageName;

    private int listIndexStart;

    /**
     * Returned as the API name, so the caller picks the endpoint.
     */
    private String action;

    private int listIndexSize;

    private int from;

    private String keyListIndexStart = "LIST_INDEX_START";

    private String keyListIndexSize = "LIST_INDEX_SIZE";

    @Override
    public List<GiftbagInfo> parseResponse(String response) {
        return parseGifts(response);
    }

    public GiftListRequest(MainActivityProxy mainActivityProxy,
                           String action, String packageName,
                           int listIndexStart, int listIndexSize, int from) {

        super(mainActivityProxy);
        this.action = action;
        this.packageName = packageName;
        this.listIndexStart = listIndexStart;
        this.listIndexSize = listIndexSize;
        this.from = from;
    }

    @Override
    protected boolean handlesForbidden() {
        return true;
    }

    @Override
    public void fillParams(JSONObject params) {

        try {
            params.put(this.keyListIndexStart, this.listIndexStart);
            params.put(this.keyListIndexSize, this.listIndexSize);
            params.put("PACKAGE_NAME", packageName);
            params.put("FROM", this.from);

        } catch (Exception e) {

            Logger.logError(e);
        }

    }

    @Override
    protected String getApiName() {
        return this.action;
    }

    public List<GiftbagInfo> parseGifts(String result) {
        List<GiftbagInfo> list = null;
        try {
            JSONObject json = new JSONObject(result);
            String jsonString = json.optString("DATA");

            list = parseGiftList(jsonString);
        } catch (Exception e) {
            Logger.logError(e);
        }
        // Null when the body is not JSON or DATA is missing or empty.
        return list;
    }

    public List<GiftbagInfo> parseGiftList(String json) {
        List<GiftbagInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            // The tip time is saved before parsing starts, so a failed parse still updates it.
            SdkPreferences.getInstance(context).setTipGift(getTimestamp());
            List<GiftbagInfo> gifts = new ArrayList<GiftbagInfo>();

            try {

                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is parsed from its string form, so nested arrays and arrays
                    // encoded as strings both work.
                    JSONArray subArray = new JSONArray(jsonArray.optString(i));

                    GiftbagInfo gift = new GiftbagInfo();

                    gift.setGiftId(subArray.optLong(0));
                    gift.setGiftTag(subArray.optString(1));
                    gift.setGiftIcon(subArray.optString(2));
                    gift.setGiftSubtitle(subArray.optString(3));
                    gift.setGiftBanner(subArray.optString(4));

                    gift.setGiftCode(subArray.optString(5));
                    gift.setGiftName(subArray.optString(6));
                    gift.setGiftWeight(subArray.optInt(7));
                    gift.setCategory(subArray.optInt(8));
                    gift.setGiftCount(subArray.optInt(9));

                    gift.setGiftPriority(subArray.optInt(10));
                    gift.setGiftEndTime(subArray.optLong(11));
                    gift.setGiftStatus(subArray.optInt(12));
                    // Indices 13, 19 to 22 and 24 are not read.
                    applyGiftExtra(gift, subArray.optString(14));

                    gift.setExchangeCost(subArray.optLong(15));
                    gift.setExchangeNote(subArray.optString(16));
                    gift.setUsageInfo(subArray.optString(17));
                    gift.setUsageTip(subArray.optString(18));
                    // The display tag always copies the gift tag.
                    gift.setDisplayTag(gift.getGiftTag());
                    gift.setGiftDetail(subArray.optString(23));
                    gift.setVersionCode(subArray.optInt(25));

                    gifts.add(gift);
                }
                // Assigned only after every entry parses, so any bad entry leaves the result null.
                list = gifts;

            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return list;
    }

    /**
     * Slot 14 names the gift's game as the app-detail requests do (ID, SOFT_NAME, SOFT_PACKAGENAME,
     * SOFT_VERSION, SOFT_SIZE, DOWNLOAD_URL): GiftManager checks it is installed before a gift is
     * taken, and offers its download otherwise. The other gift-list requests read it here too.
     */
    static void applyGiftExtra(GiftbagInfo gift, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject app = new JSONObject(text);
            gift.setAppId(app.optLong("ID"));
            gift.setAppName(app.optString("SOFT_NAME"));
            gift.setPackageName(app.optString("SOFT_PACKAGENAME"));
            gift.setVersionName(app.optString("SOFT_VERSION"));
            gift.setFileSize(app.optLong("SOFT_SIZE"));
            gift.setDownloadUrl(app.optString("DOWNLOAD_URL"));
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
