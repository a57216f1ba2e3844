/*
 * Runs after sign-in in three phases. First, if real-name auth is required, it detects a change of
 * calendar day between two stored timestamps. On a new day it resets per-account daily counters
 * and trims PopStatsStore records. Second, unless another activity was requested, it decides from
 * stored limits whether to open the identity verification page. If so, it opens the page and bumps
 * the matching counter; if not, it fetches notices and shows the first one. Third, it always sends
 * gift and coupon count requests and clears NoticeManager's login state.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class RealNameCheckTask implements Runnable {
    private final ActionBarPage page;
    /**
     * Passed unchanged as the boolean argument to showNotice or onSwitchChanged.
     */
    private final boolean showFlag;
    /**
     * Used only by the final clearLoginState call; the other requests take the proxy from the
     * page.
     */
    private final MainActivityProxy proxy;

    RealNameCheckTask(ActionBarPage actionBarPage, boolean z, MainActivityProxy mainActivityProxy) {
        this.page = actionBarPage;
        this.showFlag = z;
        this.proxy = mainActivityProxy;
    }

    public final void run() {
        // The day-change reset runs only when real-name auth is required; otherwise the counters
        // are kept.
        if (PrefsStore.getInstance(this.page.getApplicationContext()).getBoolean2("KEY_IS_NEED_REAL_NAME_AUTH", false)) {
            ActionBarPage actionBarPage = this.page;
            // Both values are millisecond timestamps and default to 0, the epoch, when unset.
            long j = PrefsStore.getInstance(actionBarPage.getApplicationContext()).getLong2("KEY_CONFIG_SYSTEM_TIME", 0);
            long j2 = PrefsStore.getInstance(actionBarPage.getApplicationContext()).getLong2("KEY_CURRENT_SYSTEM_TIME", 0);
            Logger.f(new StringBuilder(String.valueOf(j)).append(" ").append(j2).append("  时间 ").toString());
            Date date = new Date(j);
            Date date2 = new Date(j2);
            // Comparing yyyy-MM-dd strings in the default time zone means two times count as the
            // same day only on the same local calendar date. For example, 23:59 and 00:01 the next
            // day differ.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Reset the per-day pop-up counters once the day has changed
            if (!simpleDateFormat.format(date).equals(simpleDateFormat.format(date2))) {
                Logger.f("不是同一天，清除数据");
                String uids = PrefsStore.getInstance(actionBarPage.getApplicationContext()).getRealNameAuthUid();
                if (!TextUtils.isEmpty(uids)) {
                    // Stored account ids are joined by "::", and each one gets its login-day and
                    // pay-day show counts reset to 0.
                    String[] split = uids.split("::");
                    int i = 0;
                    while (i < split.length) {
                        String str = split[i];
                        PrefsStore instance = PrefsStore.getInstance(actionBarPage.getApplicationContext());
                        instance.setLoginDayShowTimes(str, 0);
                        instance.setPayDayShowTimes(str, 0);
                        i++;
                    }
                }
                // Records are trimmed only when a config time has actually been stored, that is,
                // when it is non-zero.
                if (PrefsStore.getInstance(actionBarPage.getApplicationContext()).getLong2("KEY_CONFIG_SYSTEM_TIME", 0) != 0) {
                    PopStatsStore.trimRecords();
                }
            }
        }
        ActionBarPage actionBarPage2 = this.page;
        boolean z = this.showFlag;
        // When another activity has been requested, the pop-up decision and notice fetch are
        // skipped, but the count requests at the end still run.
        if (!MainActivityProxy.reqOtherActivity) {
            boolean z2;
            // KEY_SCOPE 0 reads limits and counters from PopStatsStore; any other value, default
            // 1, reads them from PrefsStore. KEY_POP_TIME_TYPE 0 means a total limit inside a time
            // window, 1 a per-login-day limit, and any other value a total limit alone.
            int i2 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_SCOPE", 1);
            int i3 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_POP_TIME_TYPE", 1);
            if (PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getBoolean2("KEY_IS_NEED_REAL_NAME_AUTH", false)) {
                if (i2 == 0) {
                    if (i3 == 0) {
                        Logger.f("需要弹实名认证1");
                        // A pop is allowed only when the pops shown so far are below the limit and
                        // the current time lies strictly between start and end. For example, limit
                        // 3, 2 shown and start < now < end gives true, but now equal to end gives
                        // false.
                        if (PopStatsStore.getTotalPopNum() <= PopStatsStore.getTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account) || PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLong2("KEY_CURRENT_SYSTEM_TIME", 0) <= PopStatsStore.getPopStartTime() || PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLong2("KEY_CURRENT_SYSTEM_TIME", 0) >= PopStatsStore.getPopEndTime()) {
                            z2 = false;
                        } else {
                            z2 = true;
                        }
                    } else if (i3 == 1) {
                        Logger.f("需要弹实名认证2");
                        z2 = PopStatsStore.getLoginDayPopNum() > PopStatsStore.getLoginDayPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account);
                    } else {
                        z2 = PopStatsStore.getTotalPopNum() > PopStatsStore.getTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account);
                    }
                } else if (i3 == 0) {
                    Logger.f("需要弹实名认证3");
                    // Same rule using PrefsStore, with a default limit of 5. If the window is
                    // unset, start and end are both 0, so now < 0 fails and no pop occurs.
                    z2 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_TOTAL_POP_NUM", 5) > PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account) ? PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLong2("KEY_POP_START_TIME", 0) < PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLong2("KEY_CURRENT_SYSTEM_TIME", 0) && PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLong2("KEY_CURRENT_SYSTEM_TIME", 0) < PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLong2("KEY_POP_END_TIME", 0) : false;
                } else if (i3 == 1) {
                    Logger.f("需要弹实名认证4");
                    // The default allows 2 pops per login day; with 2 already counted, 2 > 2 is
                    // false and the pop is suppressed.
                    z2 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_LOGIN_DAY_SHOW_NUM", 2) > PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLoginDayShowTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account);
                } else {
                    if (PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_TOTAL_POP_NUM", 5) > PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account)) {
                        z2 = true;
                    } else {
                        z2 = false;
                    }
                }
            } else {
                Logger.f("配置接口返回空");
                z2 = false;
            }
            // The verification page is chosen only for a known user who has not passed real-name
            // auth and whose pop the checks above allowed. Every other case takes the notice path.
            if (NoticeManager.currentUser == null || NoticeManager.currentUser.realNameAuth || !z2) {
                NoticeListAfterSignRequest noticeListAfterSignRequest = new NoticeListAfterSignRequest(actionBarPage2.getMainActivityProxy(), NoticeListAfterSignRequest.DEFAULT_SHOW_TYPE);
                if (noticeListAfterSignRequest.execute() == 200) {
                    long j4;
                    try {
                        JSONObject jSONObject = (JSONObject) noticeListAfterSignRequest.getResult();
                        JSONArray jSONArray = new JSONArray(jSONObject.optString("feedbackList"));
                        if (jSONArray.length() != 0) {
                            // Only the first entry's contentId is used. An empty list or any parse
                            // error gives 0, which is still passed to showNotice.
                            j4 = new JSONObject(jSONArray.getString(0)).optLong("contentId");
                        } else {
                            j4 = 0;
                        }
                    } catch (Exception e) {
                        Logger.b(e);
                        j4 = 0;
                    }
                    NoticeManager.showNotice(actionBarPage2, j4, z);
                } else {
                    // On a non-200 result, onSwitchChanged is called only while the game activity
                    // exists and is not finishing.
                    Activity gameActivity = actionBarPage2.getMainActivityProxy().getGameActivity();
                    if (gameActivity != null && !gameActivity.isFinishing()) {
                        actionBarPage2.onSwitchChanged(0, z);
                    }
                }
            } else {
                Logger.f("需要弹实名认证");
                Activity gameActivity2 = actionBarPage2.getMainActivityProxy().getGameActivity();
                if (gameActivity2 != null && !gameActivity2.isFinishing()) {
                    // This blocks the running thread for two seconds, so on the UI thread it would
                    // freeze the screen for that time.
                    SystemClock.sleep(2000);
                    Intent intent = new Intent();
                    // Launched by class name inside the app's own package, with extras asking it
                    // to switch to the identity verification page.
                    intent.setClassName(actionBarPage2.getApplicationContext().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
                    intent.putExtra("EXTRA_SWITCH", true);
                    intent.putExtra("EXTRA_SWITCH_ACTIVITY", "IDENTITY_VERIFICATION_PAGE");
                    // The game activity is fetched again after the sleep, because it may have
                    // finished in the meantime.
                    Activity gameActivity3 = actionBarPage2.getMainActivityProxy().getGameActivity();
                    if (gameActivity3 != null && !gameActivity3.isFinishing()) {
                        gameActivity3.startActivity(intent);
                    }
                    // Scope and pop type are re-read after the sleep, so the counter that is
                    // bumped follows the current settings.
                    i2 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_SCOPE", 1);
                    int i4 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getInt2("KEY_POP_TIME_TYPE", 1);
                    // Record that the real-name pop-up was shown
                    if (i2 == 0) {
                        if (i4 != 1) {
                            // Scope 0 with any pop type other than 1 increments the account's
                            // total pop count in PopStatsStore.
                            PopStatsStore.incrementTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account);
                        } else {
                            String account = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account;
                            // For a per-login-day pop under scope 0, the JSON record key is
                            // "loginDayPopTimes" followed by the account, and its value is
                            // replaced with the count plus one. For example, 1 becomes 2.
                            i2 = PopStatsStore.getLoginDayPopTimes(account);
                            Logger.f("loginDayShowTimes" + i2);
                            String records = PopStatsStore.readRecords();
                            try {
                                JSONObject jSONObject2 = new JSONObject(records);
                                jSONObject2.remove("loginDayPopTimes" + account);
                                jSONObject2.put("loginDayPopTimes" + account, i2 + 1);
                                Logger.f("loginDayShowTimes + 1 :" + i2 + "1");
                                PopStatsStore.writeRecords(jSONObject2.toString());
                                Logger.f("loginDayShowTimes + 1 :" + jSONObject2.toString());
                            } catch (Exception e2) {
                                // A parse or write failure leaves the stored count as it was.
                                e2.printStackTrace();
                            }
                        }
                    } else if (i4 != 1) {
                        // Other scopes keep per-account counters in PrefsStore: the total count
                        // rises for pop types other than 1, and the login-day count rises for type
                        // 1.
                        int totalPopTimes = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account);
                        PrefsStore.getInstance(actionBarPage2.getApplicationContext()).setTotalPopTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account, totalPopTimes + 1);
                    } else {
                        i4 = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getLoginDayShowTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account);
                        PrefsStore.getInstance(actionBarPage2.getApplicationContext()).setLoginDayShowTimes(PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account, i4 + 1);
                    }
                    // The account is saved only if it is not already one of the ids in the
                    // stored id string.
                    String uids = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getRealNameAuthUid();
                    String currentAccount = PrefsStore.getInstance(actionBarPage2.getApplicationContext()).getUserInfo().account;
                    // Splitting on "::" matches whole ids only, so an account that is a substring
                    // of another stored id is still added.
                    if (!Arrays.asList(uids.split("::")).contains(currentAccount)) {
                        PrefsStore.getInstance(actionBarPage2.getApplicationContext()).saveRealNameAuthUid(currentAccount);
                    }
                }
            }
        }
        // These two requests and clearLoginState run on every call, whichever branches were taken
        // above.
        new NewGiftCountRequest(this.page.getMainActivityProxy()).send();
        new CouponCountRequest(this.page.getMainActivityProxy()).execute();
        // Login state is cleared last, through the proxy given to the constructor.
        NoticeManager.clearLoginState(this.proxy);
    }
}
