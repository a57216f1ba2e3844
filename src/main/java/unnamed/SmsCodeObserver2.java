/*
 * Watches the SMS provider to autofill a reset code. On each change it reads the newest unread
 * inbox message from a number starting with 106, requires a marker text in it, pulls a six-digit
 * code that follows a known prefix, and passes the code into the reset page's web view through a
 * JavaScript call.
 */
package unnamed;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.priravan.usercenter.sdk.activity.ForgetPwdwebPage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码验证码自动填写内容观察类
 */
public final class SmsCodeObserver2
	extends ContentObserver {

	final ForgetPwdwebPage page;
	/**
	 * Activity used to run the query; it is set in the constructor.
	 */
	private Activity activity = null;

	public SmsCodeObserver2(ForgetPwdwebPage page,
		Activity activity, Handler handler) {
		super(handler);

		this.page = page;
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Uri uri_sms_inbox = Uri.parse("content://sms/inbox");
		Cursor cursor_temp;
		try {
			// Without SMS read permission, the query throws SecurityException, which is caught so
			// the change is ignored.
			cursor_temp = this.activity.managedQuery(uri_sms_inbox,
				new String[] { "_id", "address", "body", "read" },
				"address like '106%' " + "and read=?", new String[] { "0" },
				"date desc");
		} catch (SecurityException e) {
			return;
		}
		// Only the first row is read; with the "date desc" order this is the newest matching
		// unread message.
		if (cursor_temp != null) {
			cursor_temp.moveToFirst();
			if (cursor_temp.moveToFirst()) {
				String str_content = cursor_temp.getString(cursor_temp
						.getColumnIndex("body"));
				// 判断短信是否来自指定发送方
				boolean bool = str_content.contains("示例");
				// Messages without the marker text are skipped.
				if (bool == false) {
					return;
				}
				// Each row is a prefix and a code pattern. Joined, they match e.g. "验证码为:123456";
				// the second pattern then takes "123456" from that match.
				String[][] myStrs = {{"验证码是：", "\\d{6}"},
						{"验证码为:", "\\d{6}" }};
				for (int i = 0; i < myStrs.length; i++) {
					Pattern p = Pattern.compile(myStrs[i][0] + myStrs[i][1]);
					Matcher matcher = p.matcher(str_content);
					if (matcher.find()) {
						String regEx = myStrs[i][1];
						String maString = matcher.group();
						Pattern pp = Pattern.compile(regEx);
						Matcher mm = pp.matcher(maString);
						if (mm.find()) {
							String str_code = mm.group();
							ForgetPwdwebPage.getWebView(page).loadUrl("javascript:AZ.autoValidCode('"
								+ str_code + "')");
							// The first prefix that yields a code wins; later patterns are not
							// tried.
							break;
						}
					}

				}

			}
		}

		// The cursor from managedQuery belongs to the activity; it is closed here only below API
		// 14.
		if (Build.VERSION.SDK_INT < 14 && cursor_temp != null)
			cursor_temp.close();
	}

}
