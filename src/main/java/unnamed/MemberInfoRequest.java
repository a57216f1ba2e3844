/*
 * Queries the user's membership details for one berType and maps the reply into a
 * CertificateExtraInfo. The key names are kept as constant fields, and each value read is copied
 * into an info setter. The "ber" and "silverBer" values are also written to SdkPreferences as a
 * side effect. The request asks the base class to show an error dialog.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class MemberInfoRequest extends BaseRequest {

    private final String queryName = "queryMemberinfo";
    private final String albumKey="album";
    private final String chlKey="chl";
    private final String berKey="ber";
    private final String silverBerKey="silverBer";
    private final String berDressKey="berdress";
    private final String nicknameKey="nickname";
    private final String berTimeKey="bertime";
    private final String gponTitleKey="gpontle";
    private final String gponOrderKey="gponder";
    private final String berActTitleKey="beracttle";
    private final String berActOrderKey="beractder";
    private final String berActDressKey="beractdres";
    private final String berVipTitleKey="berviptle";
    private final String berVipOrderKey="bervipder";
    private final String berVipTipDressKey="berviptipdres";
    private final String berVipPageDressKey="bervippagdres";
    private final String berPonTitleKey="berponstle";
    private final String berPonOrderKey="berponsder";
    private final String berGexpKey="bergexp";
    private final String ponAmountKey="ponamount";
    private final String blankKey="";
    private int berType;


    @Override
    public Object parseResponse(int resultCode, JSONObject response) throws Exception {
        return parseMemberInfo(resultCode, response);
    }

    public MemberInfoRequest(MainActivityProxy proxy, int berType) {
        super(proxy);
        this.berType = berType;
    }

    @Override
    public void putRequestParams(JSONObject ret) throws Exception {
        ret.put("berType", berType);
    }

    @Override
    protected boolean shouldShowErrorDialog() {
        return true;
    }

    @Override
    public String getApiName() {
        return "queryMemberinfo";
    }


    /**
     * Parsing ignores the result code. An error reply therefore still updates preferences and
     * yields an info object holding empty strings and zeros for the absent keys. A null response
     * makes optInt throw a NullPointerException, which propagates because nothing here catches it.
     */
    public CertificateExtraInfo parseMemberInfo(int returncode, JSONObject response) throws Exception {
        Logger.debug("-----------" + response);
        CertificateExtraInfo info = new CertificateExtraInfo();

        // Preferences are updated before the info object is filled. The context used is the
        // application context from the proxy, not the request's context field.
        SdkPreferences.getInstance(proxy.getApplicationContext()).setCpsAndBer(response.optInt(berKey),response.optInt(silverBerKey));
        info.setIndex(response.optInt(berKey));
        info.setSize(response.optInt(silverBerKey));
        info.setCode(response.optString(albumKey));
        info.setUrl(response.optString(nicknameKey));
        info.setName(response.optString(berTimeKey));
        info.setImage(response.optString(gponTitleKey));
        info.setSign(response.optString(gponOrderKey));
        info.setColor(response.optString(berActTitleKey));
        info.setDesc(response.optString(berActOrderKey));
        info.setExtra(response.optString(berActDressKey));
        info.setPrize(response.optString(berVipTitleKey));
        info.setTime(response.optString(berVipOrderKey));
        info.setRule(response.optString(berVipTipDressKey));
        info.setPrice(response.optString(berVipPageDressKey));
        info.setStatus(response.optString(berPonTitleKey));
        info.setType(response.optString(berPonOrderKey));
        info.setShop(response.optString(berGexpKey));

        info.setTag(response.optString(berDressKey));
        // The berActDressKey value is read a second time here, so extra and note always hold the
        // same string.
        info.setNote(response.optString(berActDressKey));
        info.setText(response.optString(ponAmountKey));

        return info;
    }
}
