/*
 * Shows a web page where the user binds or changes a phone number or email. The "next" intent
 * extra chooses which, and the local user record is kept in step with what the page reports.
 * onPageCreate reads the extras, reports a page-view event and picks the title before the base
 * page's own creation runs. buildUrl encrypts the account, sid and current time into the URL's
 * data parameter. The page calls back through JsBridge to fetch device info, to report bind and
 * unbind results (which update UserManager and close the page) and to signal an expired login.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.UserManager;
import unnamed.ReportHelper;
import unnamed.CryptoUtil;
import unnamed.UrlConfig;
import unnamed.DeviceInfo;

/**
 * 绑定用户的邮箱、手机号的webview
 */
public class BindWebPage extends BaseWebViewPage {

	/**
	 * Intent extra key whose value, "tel" or "email", chooses the flow; the same name is reused as
	 * the query parameter appended to the page URL.
	 */
	public static String nextKey = "next";

	public static String dataSourceKey = "extra_data_source";

	/**
	 * Stays empty until onPageCreate. The page-view report treats anything but "email" as phone,
	 * the title treats anything but "tel" as email, and the JS callbacks act only on the exact
	 * values.
	 */
	private String bindType = "";

	private int dataSource;

	private String titleText = "";

	/**
	 * Read from the base page on creation; when it is 2, a successful bind sets RESULT_OK before
	 * the page finishes.
	 */
	private int requestCode = 0;

	@Override
	public void onPageCreate(Intent intent) {
		requestCode = getRequestCode();
		bindType = intent.getStringExtra(nextKey);
		dataSource = intent.getIntExtra(dataSourceKey, 0);

		// A null or unknown bind type is reported as the phone bind page.
		if ("email".equals(bindType)) {
			ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_EMAIL_BIND_PAGE, dataSource);
		} else {
			ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_TEL_BIND_PAGE, dataSource);
		}

		// With no bind type, super.onPageCreate is never called and the title stays empty.
		if (!TextUtils.isEmpty(bindType)) {
			if (bindType.equals("tel")) {
				// The title says "bind" when nothing is stored yet and "change" otherwise, so a
				// user with a phone on record sees the change-phone title.
				if (StringUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getPhone())) {
					titleText = "绑定手机";
				} else {
					titleText = "修改手机号";
				}
			} else {
				if (StringUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getEmail())) {
					titleText = "绑定邮箱";
				} else {
					titleText = "修改邮箱";
				}
			}
			// Called only after titleText and bindType are set, so any read of getTitleText or
			// buildUrl during base creation sees them.
			super.onPageCreate(intent);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void loadPage() {
		String url = buildUrl();
		webView.loadUrl(url);
	}

	@Override
	public String getTitleText() {
		return titleText;
	}

	@Override
	public String buildUrl() {
		String account = UserManager.getInstance(getApplicationContext()).getUserInfo().getAccount();

		// For a non-zero account type, everything from the last "@" onward is removed, so
		// "name@host" becomes "name"; an account without "@" is kept whole.
		if (UserManager.getInstance(getApplicationContext()).getUserInfo().getAccountType() != 0) {
			int index = account.lastIndexOf("@");
			if (index != -1) {
				account = account.substring(0, index);
			}
		}

		String sid = UserManager.getInstance(getApplicationContext()).getUserInfo().getSid();
		JSONObject req = new JSONObject();
		// JSON errors are only logged, so the payload may lack a field.
		try {
			req.put("account", account);
			req.put("sid", sid);
			req.put("timestamp", System.currentTimeMillis());
		} catch (Exception e) {
			Logger.log(e);
		}
		String data = null;
		// The JSON text is encrypted with getEncryptKey and then URL-encoded as UTF-8 so it can
		// sit in a query parameter. If either step throws, data stays null and StringBuilder
		// appends the text "null".
		try {
			data = URLEncoder.encode(CryptoUtil.encrypt(req.toString(), getEncryptKey()), "UTF-8");
		} catch (Exception e) {
			Logger.log(e);
		}

		StringBuilder url = new StringBuilder();
		url.append(UrlConfig.getBaseUrl(getApplicationContext()));
		url.append("mweb/account/1/security/bind/default?");
		url.append("hideHeader=true");
		url.append("&serviceId=");
		url.append("043");
		url.append("&serviceVersion=");
		url.append(DeviceInfo.getServiceVersion(getApplicationContext()));
		url.append("&serviceType=");
		url.append("0");
		url.append("&data=");
		url.append(data);

		// The base URL above already contains '?', so this check always picks '&'. The URL then
		// ends like ...&data=<encoded>&next=tel.
		if (!StringUtils.isEmpty(bindType)) {
			url.append((url.toString().indexOf('?') == -1) ? '?' : '&');
			url.append(nextKey);
			url.append('=');
			url.append(bindType);
		}
		return url.toString();
	}

	/**
	 * Formats the current local time with the pattern shown; getDeviceInfo uses it as the header
	 * time.
	 */
	private String getTimestampString() {
		return new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date(System.currentTimeMillis()));
	}

	@Override
	public String getEncryptKey() {
		return UrlConfig.getDefaultKey();
	}

	private JSONObject buildExtraInfo() {
		return null;
	}

	@Override
	protected int getSoftInputMode() {
		return 32;
	}

	@Override
	public void handleIntent(Intent intent) {
	}

	@Override
	public Object createJsBridge() {
		return new JsBridge();
	}

	@Override
	public String getBridgeName() {
		return "AnzhiActivitys";
	}

	/**
	 * Null or empty titles are ignored. If the page reports the unbind-email title while no phone
	 * is stored, the bind-phone title is shown instead. The same swap applies to unbind-phone when
	 * no email is stored.
	 */
	@Override
	public void updateTitle(String newTitle) {
		if (!TextUtils.isEmpty(newTitle) && !newTitle.equals("")) {
			titleText = newTitle;
			if (newTitle.equals("解绑邮箱") && TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getPhone())) {
				titleText = "绑定手机";
			}
			if (newTitle.equals("解绑手机号") && TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getUserInfo().getEmail())) {
				titleText = "绑定邮箱";
			}
			titleView.setText(titleText);
		}
	}

	class JsBridge {

		@JavascriptInterface
		public void unbindSuccess(String message) {
			// For "tel", clears the stored phone and marks it unbound; for "email", clears the
			// stored email. The page is finished in either case.
			Logger.log("unbindSuccess " + message);
			finishPage();
			if (bindType.equals("tel")) {
				UserManager.getInstance(getApplicationContext()).setPhone("");
				UserManager.getInstance(getApplicationContext()).setPhoneBound(false);
			}
			if (bindType.equals("email")) {
				UserManager.getInstance(getApplicationContext()).setEmail("");
			}
			finishPage();
		}

		@JavascriptInterface
		public String getDeviceInfo() {
			JSONObject deviceInfo = new JSONObject();
			try {
				String timestamp = getTimestampString();
				JSONObject header = new JSONObject();
				header.put("appkey", UserManager.getInstance(getApplicationContext()).getAppKey());
				header.put("version", DeviceInfo.getVersionName(getApplicationContext()));
				header.put("atype", "1");
				header.put("versioncode", DeviceInfo.getVersionCode(getApplicationContext()));
				header.put("sign", "");
				header.put("time", timestamp);
				header.put("c", DeviceInfo.getChannelCode(getApplicationContext()));
				deviceInfo.put("header", header);

				JSONObject body = new JSONObject();
				body.put("msg", "");

				JSONObject device = new JSONObject();
				device.put("deviceid", DeviceInfo.getDeviceId(getApplicationContext()));
				device.put("OS", "android");
				device.put("os_ver", android.os.Build.VERSION.RELEASE);
				device.put("net_type", DeviceInfo.getNetworkType(getApplicationContext()));
				device.put("appversion", DeviceInfo.getVersionCode(getApplicationContext()));
				device.put("channel", "Anzhi");
				device.put("device_type", android.os.Build.MODEL);
				device.put("net_server", DeviceInfo.getNetServer(getApplicationContext()));
				device.put("screen", DeviceInfo.getScreenSize(getApplicationContext()));
				device.put("imsi", DeviceInfo.getImsi(getApplicationContext()));
				device.put("mac", DeviceInfo.getMacAddress(getApplicationContext()));
				device.put("sdk", android.os.Build.VERSION.SDK);
				body.put("device", device);
				body.put("ext", buildExtraInfo());
				deviceInfo.put("body", body);
			} catch (Exception e) {
				Logger.log(e);
			}
			return CryptoUtil.encrypt(deviceInfo.toString(), "DEVICE_INFO_KEY_PLACEHOLDER");
		}

		@JavascriptInterface
		public void resLogin(String message) {
			// resLogin and goBackLogin both pass the message to handleLoginExpired; goBackLogin
			// does not use msgId.
			handleLoginExpired(message);
		}

		@JavascriptInterface
		public void goBackLogin(String msgId, String message) {
			handleLoginExpired(message);
		}

		@JavascriptInterface
		public void unbindEmailBindTelSuccess(String message) {
			Logger.log("unbindEmailBindTelSuccess " + message);
			if (!StringUtils.isEmpty(message)) {
				// Only an all-digit message is stored as the phone. The pattern would also match
				// an empty string, but empty input is already excluded above.
				Pattern pattern = Pattern.compile("[0-9]*");
				if (pattern.matcher(message).matches()) {
					UserManager.getInstance(getApplicationContext()).setPhone(message);
				}
			}
		}

		@JavascriptInterface
		public void unbindTelBindEmailSuccess(String message) {
			Logger.log("unbindTelBindEmailSuccess " + message);
			if (!StringUtils.isEmpty(message)) {
				Pattern pattern = Pattern.compile("[0-9]*");
				// The inverse test: a message containing any non-digit is stored as the email, and
				// a purely numeric one is ignored.
				if (!pattern.matcher(message).matches()) {
					UserManager.getInstance(getApplicationContext()).setEmail(message);
				}
			}
		}

		@JavascriptInterface
		public void bindSuccess(String message) {
			Logger.log("bindSuccess " + message);
			// Reports the success event and stores the message as the new phone or email,
			// depending on bindType. Any other type skips both and only finishes the page.
			if (bindType.equals("tel")) {
				ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_TEL_BIND_SUCCESS, dataSource);
				UserManager.getInstance(getApplicationContext()).setPhone(message);
			}
			if (bindType.equals("email")) {
				ReportHelper.report(getMainActivityProxy(), ReportHelper.EVENT_EMAIL_BIND_SUCCESS, dataSource);
				UserManager.getInstance(getApplicationContext()).setEmail(message);
			}
			// Only a caller that opened the page with request code 2 receives RESULT_OK.
			if (requestCode == 2) {
				setResultCode(Activity.RESULT_OK);
			}
			finishPage();
		}
	}
}
