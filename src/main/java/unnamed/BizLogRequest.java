/*
 * Builds a log request from a page and node pair plus an optional id, url, content id and four
 * extra strings. Each constructor copies the first two biz entries and whichever optional values
 * it takes. putRequestParams writes every field under the fixed keys below, and the request goes
 * to ContextUtils.getBizLogUrl with API name "ual" while reading nothing back.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public class BizLogRequest extends BaseRequest {
    private final String pageKey = "bzPage";
    private final String nodeKey = "bzNode";
    private final String idKey = "bzID";
    private final String urlKey = "bzUrl";
    private final String contentIdKey = "bzcontentID";
    private final String ext1Key = "ext1";
    private final String ext2Key = "ext2";
    private final String ext3Key = "ext3";
    private final String ext4Key = "ext4";

    private int page;
    private int node;
    private int id;
    private String url;
    private long contentId;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;

    /**
     * biz needs at least two entries: index 0 becomes the page and index 1 the node. A shorter
     * array throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public BizLogRequest(MainActivityProxy context, int[] biz) {
        super(context);
        this.page = biz[0];
        this.node = biz[1];
    }

    public BizLogRequest(MainActivityProxy context, int[] biz, int id) {
        super(context);
        this.page = biz[0];
        this.node = biz[1];
        this.id = id;
    }

    public BizLogRequest(MainActivityProxy context, int[] biz, int id, String url) {
        super(context);
        this.page = biz[0];
        this.node = biz[1];
        this.id = id;
        this.url = url;
    }

    /**
     * An int argument in this position selects the id constructors above; only a long, such as
     * 10L, reaches the content id overloads.
     */
    public BizLogRequest(MainActivityProxy context, int[] biz, long contentId, String url) {
        super(context);
        this.page = biz[0];
        this.node = biz[1];
        this.contentId = contentId;
        this.url = url;
    }

    public BizLogRequest(MainActivityProxy context, int[] biz, long contentId) {
        super(context);
        this.page = biz[0];
        this.node = biz[1];
        this.contentId = contentId;
    }

    public BizLogRequest(MainActivityProxy context, int[] biz, String ext1, String ext2, String ext3, String ext4) {
        super(context);
        this.page = biz[0];
        this.node = biz[1];
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
    }

    @Override
    public void putRequestParams(JSONObject object) throws Exception {
        object.put(this.pageKey, page);
        object.put(this.nodeKey, node);
        // Int and long fields are written as 0 when no constructor set them, while JSONObject.put
        // drops the key for a null url or ext string. For biz {3, 4} and id 10 the body holds
        // bzPage 3, bzNode 4, bzID 10, bzcontentID 0 and no bzUrl.
        object.put(this.idKey, id);
        object.put(this.urlKey, url);
        object.put(this.contentIdKey, contentId);
        object.put(this.ext1Key, ext1);
        object.put(this.ext2Key, ext2);
        object.put(this.ext3Key, ext3);
        object.put(this.ext4Key, ext4);
    }

    @Override
    public Object parseResponse(int status, JSONObject json) throws Exception {
        return null;
    }

    @Override
    public String getApiName() {
        return "ual";
    }

    @Override
    public String getBaseUrl() {
        return ContextUtils.getBizLogUrl(this.context);
    }

}
