package unnamed;

import android.content.Context;

/**
 * 插件升级后首次登录时执行一次：清除旧版本缓存在本地的消息数据，之后由消息同步从服务器重新获取
 */
public final class UpgradeHelper {

	private UpgradeHelper() {
	}

	/**
	 * The message table and the coupon-ball rows made from messages are emptied; NoticeManager's
	 * message sync fills them again from the server.
	 */
	public static void onUpgrade(Context context) {
		MessageDao.getInstance(context).clearAll();
		CertificateBallDao.getInstance(context).clearAll();
	}
}
