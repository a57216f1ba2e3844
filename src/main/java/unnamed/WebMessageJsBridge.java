package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.WebMessageDetailPage;

/**
 * 消息详情网页的JS接口（ToActionDetail）：网页通过它打开消息所属的活动详情
 */
public final class WebMessageJsBridge {
	final WebMessageDetailPage page;

	public WebMessageJsBridge(WebMessageDetailPage page) {
		this.page = page;
	}

	/**
	 * Opens the activity page for the given address, with the activity id the message was opened
	 * with. An empty address is ignored.
	 */
	@JavascriptInterface
	public final void toActionDetail(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_AID", WebMessageDetailPage.getActivityId(this.page));
		this.page.startPage(ActionWebViewPage.class, intent);
	}
}
