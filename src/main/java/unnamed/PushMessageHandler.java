package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.PushShowInfo;

import org.json.JSONObject;

/**
 * 收到推送时发通知：推送数据（JSON）里的标题、内容、展示形式（1 普通，2 大图）、内容类型（content_type，
 * 5 为礼包发布）和图片地址填入 PushShowInfo，点击通知时整条数据随 ANZHI_PUSH 交给 MainActivityProxy
 */
public final class PushMessageHandler implements PushManager.PushListener {

	final MainActivityProxy proxy;

	public PushMessageHandler(MainActivityProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void onPush(int pid, String data) {
		try {
			JSONObject push = new JSONObject(data);
			PushShowInfo info = new PushShowInfo();
			info.setType(pid);
			info.setTitle(push.optString("title"));
			info.setContent(push.optString("content"));
			info.setDisplayMode(push.optInt("style", 1));
			info.setActionType(push.optInt("content_type"));
			info.setImageUrl(push.optString("icon_url"));
			info.setActionUrl(push.optString("image_url"));
			NotificationHelper.getInstance(proxy).showPushNotification(info, push);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
