package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.plugin.framework.PluginPage;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static checks of the pages: input of the account, register, bind and pay-password forms (each
 * failure is told on the page and answers false, or is returned as the text to show), the
 * WeChat / QQ install checks of the pay pages, and the forum (BBS) address check.
 */
public class BbsUrlChecker {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static final Pattern TEL = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9_]+$");
    private static final Pattern NICK = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    /** Stored server addresses are used only when they are http(s) addresses. */
    public static String resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return null;
    }

    /**
     * True when the address contains one of the forum hosts of the settings, a JSON array such as
     * ["bbs.example.com"] (a plain comma-separated list is read too).
     */
    public static boolean isBbsUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String urls = SdkPreferences.getInstance(context).getCheckBbsUrls();
        if (TextUtils.isEmpty(urls)) {
            return false;
        }
        String[] hosts;
        try {
            JSONArray array = new JSONArray(urls);
            hosts = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                hosts[i] = array.optString(i);
            }
        } catch (JSONException e) {
            hosts = urls.split(",");
        }
        for (String bbs : hosts) {
            bbs = bbs.trim();
            if (bbs.length() > 0 && url.contains(bbs)) {
                return true;
            }
        }
        return false;
    }

    /** Characters allowed in account names and passwords: visible ASCII. */
    public static boolean isValidChar(char c) {
        return c > ' ' && c < 127;
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    private static String telError(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return "请输入手机号";
        }
        if (!TEL.matcher(tel).matches()) {
            return "请输入正确的手机号";
        }
        return null;
    }

    private static String emailError(String email) {
        if (TextUtils.isEmpty(email)) {
            return "请输入邮箱";
        }
        if (!isEmail(email)) {
            return "请输入正确的邮箱";
        }
        return null;
    }

    private static String codeError(String code) {
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        if (code.length() != 6) {
            return "请输入6位验证码";
        }
        return null;
    }

    private static String passwordError(String password) {
        if (TextUtils.isEmpty(password)) {
            return "请输入密码";
        }
        if (password.length() < 6 || password.length() > 16) {
            return "密码为6-16位字符";
        }
        for (char c : password.toCharArray()) {
            if (!isValidChar(c)) {
                return "密码只能由字母、数字和符号组成";
            }
        }
        return null;
    }

    private static boolean show(String error, PluginPage page) {
        if (error != null) {
            page.showToastSafe(error);
            return false;
        }
        return true;
    }

    public static boolean validatePhone(String tel, PluginPage page) {
        return show(telError(tel), page);
    }

    public static boolean validatePhoneCode(String tel, String code, PluginPage page) {
        String error = telError(tel);
        return show(error != null ? error : codeError(code), page);
    }

    public static boolean validateEmail(String email, PluginPage page) {
        return show(emailError(email), page);
    }

    public static boolean validateEmailCode(String email, String code, PluginPage page) {
        String error = emailError(email);
        return show(error != null ? error : codeError(code), page);
    }

    public static boolean checkLoginInput(String account, String password, PluginPage page) {
        if (TextUtils.isEmpty(account)) {
            return show("请输入账号", page);
        }
        if (TextUtils.isEmpty(password)) {
            return show("请输入密码", page);
        }
        return true;
    }

    /** Phone registration: the error to show, or null when the input is complete. */
    public static String validateRegister(String tel, String password, String code, PluginPage page, boolean codeRequested) {
        String error = telError(tel);
        if (error != null) {
            return error;
        }
        if (!codeRequested) {
            return "请获取验证码";
        }
        error = codeError(code);
        return error != null ? error : passwordError(password);
    }

    /** Name registration: the error to show, or null when the input is complete. */
    public static String validateName(String name, String password, PluginPage page) {
        if (TextUtils.isEmpty(name)) {
            return "请输入用户名";
        }
        if (name.length() < 4 || name.length() > 16) {
            return "用户名为4-16位字符";
        }
        if (!NAME.matcher(name).matches()) {
            return "用户名只能由字母、数字和下划线组成";
        }
        return passwordError(password);
    }

    public static boolean isValidPayPassword(String password, PluginPage page) {
        for (char c : password.toCharArray()) {
            if (!isValidChar(c)) {
                return show("支付密码只能由字母、数字和符号组成", page);
            }
        }
        return true;
    }

    public static boolean isValidNick(String nick, PluginPage page) {
        if (TextUtils.isEmpty(nick)) {
            return show("请输入昵称", page);
        }
        return show(NICK.matcher(nick).matches() ? null : "昵称只能由中文、字母、数字和下划线组成", page);
    }

    private static boolean isInstalled(PluginPage page, String packageName) {
        return PackageInfoHelper.getInstance(page.getActivity()).isInstalled(packageName);
    }

    /** QQ installed; the callers tell the user themselves. */
    public static boolean isQqInstalled(PluginPage page) {
        return isInstalled(page, QQ_PACKAGE);
    }

    /** WeChat installed; tells the user when it is not. */
    public static boolean isWeChatInstalled(PluginPage page) {
        return show(isInstalled(page, WECHAT_PACKAGE) ? null : "您尚未安装微信，请安装后重试", page);
    }
}
