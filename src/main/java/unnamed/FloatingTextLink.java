/*
 * Shows a one-line text banner as a non-focusable panel window across the top of the host
 * activity, hidden until content arrives. The constructor builds and attaches the view through
 * createView. loadContent then fetches content by id, stores its fields, and posts a UI-thread
 * task that fills in the text and makes the banner visible. A tap on the text starts an activity
 * chosen by contentType, notifies the host and logs the action in the background. A tap on the
 * close button only notifies the host and logs behavior 1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

import java.util.Map;

/**
 * 悬浮文字链
 */

public class FloatingTextLink implements OnClickListener {

	/**
	 * The proxy supplies the plugin's resources, login state, toasts and stat reporting to every
	 * method here.
	 */
	private MainActivityProxy proxy;
	private WindowManager windowManager;
	private LayoutParams layoutParams;

	private View rootView;
	private TextView textView;
	private ImageView closeButton;

	/**
	 * loadContent fills these fields and onClick reads them. On a non-200 response or a missing
	 * ext1 they keep their earlier values.
	 */
	private String url, summary, h5CallbackUrl, activityType, jump, title;
	private long itemId, activityId;
	private int contentType, flag;
	private Activity activity;
	/**
	 * Static and public, so all instances share it. loadContent's UI task sets it true even when
	 * the banner then stays hidden, for example when summary is empty.
	 */
	public static boolean shown = false;

	public static void setShown(boolean shown) {
		FloatingTextLink.shown = shown;
	}

	public static boolean isShown() {
		return shown;
	}

	/**
	 * The view is created and attached at construction, so the activity must already have a
	 * window.
	 */
	public FloatingTextLink(MainActivityProxy proxy, Activity activity) {
		this.proxy = proxy;
		this.activity = activity;
		createView();
	}

	@SuppressLint("InlinedApi")
	public void createView() {

		// Any exception here is only logged, leaving later fields null. loadContent checks
		// textView and rootView for null, but no click listener is registered in that case.
		try {
			layoutParams = new WindowManager.LayoutParams();

			windowManager = activity.getWindowManager();

			// A panel type attaches the banner to the activity's own window. FLAG_NOT_FOCUSABLE
			// keeps key input going to the window beneath it.
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// y is left at its default of 0, so the full-width, content-height strip sits at the
			// top-left.
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = 0;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;

			// inflateView returns null when proxy or activity is null, and the next line then
			// throws into the catch below.
			rootView = inflateView(R.layout.textlink);

			rootView.setBackgroundDrawable(loadDrawable(R.drawable.anzhi_textlink));

			windowManager.addView(rootView, layoutParams);
			
			// The child views are found by the tag strings set in the layout, not by ids.
			textView = (TextView) rootView.findViewWithTag("azplg_textlink_textlink_text");
			closeButton = (ImageView) rootView.findViewWithTag("azplg_textlink_close_textlink");

			textView.setOnClickListener(this);
			closeButton.setOnClickListener(this);

			closeButton.setImageDrawable(loadDrawable(R.drawable.anzhi_clear_account));

			// The banner starts hidden, and only loadContent's UI task makes it visible.
			rootView.setVisibility(View.GONE);

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * 加载内容
	 */
	public void loadContent(long id) {

		// execute() returns the response code, so this method waits for the request on the calling
		// thread. Only the view update is moved to the UI thread.
		NoticeContentAfterSignRequest request = new NoticeContentAfterSignRequest(proxy, id);

		int responseCode = request.execute();
		if (responseCode == 200) {
			JSONObject json = (JSONObject) request.getData();
			if (json == null) {
				return;
			}
			url = json.optString("url");
			summary = json.optString("summary");
			itemId = json.optLong("id");
			title = json.optString("title");
			contentType = json.optInt("contentType");//3H5游戏
			activityId = json.optLong("activityId");
			String ext1 = json.optString("ext1");
			// ext1 is a JSON document stored as a string. A parse failure is printed and leaves
			// any fields not yet assigned at their earlier values.
			if (!TextUtils.isEmpty(ext1)) {
				try {
					JSONObject ext1Json = new JSONObject(ext1);
					h5CallbackUrl = ext1Json.optString("h5CallBackUrl");
					activityType = ext1Json.optString("activityType");
					jump = ext1Json.optString("jump");
					// The flag query parameter of the H5 callback URL becomes flag, which onClick
					// uses to pick the screen orientation.
					Map<?, ?> qryString = UrlParams.parseQuery(h5CallbackUrl);
					flag = SystemInfo.parseIntOrZero((String) qryString.get("flag"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The UI task is posted whatever the response code was, so an earlier summary can be shown
		// again.
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shown = true;
					// Together the two checks hide the banner only from logged-out users when
					// activityType is "3" or "4". For example, logged out with "4" passes the
					// first check and fails the second. A logged-in user passes both.
					if (proxy.isLoggedIn() || !"3".equals(activityType)) {
						if (proxy.isLoggedIn() || !"4".equals(activityType)) {
							if (!TextUtils.isEmpty(summary)) {
								if (textView != null) {
									textView.setText(summary);
								}
								if (rootView != null) {
									rootView.setVisibility(View.VISIBLE);
								}
								// The impression event is sent only when the banner is actually
								// made visible.
								StatCodes.reportEventWithValue(proxy, StatCodes.eventCode128_100, itemId);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 加载View
	 */
	private View inflateView(int id) {
		if (proxy == null || activity == null) {
			return null;
		}
		return activity.getLayoutInflater().inflate(proxy.getResources().getLayout(id), null);
	}

	/**
	 * 加载Drawable
	 */
	public Drawable loadDrawable(int resId) {
		// Only the resources are null-checked, so proxy itself must be non-null.
		if (proxy.getResources() == null) {
			return null;
		}
		return proxy.getResources().getDrawable(resId);
	}

	/**
	 * 隐藏并销毁
	 */
	public void dismiss() {
		// References are cleared after removal, so a second call does nothing. shown is not reset.
		try {
			if (windowManager != null && rootView != null) {
				windowManager.removeView(rootView);
				windowManager = null;
				rootView = null;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void notifyHost() {
		if (proxy != null) {
			proxy.rebuildFloatingWidget();
		}
	}

	@Override
	public void onClick(View v) {
		// Every content branch starts the same intermediary activity, and EXTRA_SWITCH_ACTIVITY
		// names the page it should open.
		if (v == textView) {
			Intent intent = new Intent();
			Logger.error("点击文字链titleType=" + contentType);
			StatCodes.reportEventWithValue(proxy, StatCodes.eventCode128_101, itemId);
			if (contentType == 3) {// 点击打开H5游戏
				
				H5LaunchParams taskInfo = new H5LaunchParams();
				taskInfo.url = h5CallbackUrl;
				taskInfo.openType = 1;
				taskInfo.path = 100003;
				// Orientation 1 is chosen when BitUtil reports 1 for flag, otherwise 0. Only this
				// value of taskInfo is copied into the intent.
				if (BitUtil.getBit(flag, 3, 0) == 1) {
					taskInfo.screenOrientation = 1;
				} else {
					taskInfo.screenOrientation = 0;
				}
				intent.putExtra("H5_URL", h5CallbackUrl);
				intent.putExtra("H5_FROMTYPE", 1);
				intent.putExtra("H5_PATH", 100003);
				intent.putExtra("H5_SCREENORIENTATION", taskInfo.screenOrientation);
				
				intent.setClassName(activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "H5_WEB_GAME_PAGE");
				
				// In this branch the host is notified and the click logged before the activity
				// starts. The other branches start it first.
				notifyHost();
				reportAction(0);
				activity.startActivity(intent);
			} else if (contentType == 1) {
				// The uid is encoded twice. For example, "a b" becomes "a%20b" and then "a%2520b".
				String addParam = "appkey=" + SdkPreferences.getInstance(activity.getApplicationContext()).getAppKey() + "&sid="
						+ Uri.encode(Uri.encode(SdkPreferences.getInstance(activity.getApplicationContext()).getUserInfo().getUid()));
				// A URL that already has a query gets "&", otherwise "?". For example, "p?a=1"
				// becomes "p?a=1&appkey=…".
				String fullUrl = url.contains("?") ? url + "&" + addParam : url + "?" + addParam;
				intent.putExtra(LoadUrlWebPage.noticeExtra, fullUrl);
				intent.putExtra(LoadUrlWebPage.titleExtra, title);
				intent.putExtra(LoadUrlWebPage.orientationExtra, 2);
				intent.setClassName(activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "NOTICE_DEAIL");
				activity.startActivity(intent);
				notifyHost();
				reportAction(0);
			} else if (contentType == 2) {
				UserAccount info = SdkPreferences.getInstance(activity).getUserInfo();
				intent.putExtra("SOURCE_TYPE", 0);
				intent.putExtra("EXTRA_GET_AC_BEFORE_LOAD", true);
				intent.putExtra("EXTRA_URL", url);
				intent.putExtra("EXTRA_TITLE", title);
				intent.putExtra("EXTRA_AID", activityId);
				intent.setClassName(activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);

				Logger.error("点击文字链actionJump=" + jump);

				if ("1".equals(jump)) {
					// For silver activities, level 0 shows a toast. Users with userType 0 or
					// bindCount 1 stop here without a launch, though the host is still notified
					// and the click logged. Others go to the payment page with BER_TYPE 2, and any
					// other level opens the activity.
					if (activityType.equals("4")) {// 银牌会员可见
						Logger.info("info.getShowBer()=" + info.getUserType() + " info.getMenber_b()=  " + info.getLevel());
						if (info.getLevel() == 0) {
							proxy.showToastSafe("该活动只有银牌会员用户可查看", Toast.LENGTH_SHORT);
							if (info.getUserType() == 0 || info.getBindCount() == 1) {
								notifyHost();
								reportAction(0);
								Logger.info("该活动只针对银牌会员用户，请先开通银牌会员");
								return;
							}
							intent.putExtra("BER_TYPE", 2);// 银牌
							intent.putExtra("EXTRA_SWITCH_ACTIVITY", "PAYMEMBER");
						} else {
							intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ACTION_ACTION");
						}
					} else if (info.getBindCount() == 0 && activityType.equals("3")) {// 金牌可见
						proxy.showToastSafe("该活动只针对金牌会员用户，请开通金牌会员", Toast.LENGTH_SHORT);
						if (info.getLevel() == 1) {
							Logger.info("该活动只针对金牌会员用户，请开通金牌会员");
							notifyHost();
							reportAction(0);
							return;
						}
						intent.putExtra("BER_TYPE", 1);// 金牌
						intent.putExtra("EXTRA_SWITCH_ACTIVITY", "PAYMEMBER");
					} else {
						intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ACTION_ACTION");
					}
				} else {
					// When jump is not "1", the activity page opens with no membership check.
					intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ACTION_ACTION");
				}

				activity.startActivity(intent);
				notifyHost();
				reportAction(0);
			}

		} else if (v == closeButton) {
			// This path neither hides nor removes the banner.
			notifyHost();
			reportAction(1);
		}
	}

	/**
	 * The request is built on the calling thread with the current itemId and run on TaskRunner.
	 * The call sites pass 0 for a content click and 1 for close.
	 */
	private void reportAction(final int behavior) {
		final OperationLogRequest2 request = new OperationLogRequest2(proxy, itemId, behavior);
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				request.execute();
			}
		});
	}
}
