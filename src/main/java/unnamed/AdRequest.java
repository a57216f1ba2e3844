package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one ad slot and stores it. parseResponse returns null; results go to AdvertiseDao and
 * RecommendAppDao.
 */
public class AdRequest extends BaseRequest2 {
    private final String action = "UCSDK_AD";
    /**
     * Set only by parseAdDetail when the kind is 1, and read afterwards by the FLAG_HIGH check.
     */
    private int minOsVersion;
    private String deviceModel;

    public AdRequest(MainActivityProxy proxy) {
        super(proxy);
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
        try {
            JSONObject json = new JSONObject(data);
            String result = json.optString("DATA");
            JSONArray array = new JSONArray(result);
            // Only the first element of DATA is handled. It is itself a JSON text holding an
            // array.
            JSONArray dataArray = new JSONArray(array.optString(0));
            handleAdInfo(dataArray);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    private void handleAdInfo(JSONArray array) {
        CertificateFlags advertise = new CertificateFlags();
        try {
            advertise.setLevel(array.optInt(0));
            advertise.setBeginTime(array.optLong(1));
            // Must run before the FLAG_HIGH check below, because it sets the type, minOsVersion
            // and deviceModel that the check reads.
            parseAdDetail(array.optString(2), array.optInt(0), advertise);
            advertise.setEndTime(array.optLong(3));
            advertise.setExpireTime(array.optLong(4));

            advertise.setCode(array.optString(5));
            advertise.setOrder(array.optInt(6));
            advertise.setSort(array.optInt(7));
            // A FLAG_HIGH ad that fails the device check is neither saved nor has its image
            // loaded.
            if (advertise.getType() == CertificateFlags.FLAG_HIGH && !SystemInfo.isSdkVersionSupported(minOsVersion, deviceModel)) {
                Logger.logWarning("该手机不支持此h5游戏退出广告位");
                return;
            }
            advertise.setState(array.optInt(8));
            AdvertiseDao.getInstance(this.context).saveAdvertise(advertise);
            ImageLoader.getInstance(this.context).load(advertise.getDesc(), null);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private void parseAdDetail(String data, int by, CertificateFlags advertise) {
        try {
            List<DownloadRecord> apps = null;
            JSONArray array = new JSONArray(data);
            // Kind 1 fills this ad's details, kind 2 stores a list of recommended apps, and any
            // other kind leaves the ad untouched.
            if (by == 1) {
                advertise.setDesc(array.optString(0));
                advertise.setCount(array.optInt(1));
                advertise.setName(array.optString(2));
                advertise.setType(array.optInt(3));
                advertise.setAmount(array.optLong(4));
                int gotype = array.optInt(5);
                minOsVersion = array.optInt(6);
                deviceModel = array.optString(7);
                if (array.optInt(3) == CertificateFlags.FLAG_HIGH && gotype == 1) {
                    // Example: count 2 with FLAG_HIGH and gotype 1 becomes 6.
                    advertise.setCount(array.optInt(1) + 4);
                }
            } else if (by == 2) {
                apps = new ArrayList<DownloadRecord>();
                array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONArray subArray = new JSONArray(array.optString(i));
                    DownloadRecord app = new DownloadRecord();
                    app.setName(subArray.optString(0));
                    app.setPath(subArray.optString(1));
                    app.setUrl(subArray.optString(2));
                    app.setSize(subArray.optLong(3));
                    app.setMd5(subArray.optString(4));
                    app.setRemark(subArray.optString(5));
                    app.setSortOrder(subArray.optInt(6));
                    // Count holds the app's 0-based position in the list.
                    app.setCount(i);
                    app.setTime(advertise.getBeginTime());
                    apps.add(app);
                }
                // Apps are inserted before their images are requested. An empty list is still
                // passed to insert.
                RecommendAppDao.getInstance(this.context).insert(apps);
                if (apps != null && apps.size() > 0 && context != null) {
                    for (DownloadRecord app : apps) {
                        ImageLoader.getInstance(context).load(app.getUrl(), null);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    protected boolean shouldShowToast() {
        return false;
    }
}
