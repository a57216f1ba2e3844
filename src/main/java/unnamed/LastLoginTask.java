/*
 * Builds and shows a toast summarising the user's last login. It inflates a layout and keeps the
 * view and three child views in static fields of NoticeManager, so each run replaces the previous
 * ones. It then fills the two text views with HTML-coloured text: the login name, then the last
 * login time and IP location. Nothing is filled or shown unless both the time and the location are
 * non-empty. It is a Runnable, so the caller decides which thread runs it.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class LastLoginTask implements Runnable {
    private final ActionBarPage page;
    private final UserInfo user;

    LastLoginTask(ActionBarPage actionBarPage, UserInfo userInfo) {
        this.page = actionBarPage;
        this.user = userInfo;
    }

    public final void run() {
        NoticeManager.lastLoginView = this.page.inflate(R.layout.azuc_last_login);
        // Child views are looked up by tag, not id, so the layout must carry these exact tags or
        // the later calls get null.
        NoticeManager.nameText = (TextView) NoticeManager.lastLoginView.findViewWithTag("azplg_azuc_last_login_tv_name");
        NoticeManager.timeText = (TextView) NoticeManager.lastLoginView.findViewWithTag("azplg_azuc_last_login_tv_time");
        NoticeManager.infoLayout = (LinearLayout) NoticeManager.lastLoginView.findViewWithTag("azplg_azuc_last_login_ll_last_login_info");
        NoticeManager.infoLayout.setBackgroundDrawable(this.page.getDrawable(R.drawable.bg));
        UserInfo userInfo = this.user;
        // TextUtils.isEmpty treats null as empty, so a null time or location also skips the toast.
        if (!TextUtils.isEmpty(userInfo.lastLoginTime) && !TextUtils.isEmpty(userInfo.ipLocation)) {
            String maskedLoginName = userInfo.getMaskedLoginName();
            // For loginType 1, the telephone field replaces the masked login name in the greeting.
            if (userInfo.loginType == 1) {
                maskedLoginName = userInfo.telphone;
            }
            NoticeManager.nameText.setText(Html.fromHtml(new StringBuilder("<font color='#1ebaff'> ").append(maskedLoginName).append("</font>,欢迎您回来").toString()));
            NoticeManager.timeText.setText(Html.fromHtml(new StringBuilder("上次登录时间:<font color='#1ebaff'> ").append(userInfo.lastLoginTime).append("</font>  登录地点:<font color='#1ebaff'> ").append(userInfo.ipLocation).append("</font>").toString()));
            if (NoticeManager.lastLoginView != null) {
                this.page.showToastSafe(NoticeManager.lastLoginView, 1);
            }
        }
    }
}
