/*
 * Shows a one-line text-link notice as a panel across the top of the host activity's window. The
 * constructor inflates the layout from the proxy's resources and adds it to the window hidden;
 * loadContent then fetches the notice by id and posts a TextLinkShowTask to the UI thread, which
 * fills in the text and reveals it. Tapping the text hides the panel and opens a page chosen by
 * contentType; tapping the close icon only hides it. Both taps queue an operation-log request
 * through report, and dismiss detaches the view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONObject;

/**
 * 窗口顶部的文字链通知浮层
 */
public final class TextLinkPopup
		implements
		View.OnClickListener {

	/**
	 * Static, so one flag is shared by every instance; TextLinkShowTask sets it true, and only
	 * setShown sets it otherwise.
	 */
	public static boolean shown = false;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	View view;
	private ImageView closeButton;
	TextView textView;
	String summary;
	private String url;
	private String title;
	private long activityId;
	private int contentType;
	long id;
	private Activity activity;

	private String h5CallBackUrl;
	private int flag;

	MainActivityProxy proxy;

	public static void setShown(boolean shown) {
		TextLinkPopup.shown = shown;
	}

	public static boolean isShown() {
		return shown;
	}

	public TextLinkPopup(final MainActivityProxy proxy, Activity activity) {
		this.proxy = proxy;
		this.activity = activity;
		try {

			// 配置layoutParams
			layoutParams = new WindowManager.LayoutParams();
			windowManager = this.activity.getWindowManager();
			// A panel window with FLAG_NOT_FOCUSABLE sits over the activity without taking key
			// focus from it.
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.x = 0;

			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			if (this.proxy != null && activity != null) {
				LayoutInflater ft = activity.getLayoutInflater();

				view = ft.inflate(proxy.getResources().getLayout(
						R.layout.textlink), null);
			}

			view.setBackgroundDrawable(loadDrawable(R.drawable.anzhi_textlink));
			windowManager.addView(view, layoutParams);
			// The two children are found by tag; onClick later compares their ids to tell which
			// was tapped.
			textView = (TextView) view.findViewWithTag("azplg_textlink_textlink_text");
			closeButton = (ImageView) view.findViewWithTag("azplg_textlink_close_textlink");
			textView.setOnClickListener(this);
			closeButton.setOnClickListener(this);
			closeButton.setImageDrawable(loadDrawable(R.drawable.anzhi_clear_account));
			// The panel is attached now but stays hidden until TextLinkShowTask reveals it.
			view.setVisibility(View.GONE);

		} catch (Exception e) {
			Logger.b(e);
		}
	}

	public final void loadContent(long id) {
		NoticeContentAfterSignRequest request = new NoticeContentAfterSignRequest(
				proxy, id);
		int result = request.execute();
		// On any code other than 200 the fields keep their earlier values, but the show task is
		// still posted below; a null JSON result instead returns without posting.
		if (result == 200) {
			JSONObject json = (JSONObject) request.getResult();
			if (json == null) {
				return;
			} else {
				this.url = json.optString("url");
				this.summary = json.optString("summary");
				this.id = json.optLong("id");
				this.title = json.optString("title");
				this.contentType = json.optInt("contentType");
				this.activityId = json.optLong("activityId");
				// ext1 is a nested JSON string whose h5CallBackUrl, and that URL's flag query
				// parameter, feed the contentType 3 branch of onClick; a parse failure is only
				// printed and leaves flag unchanged.
				String ext1 = json.optString("ext1");
				if (!TextUtils.isEmpty(ext1)) {
					try {
						JSONObject jsonExt = new JSONObject(ext1);
						h5CallBackUrl = jsonExt.optString("h5CallBackUrl");
						flag = SystemInfo.parseIntOrZero((String) QueryParser.parseQuery(h5CallBackUrl).get("flag"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Views may only be changed on the UI thread, and a finishing activity gets no post.
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new TextLinkShowTask(this));
		}

	}

	private Drawable loadDrawable(int resId) {
		// Returns null when the proxy has no resources, leaving the background or icon unset.
		if (proxy.getResources() == null) {
			return null;
		}
		return proxy.getResources().getDrawable(resId);
	}

	/**
	 * Dismiss the pop window.
	 */
	public final void dismiss() {
		try {
			// Both references are cleared after removal, so a second call does nothing.
			if (windowManager != null && view != null) {
				windowManager.removeView(view);
				windowManager = null;
				view = null;
			}
		} catch (Exception e) {
			Logger.b(e);
		}

	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == textView.getId()) {
			Intent intent = new Intent();
			StatCodes.reportEventWithValue(proxy, StatCodes.eventCode128_101, id);
			// Content type 3 opens h5CallBackUrl from ext1, with the orientation derived from
			// flag; the panel is hidden and the report queued before the activity starts.
			if (contentType == 3) {// H5 页面
				H5LaunchParams params = new H5LaunchParams();
				params.url = h5CallBackUrl;
				params.fromType = 1;
				params.path = 100003;
				if (BitUtils.getBit(flag, 3, 0) == 1) {
					params.screenOrientation = 1;
				} else {
					params.screenOrientation = 0;
				}
				intent.putExtra("H5_URL", h5CallBackUrl);
				intent.putExtra("H5_FROMTYPE", 1);
				intent.putExtra("H5_PATH", 100003);
				intent.putExtra("H5_SCREENORIENTATION", params.screenOrientation);
				intent.setClassName(
						activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "H5_WEB_GAME_PAGE");
				view.setVisibility(View.GONE);
				// 上报操作日志
				report(0);
				activity.startActivity(intent);
			} else if (contentType == 1) {

				// 通知
				String formatArgumentCode = "appkey="
						+ PrefsStore.getInstance(activity).getAppKey()
						+ "&sid="
						+ Uri.encode(Uri.encode(PrefsStore.getInstance(activity).getUserInfo().sessionToken));
				String noticeUrl;
				if (url.contains("?")) {
					noticeUrl = url + "&" + formatArgumentCode;
				} else {
					noticeUrl = url + "?" + formatArgumentCode;
				}
				intent.putExtra(LoadUrlWebPage.noticeExtra, noticeUrl);
				intent.putExtra(LoadUrlWebPage.titleExtra, title);
				intent.putExtra(LoadUrlWebPage.orientationExtra, 2);
				intent.setClassName(
						activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "NOTICE_DEAIL");
				activity.startActivity(intent);
				view.setVisibility(View.GONE);
				// 上报操作日志
				report(0);
			} else {
				// Every other content type passes url, title and activityId to the same agency
				// activity under another switch target.
				intent.putExtra("SOURCE_TYPE", 0);
				intent.putExtra("EXTRA_GET_AC_BEFORE_LOAD", true);
				intent.putExtra("EXTRA_URL", url);
				intent.putExtra("EXTRA_TITLE", title);
				intent.putExtra("EXTRA_AID", activityId);
				intent.setClassName(
						activity.getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
				intent.putExtra("EXTRA_SWITCH", true);
				intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ACTION_ACTION");
				activity.startActivity(intent);
				view.setVisibility(View.GONE);
				// 上报操作日志
				report(0);
			}
		} else if (v.getId() == closeButton.getId()) {
			// Closing only hides the view, which stays attached until dismiss; type 1 marks a
			// close, while taps on the text report 0.
			this.view.setVisibility(View.GONE);
			// 上报操作日志
			report(1);
		}

	}

	private void report(int type) {
		// Each call builds a fresh request with the notice id and type and hands it to
		// ParallelTaskPool rather than executing it in the click handler.
		final OperationLogRequest2 task = new OperationLogRequest2(proxy, id, type);
		ParallelTaskPool.execute(new ReportRunnable(TextLinkPopup.this, task));
	}

}
