/*
 * Builds a user action log record for the ual endpoint from a page and node pair. Which
 * constructor is used decides the extras: a business id, a content id, a URL, or four extension
 * strings. buildParams always puts all nine fields, so numbers a constructor did not set go out as
 * 0, and null strings are dropped, because JSONObject.put with a null value removes the key. The
 * reply is ignored, and a stored ual URL can replace the default host.
 */
package unnamed;

import android.content.Context;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

public final class UserActionLogRequest extends BaseRequest
{
  private final String bizIdKey = "bzID";
  private int bizId;
  private long contentId;
  private final String contentIdKey = "bzcontentID";
  private final String ext1Key = "ext1";
  private String ext1Value;
  private final String ext2Key = "ext2";
  private String ext2Value;
  private final String ext3Key = "ext3";
  private String ext3Value;
  private final String ext4Key = "ext4";
  private String ext4Value;
  private final String nodeKey = "bzNode";
  private int page;
  private final String pageKey = "bzPage";
  private int node;
  private String url;
  private final String urlKey = "bzUrl";

  /**
   * pageAndNode needs at least two entries, index 0 for the page and index 1 for the node; a
   * shorter array throws ArrayIndexOutOfBoundsException in any constructor.
   */
  public UserActionLogRequest(MainActivityProxy proxy, int[] pageAndNode)
  {
    super(proxy);
    this.page = pageAndNode[0];
    this.node = pageAndNode[1];
  }

  public UserActionLogRequest(MainActivityProxy proxy, int[] pageAndNode, int bizId)
  {
    super(proxy);
    this.page = pageAndNode[0];
    this.node = pageAndNode[1];
    this.bizId = bizId;
  }

  public UserActionLogRequest(MainActivityProxy proxy, int[] pageAndNode, int bizId, String url)
  {
    super(proxy);
    this.page = pageAndNode[0];
    this.node = pageAndNode[1];
    this.bizId = bizId;
    this.url = url;
  }

  public UserActionLogRequest(MainActivityProxy proxy, int[] pageAndNode, long contentId)
  {
    super(proxy);
    this.page = pageAndNode[0];
    this.node = pageAndNode[1];
    this.contentId = contentId;
  }

  public UserActionLogRequest(MainActivityProxy proxy, int[] pageAndNode, long contentId, String url)
  {
    super(proxy);
    this.page = pageAndNode[0];
    this.node = pageAndNode[1];
    this.contentId = contentId;
    this.url = url;
  }

  public UserActionLogRequest(MainActivityProxy proxy, int[] pageAndNode, String ext1Value, String ext2Value, String ext3Value, String ext4Value)
  {
    super(proxy);
    this.page = pageAndNode[0];
    this.node = pageAndNode[1];
    this.ext1Value = ext1Value;
    this.ext2Value = ext2Value;
    this.ext3Value = ext3Value;
    this.ext4Value = ext4Value;
  }

  @Override
  public final void buildParams(JSONObject params)
    throws Exception
  {
    params.put("bzPage", this.page);
    params.put("bzNode", this.node);
    // Example: the (proxy, {3, 5}, 42L) constructor yields bzPage 3, bzNode 5, bzID 0 and
    // bzcontentID 42; a plain int 42 would pick the bizId constructor instead.
    params.put("bzID", this.bizId);
    params.put("bzUrl", this.url);
    params.put("bzcontentID", this.contentId);
    params.put("ext1", this.ext1Value);
    params.put("ext2", this.ext2Value);
    params.put("ext3", this.ext3Value);
    params.put("ext4", this.ext4Value);
  }

  @Override
  public final String getApiName()
  {
    return "ual";
  }

  @Override
  public final Object parseResponse(int statusCode, JSONObject response)
    throws Exception
  {
    return null;
  }

  @Override
  public final String getBaseUrl()
  {
    Context context = this.context;
    // configured action log server, or the default one
    String baseUrl = !StringUtils.isEmpty(PrefsStore.getInstance(context).getUalUrl(), false)
      ? PrefsStore.getInstance(context).getUalUrl()
      : "http://ual.user.appcenter.example";
    // The path is appended as is to whichever host was chosen, with no trimming of the stored
    // value.
    return baseUrl + "/web/sdk/v4/";
  }
}
