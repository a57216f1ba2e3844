package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;

/**
 * 礼包详情页面图标加载监听器
 */
public final class GiftDetailImageListener implements ImageLoadListener{
	
	final GiftDetailPage page;	// 礼包详情页面界面对象	
	
	/**
	 * 构造器
	 * @param page 礼包详情页面界面对象
	 */
	public GiftDetailImageListener(GiftDetailPage page){
		this.page = page;
	}

	/**
	 * 完成的监听方法
	 * @param icon 图标对象
	 * @param image_url 图标地址
	 */
	@Override
	public final void onImageDisplayed(Drawable icon, String image_url) {
		// Loads finish asynchronously; a result for any URL other than the current gift's icon is
		// dropped, so a stale icon does not replace it.
		if(image_url.equals(GiftDetailPage.getGiftInfo(page).getIconUrl()))// 判断是否为当前礼包的图标
			page.post(new GiftDetailSetBackgroundOnLoad(this, icon));
	}
	
	/**
	 * 失败的监听方法
	 * @param icon 图标对象
	 * @param image_url 图标地址
	 */
	@Override
	public final void onImageLoaded(Drawable icon, String image_url) {
		// Same check on failure; the error drawable is posted to the page, not set here.
		if(image_url.equals(GiftDetailPage.getGiftInfo(page).getIconUrl()))// 判断是否为当前礼包的图标
			page.post(new GiftDetailSetBackgroundOnError(this, icon));
	}
}
