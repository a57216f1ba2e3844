package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.activity.WebStrategyDetailPage;

/**
 * 攻略详情游戏图标获取回调
 */
public final class WebStrategyImageCallback implements ImageLoadListener {
	/**
	 * Page whose game icon URL filters incoming images.
	 */
	final WebStrategyDetailPage page;

	public WebStrategyImageCallback(WebStrategyDetailPage page) {
		this.page = page;
	}

	@Override
	public final void onImageDisplayed(Drawable drawable, String url) {
		if (url.equals(WebStrategyDetailPage.getAppInfo(this.page).getAppName())) {
			// Message 1 sets the icon on the UI thread.
			this.page.postMessage(1, drawable);
		}
	}

	@Override
	public final void onImageLoaded(Drawable drawable, String url) {
		if (url.equals(WebStrategyDetailPage.getAppInfo(this.page).getAppName())) {
			this.page.postMessage(1, drawable);
		}
	}
}
