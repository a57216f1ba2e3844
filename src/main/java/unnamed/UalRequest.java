/*
 * Sends one report built from a page and node pair plus optional values to the ual endpoint. Its
 * base URL comes from stored settings, with a fixed fallback. Each constructor sets a different
 * subset of bzID, bzUrl, bzcontentID and the four ext values, and fillParams writes all of them
 * every time. Unset numbers go out as 0, and null strings are left out because put with null drops
 * the key. The parsed result is always null.
 */
package unnamed;

import android.content.Context;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class UalRequest extends ApiRequest2
{

    /**
     * ai must hold at least two values: ai[0] becomes the page and ai[1] the node; any further
     * entries are ignored.
     */
    public UalRequest(MainActivityProxy mainactivityproxy, int ai[])
    {
        super(mainactivityproxy);
        pageKey = "bzPage";
        nodeKey = "bzNode";
        idKey = "bzID";
        urlKey = "bzUrl";
        contentIdKey = "bzcontentID";
        ext1Key = "ext1";
        ext2Key = "ext2";
        ext3Key = "ext3";
        ext4Key = "ext4";
        page = ai[0];
        node = ai[1];
    }

    /**
     * Adds a numeric bzID; contentId stays 0 and bzUrl null.
     */
    public UalRequest(MainActivityProxy mainactivityproxy, int ai[], int i)
    {
        super(mainactivityproxy);
        pageKey = "bzPage";
        nodeKey = "bzNode";
        idKey = "bzID";
        urlKey = "bzUrl";
        contentIdKey = "bzcontentID";
        ext1Key = "ext1";
        ext2Key = "ext2";
        ext3Key = "ext3";
        ext4Key = "ext4";
        page = ai[0];
        node = ai[1];
        bzId = i;
    }

    public UalRequest(MainActivityProxy mainactivityproxy, int ai[], int i, String s)
    {
        super(mainactivityproxy);
        pageKey = "bzPage";
        nodeKey = "bzNode";
        idKey = "bzID";
        urlKey = "bzUrl";
        contentIdKey = "bzcontentID";
        ext1Key = "ext1";
        ext2Key = "ext2";
        ext3Key = "ext3";
        ext4Key = "ext4";
        page = ai[0];
        node = ai[1];
        bzId = i;
        bzUrl = s;
    }

    /**
     * This long overload stores bzcontentID instead of bzID. An int literal such as 5 selects the
     * int constructor, so a value like 5L is needed to reach this one.
     */
    public UalRequest(MainActivityProxy mainactivityproxy, int ai[], long l)
    {
        super(mainactivityproxy);
        pageKey = "bzPage";
        nodeKey = "bzNode";
        idKey = "bzID";
        urlKey = "bzUrl";
        contentIdKey = "bzcontentID";
        ext1Key = "ext1";
        ext2Key = "ext2";
        ext3Key = "ext3";
        ext4Key = "ext4";
        page = ai[0];
        node = ai[1];
        contentId = l;
    }

    public UalRequest(MainActivityProxy mainactivityproxy, int ai[], long l, String s)
    {
        super(mainactivityproxy);
        pageKey = "bzPage";
        nodeKey = "bzNode";
        idKey = "bzID";
        urlKey = "bzUrl";
        contentIdKey = "bzcontentID";
        ext1Key = "ext1";
        ext2Key = "ext2";
        ext3Key = "ext3";
        ext4Key = "ext4";
        page = ai[0];
        node = ai[1];
        contentId = l;
        bzUrl = s;
    }

    /**
     * Sets only the four ext values, in order ext1 to ext4; both ids stay 0 and bzUrl stays null.
     */
    public UalRequest(MainActivityProxy mainactivityproxy, int ai[], String s, String s1, String s2, String s3)
    {
        super(mainactivityproxy);
        pageKey = "bzPage";
        nodeKey = "bzNode";
        idKey = "bzID";
        urlKey = "bzUrl";
        contentIdKey = "bzcontentID";
        ext1Key = "ext1";
        ext2Key = "ext2";
        ext3Key = "ext3";
        ext4Key = "ext4";
        page = ai[0];
        node = ai[1];
        ext1Value = s;
        ext2Value = s1;
        ext3Value = s2;
        ext4Value = s3;
    }

    /**
     * Declared to throw, so a put failure propagates to buildRequestBody, which logs it and sends
     * the body without params.
     */
    public final void fillParams(JSONObject jsonobject)
        throws Exception
    {
        jsonobject.put("bzPage", page);
        jsonobject.put("bzNode", node);
        jsonobject.put("bzID", bzId);
        jsonobject.put("bzUrl", bzUrl);
        jsonobject.put("bzcontentID", contentId);
        jsonobject.put("ext1", ext1Value);
        jsonobject.put("ext2", ext2Value);
        jsonobject.put("ext3", ext3Value);
        jsonobject.put("ext4", ext4Value);
    }

    public final String getApiName()
    {
        return "ual";
    }

    public final Object parseResponse(int i, JSONObject jsonobject)
        throws Exception
    {
        return null;
    }

    /**
     * Uses the stored UAL URL when it is not empty, otherwise a fixed host, then appends
     * /web/sdk/4/. A stored value X therefore becomes X/web/sdk/4/, and sendRequest then posts to
     * X/web/sdk/4/ual.
     */
    public final String getBaseUrl()
    {
    	Context context1 = context;
        Object obj;
        if (!StringUtils.isEmptyOrNull(PrefsStore.getInstance(context1).getUalUrl(), false))
            obj = PrefsStore.getInstance(context1).getUalUrl();
        else
            obj = "http://ual.user.store.example";
        obj = new StringBuilder(String.valueOf(obj));
        obj = (new StringBuilder(String.valueOf(((StringBuilder) (obj)).append("").toString()))).append("/web/sdk/4/").toString();
        return ((String) (obj));
    }

    private final String pageKey;
    private final String nodeKey;
    private final String idKey;
    private final String urlKey;
    private final String contentIdKey;
    private final String ext1Key;
    private final String ext2Key;
    private final String ext3Key;
    private final String ext4Key;
    private String ext1Value;
    private String ext2Value;
    private String ext3Value;
    private String ext4Value;
    private int page;
    private int node;
    private int bzId;
    private String bzUrl;
    private long contentId;
}
