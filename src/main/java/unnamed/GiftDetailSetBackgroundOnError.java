/*
 * Runnable that GiftDetailImageListener posts from onImageLoaded, only when the image URL matches
 * the current gift's icon URL. It sets the delivered drawable as the background of the page's icon
 * view.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;

/**
 * 礼包详情页面图标加载失败时更新
 */
final class GiftDetailSetBackgroundOnError implements Runnable {
	
	/**
	 * Gives access to the page through the listener, whose page field is read when run executes.
	 */
	final GiftDetailImageListener owner; //图表加载监听类
	private final Drawable drawable ; //当前图标对象
	
	/**
	 * 构造器
	 * @param owner 图表加载监听类
	 * @param drawable 当前图标对象
	 */
	GiftDetailSetBackgroundOnError(GiftDetailImageListener owner, Drawable drawable) {
		this.owner = owner;
		this.drawable = drawable;
	}
	
	@Override
	public final void run() {
		GiftDetailPage.getIconView(owner.page).setBackgroundDrawable(drawable);
	}
}
