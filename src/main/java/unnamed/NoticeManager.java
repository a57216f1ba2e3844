/*
 * Runs the post-login sequence. start() records the account, saves login state and reports the
 * result through the page's SDK callback. It then queues the network steps on TaskRunner and posts
 * the last-login banner to the page. The queued steps either open a real-name screen or fetch the
 * newest notice and open it in the agency activity. A Timer guarded by `lock` repeatedly calls
 * syncMessages and then fetchFeedback. syncMessages merges the server's message list into
 * MessageDao and CertificateBallDao and may show the game overlay; showLastLogin and noticePending
 * limit those shows until stopTimer resets them.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeManager {
    /**
     * The banner views are static and are replaced by bindViews on every start, so they belong to
     * the page from the most recent login.
     */
    static View lastLoginView;
    static TextView nameText;
    static TextView timeText;
    static LinearLayout infoLayout;
    /**
     * Guarded by lock. start cancels any previous timer before creating a new one, and stopTimer
     * cancels and nulls it, so one polling schedule is active at a time.
     */
    private static Timer timer;
    /**
     * Set by start before the background job is queued, so dispatch checks the real-name rule
     * against the account of the current login.
     */
    private static UserAccount loginRecord;
    private static Object lock = new Object();
    /**
     * While true, every syncMessages pass ends with checkLocalNotice. checkLocalNotice clears it
     * once it has shown the overlay with a timer active, and stopTimer sets it back to true.
     */
    private static boolean showLastLogin = true;
    /**
     * Lets syncMessages show the overlay for the first qualifying badge-4 message of a pass only.
     * It is re-armed at the start of each pass and by stopTimer.
     */
    private static boolean noticePending = true;
    /**
     * The list itself is the monitor used by add, remove and notify, so iteration in
     * notifyListeners never overlaps a change made from another thread.
     */
    private static List<NoticeListener> listeners = new ArrayList<NoticeListener>();

    /**
     * When page is null nothing is done except notifying listeners with state 1. Otherwise login
     * state is saved and the caller's callback fires before any request is queued, and the polling
     * timer is restarted last.
     */
    public static void start(final UserAccount account, final ActionBarPage page, final MainActivityProxy proxy, final int resultCode, final String message, final boolean xpShow) {
        if (page != null) {
            // The upgrade hook runs only while the isFirstUpdata flag is set and
            // PluginInfo.versionCode is 4200 or more. The flag is cleared unconditionally right
            // after, so the hook runs at most once across logins.
            if (SdkPreferences.getInstance(page.getApplicationContext()).isFirstUpdata() && PluginInfo.versionCode >= 4200) {
                UpgradeHelper.onUpgrade(page.getApplicationContext());
            }
            // Stored ads are cleared on every login, before the background job issues AdRequest.
            AdvertiseDao.getInstance(proxy.getApplicationContext()).clearAll();
            SdkPreferences.getInstance(page.getApplicationContext()).setFirstUpdata(false);
            proxy.setSubGameEnabled(false);
            loginRecord = account;
            page.getMainActivityProxy().setBitmap((Bitmap) null);
            FloatingTextLink.setShown(false);
            SdkPreferences.getInstance(page.getApplicationContext()).setAutoLogin(true);
            SdkPreferences.getInstance(page.getApplicationContext()).setLogin(true);
            page.setProxyActive(true);
            SdkPreferences.getInstance(page.getApplicationContext()).clearFirstLogin();
            UserDao.getInstance(proxy.getApplicationContext()).loginUser(page.getApplicationContext(), account);
            AccountStore.getInstance(proxy.getApplicationContext()).saveAccount(account);
            // The result JSON combines the account with the caller's resultCode and message, and
            // it is delivered before any network work starts.
            page.notifySdkCallback(0, ResultJson.buildResultJson(account, resultCode, message, proxy.getApplicationContext()));
            proxy.refreshPop();
            // These four steps run one after another inside the Runnable given to TaskRunner: the
            // real-name or notice routing, the gift and coupon counts, the ad request, and the
            // update check.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    NoticeManager.dispatch(page, xpShow, proxy);
                    NoticeManager.requestInitialData(page);
                    NoticeManager.requestNotices(proxy);
                    new HttpRequester(page.getApplicationContext()).checkUpdate(proxy);
                }
            });
            // The banner is posted only while the page's activity is not finishing, since
            // bindViews inflates views for that page.
            if (!page.getActivity().isFinishing()) {
                page.post(new Runnable() {
                    @Override
                    public void run() {
                        NoticeManager.bindViews(page);
                        // The banner appears only when getRealName and getUserName are both
                        // non-empty. These two values fill the last-login time and place slots of
                        // the second line, not the greeting.
                        if (!TextUtils.isEmpty(account.getRealName()) && !TextUtils.isEmpty(account.getUserName())) {
                            String displayName = account.getDisplayAccount();
                            // Accounts of type 1 are greeted with their channel instead of
                            // getDisplayAccount.
                            if (account.getAccountType() == 1) {
                                displayName = account.getChannel();
                            }

                            NoticeManager.nameText.setText(Html.fromHtml("<font color=\'#1ebaff\'> " + displayName + "</font>,欢迎您回来"));
                            NoticeManager.timeText.setText(Html.fromHtml("上次登录时间:<font color=\'#1ebaff\'> " + account.getRealName() + "</font>  登录地点:<font color=\'#1ebaff\'> " + account.getUserName() + "</font>"));
                            if (NoticeManager.lastLoginView != null) {
                                page.showToastSafe(NoticeManager.lastLoginView, 1);
                            }
                        }

                    }
                });
            }

            // The first pass runs 100 ms after scheduling and then repeats every
            // getMessageIdsTime() milliseconds on the Timer's own thread.
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                }

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        NoticeManager.syncMessages(proxy);
                        NoticeManager.fetchFeedback(proxy);
                    }
                }, 100L, SdkPreferences.getInstance(proxy.getApplicationContext()).getMessageIdsTime());
            }
        }

        // Listeners receive state 1 on every call, including a call with a null page.
        notifyListeners(1);
    }

    /**
     * contains() rejects a second registration of the same listener, so each listener is called
     * once per notification.
     */
    public static void addListener(NoticeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

        }
    }

    public static void removeListener(NoticeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are called in registration order, on the caller's thread, while the list's monitor
     * is held.
     */
    public static void notifyListeners(int tipType) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); ++i) {
                listeners.get(i).onStateChanged(tipType);
            }

        }
    }

    /**
     * Looks for stored CertificateBall rows with is_show_off='0' whose p_id equals the current
     * user's display name, quoted by sqlLiteral. If any exist and an overlay helper is present,
     * the overlay is shown.
     */
    private static void checkLocalNotice(MainActivityProxy proxy) {
        List<CertificateBallShowInfo> infos = CertificateBallDao.getInstance(proxy.getApplicationContext()).queryList("is_show_off='0' AND p_id=" + sqlLiteral(SdkPreferences.getInstance(proxy.getApplicationContext()).getUserInfo().getDisplayName()), (String) null, (String) null, (String) null);
        if (infos != null && infos.size() > 0 && proxy.getGameOverlayHelper() != null) {
            proxy.getGameOverlayHelper().show();
            synchronized (lock) {
                // A pass still running after stopTimer leaves the reset flag alone.
                if (timer != null) {
                    showLastLogin = false;
                }
            }
        } else {
            Logger.debug("jdoe query no data or is show off!!");
        }

    }

    /**
     * Does nothing while a floating text link is already shown or no floating widget exists. On
     * HTTP 200 it passes the contentId of the first feedbackList entry to updatePopState. An empty
     * list changes nothing, and parse errors are logged.
     */
    private static void fetchFeedback(MainActivityProxy proxy) {
        if (proxy.getFloatingWidget() != null && !FloatingTextLink.isShown()) {
            NoticeListAfterSignRequest getFeedbackListRequest = new NoticeListAfterSignRequest(proxy, NoticeListAfterSignRequest.SHOW_TYPE_NEW);
            if (getFeedbackListRequest.execute() == 200) {
                JSONObject jsonObjectResult = (JSONObject) getFeedbackListRequest.getData();

                try {
                    // feedbackList arrives as a string holding a JSON array. A missing or
                    // non-array value makes the constructor throw, and the catch logs it.
                    JSONArray jsonArrayFeedbackList = new JSONArray(jsonObjectResult.optString("feedbackList"));
                    if (jsonArrayFeedbackList != null && jsonArrayFeedbackList.length() != 0) {
                        JSONObject jsonObjectFeedback = new JSONObject(jsonArrayFeedbackList.getString(0));
                        long id = jsonObjectFeedback.optLong("contentId");
                        proxy.updatePopState(id);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

    }

    /**
     * Both count requests are fired and their status codes are not checked here.
     */
    private static void requestInitialData(ActionBarPage page) {
        NewGiftCountRequest newGiftCountRequest = new NewGiftCountRequest(page.getMainActivityProxy());
        newGiftCountRequest.execute();
        UnreadCouponCountRequest unreadCouponCountRequest = new UnreadCouponCountRequest(page.getMainActivityProxy());
        unreadCouponCountRequest.execute();
    }

    public static void requestNotices(MainActivityProxy proxy) {
        AdRequest adRequest = new AdRequest(proxy);
        adRequest.execute();
    }

    /**
     * Synchronized on the class, so a timer pass and a direct call cannot interleave. Per message,
     * pinned ones are deleted from both tables. Badge-3 ones fetch their content and post a
     * notification without being stored. All others are upserted into MessageDao, and badge-4 ones
     * also maintain a CertificateBall row.
     */
    public static synchronized void syncMessages(MainActivityProxy proxy) {
        // Re-armed on every pass, so each pass may show the overlay once for a new badge-4
        // message.
        noticePending = true;
        GetMsgIdsRequest getMsgIdsRequest = new GetMsgIdsRequest(proxy);
        if (getMsgIdsRequest.execute() == 200) {
            try {
                List<MessageInfo> infos = (List) getMsgIdsRequest.getData();
                // A null list returns before the unread refresh, the expiry and the local-notice
                // check. A non-200 response still runs them.
                if (infos == null) {
                    return;
                }

                Logger.debug("data size = " + infos.size());
                for (MessageInfo info : infos) {
                    if (!info.isPinned()) {
                        // Content is requested one id at a time. The continue skips the storage
                        // step, so badge-3 messages never reach MessageDao.
                        if (info.getBadgeCount() == 3) {
                            JSONArray jsonArrayMsgIds = new JSONArray();
                            jsonArrayMsgIds.put(info.getMsgId());
                            GetMsgContentRequest getMsgContentRequest = new GetMsgContentRequest(proxy, jsonArrayMsgIds);
                            if (getMsgContentRequest.execute() == 200) {
                                List<MessageInfo> messageInfos = (List) getMsgContentRequest.getData();
                                if (messageInfos != null && !messageInfos.isEmpty()) {
                                    info.setSubtitle(messageInfos.get(0).getSubtitle());
                                    info.setDetail(messageInfos.get(0).getDetail());
                                    info.setCode(messageInfos.get(0).getCode());
                                    NotificationDispatcher.getInstance(proxy).showMessageNotification(info);
                                }
                            }
                            continue;
                        }

                        // A badge-4, priority-0 message that has not expired by the server
                        // timestamp gets a CertificateBall row keyed by message id and content,
                        // inserted with showOff false. A row already marked shown-off suppresses
                        // the overlay.
                        if (info.getBadgeCount() == 4 && info.getExpireTime() > getMsgIdsRequest.getTimestamp() && info.getPriority() == 0) {
                            CertificateBallShowInfo certificateBallShowInfo = (CertificateBallShowInfo) CertificateBallDao.getInstance(proxy.getApplicationContext()).queryFirst("message_id=" + sqlLiteral(info.getMsgId()) + " AND  p_id=" + sqlLiteral(info.getContent()));
                            if (certificateBallShowInfo != null && certificateBallShowInfo.isShowOff()) {
                                Logger.debug("messageId = " + info.getMsgId() + " is show off");
                            } else {
                                if (certificateBallShowInfo == null) {
                                    CertificateBallDao.getInstance(proxy.getApplicationContext()).insert(new CertificateBallShowInfo(info.getMsgId(), info.getContent(), false));
                                }

                                if (proxy.getGameOverlayHelper() != null && noticePending) {
                                    proxy.getGameOverlayHelper().show();
                                    noticePending = false;
                                }
                            }
                        } else if (info.getBadgeCount() == 4 && info.getPriority() == 1) {
                            CertificateBallShowInfo certificateBallShowInfo1 = (CertificateBallShowInfo) CertificateBallDao.getInstance(proxy.getApplicationContext()).queryFirst("message_id=" + sqlLiteral(info.getMsgId()));
                            if (certificateBallShowInfo1 != null) {
                                CertificateBallDao.getInstance(proxy.getApplicationContext()).deleteByMessageId(info.getMsgId());
                            }
                        }

                        // MessageDao rows are keyed by M2 for the message id and M1 for the
                        // content. When a row already exists, only its level and priority are
                        // refreshed from the server copy.
                        String messageWhere = "M2=" + sqlLiteral(info.getMsgId()) + " AND  M1=" + sqlLiteral(info.getContent());
                        MessageInfo insertdb = (MessageInfo) MessageDao.getInstance(proxy.getApplicationContext()).queryFirst(messageWhere);
                        if (insertdb != null) {
                            insertdb.setLevel(info.getLevel());
                            insertdb.setPriority(info.getPriority());
                            MessageDao.getInstance(proxy.getApplicationContext()).updateMessage(insertdb, messageWhere);
                        } else {
                            if (MessageDao.getInstance(proxy.getApplicationContext()).queryFirst(messageWhere) == null) {
                                Logger.debug("添加 消息id为： " + info.getMsgId());
                                MessageDao.getInstance(proxy.getApplicationContext()).insert(info);
                            }
                        }
                    } else {
                        // The MessageDao delete passes the id and content pair, while the
                        // CertificateBall delete goes by message id alone.
                        MessageDao.getInstance(proxy.getApplicationContext()).deleteByKey("M2", new Object[]{info.getMsgId(), info.getContent()});
                        CertificateBallDao.getInstance(proxy.getApplicationContext()).deleteByMessageId(info.getMsgId());
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // This tail runs whether the request succeeded or not, unless the data list was null.
        if (MessageDao.getInstance(proxy.getApplicationContext()).countUnread(proxy.getApplicationContext()) > 0) {
            proxy.refreshPop();
        }

        // Expiry is measured against the timestamp reported by the id request.
        MessageDao.getInstance(proxy.getApplicationContext()).expireMessages(proxy.getApplicationContext(), getMsgIdsRequest.getTimestamp());
        if (showLastLogin) {
            checkLocalNotice(proxy);
        }

    }

    /**
     * String.valueOf turns null into the text null. sqlEscapeString then wraps the value in single
     * quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Views are looked up by tag. Every tag must exist in the layout, otherwise infoLayout is null
     * and the background call throws.
     */
    private static void bindViews(ActionBarPage page) {
        lastLoginView = page.inflate(R.layout.azuc_last_login);
        nameText = (TextView) lastLoginView.findViewWithTag("azplg_azuc_last_login_tv_name");
        timeText = (TextView) lastLoginView.findViewWithTag("azplg_azuc_last_login_tv_time");
        infoLayout = (LinearLayout) lastLoginView.findViewWithTag("azplg_azuc_last_login_ll_last_login_info");
        infoLayout.setBackgroundDrawable(page.getDrawable(R.drawable.bg));
    }

    /**
     * If reqOtherActivity is already set, nothing happens. If a real-name popup is required, the
     * agency activity is started with the real-name switch after a 2000 ms pause. Otherwise the
     * newest notice is loaded.
     */
    private static void dispatch(final ActionBarPage page, boolean xpShow, MainActivityProxy proxy) {
        if (MainActivityProxy.reqOtherActivity) {
            Logger.debug("防止重复调用");
        } else if (AuthRecords.checkLoginAuthPopup(proxy, loginRecord)) {
            Logger.debug("需要弹实名认证");
            Activity activity = page.getMainActivityProxy().getGameActivity();
            if (activity != null && !activity.isFinishing()) {
                // The sleep holds the thread running the queued job for two seconds before the
                // launch. It happens only when the game activity is alive.
                SystemClock.sleep(2000L);
                Intent intent = new Intent();
                intent.setClassName(page.getApplicationContext().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
                intent.putExtra("IS_FORCE", AuthRecords.isForced());
                intent.putExtra("EXTRA_SWITCH", true);
                intent.putExtra("EXTRA_SWITCH_ACTIVITY", "REALNAME_WED_PAGE");
                page.getMainActivityProxy().getGameActivity().startActivity(intent);
            }
        } else {
            loadNotice(page, xpShow);
        }

    }

    /**
     * id stays 0 when the list is empty or fails to parse, yet showNoticeDetail is still called
     * with it whenever the list request returned 200. A non-200 response goes straight to
     * handleGuideResult.
     */
    private static void loadNotice(ActionBarPage page, boolean xpShow) {
        NoticeListAfterSignRequest getNoticeListRequest = new NoticeListAfterSignRequest(page.getMainActivityProxy(), NoticeListAfterSignRequest.SHOW_TYPE_ALL);
        long id = 0L;
        if (getNoticeListRequest.execute() == 200) {
            try {
                JSONObject jsonObjectResult = (JSONObject) getNoticeListRequest.getData();
                JSONArray jsonArrayFeedbackList = new JSONArray(jsonObjectResult.optString("feedbackList"));
                if (jsonArrayFeedbackList != null && jsonArrayFeedbackList.length() != 0) {
                    JSONObject jsonObjectFeedback = new JSONObject(jsonArrayFeedbackList.getString(0));
                    id = jsonObjectFeedback.optLong("contentId");
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            showNoticeDetail(page, id, xpShow);
        } else {
            Activity activity = page.getMainActivityProxy().getGameActivity();
            if (activity != null && !activity.isFinishing()) {
                page.handleGuideResult(0, xpShow);
            }
        }

    }


    /**
     * Builds an intent for the agency activity from the notice fields. ext1, when present, is
     * parsed as JSON for the callback URL, the activity type, the jump value and the flag query
     * parameter of that URL. If reqOtherActivity is set by launch time, handleGuideResult runs
     * instead of the launch.
     */
    private static void showNoticeDetail(ActionBarPage page, long id, boolean xpShow) {
        NoticeContentAfterSignRequest noticeDetailRequest = new NoticeContentAfterSignRequest(page.getMainActivityProxy(), id);
        if (noticeDetailRequest.execute() == 200) {
            try {
                JSONObject jsonObjectResult = (JSONObject) noticeDetailRequest.getData();
                int type = jsonObjectResult.optInt("contentType");
                String dateTime = jsonObjectResult.optString("formatDate");
                String title = jsonObjectResult.optString("title");
                String summary = jsonObjectResult.optString("summary");
                String url = jsonObjectResult.optString("url");
                String h5Url = null;
                String flag = null;
                String actionType = null;
                String actionJump = null;
                long nid = jsonObjectResult.optLong("id");
                long aid = jsonObjectResult.optLong("activityId");
                String ext1 = jsonObjectResult.optString("ext1");
                // A failure inside this parse leaves any not-yet-assigned values null. For
                // example, if parseQuery throws, flag stays null while h5Url, actionType and
                // actionJump keep what they were given.
                if (!TextUtils.isEmpty(ext1)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ext1);
                        h5Url = jsonObject.optString("h5CallBackUrl");
                        actionType = jsonObject.optString("activityType");
                        actionJump = jsonObject.optString("jump");
                        flag = (String) UrlParams.parseQuery(h5Url).get("flag");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent it = new Intent();
                // Only content type 3 adds the H5 URL and flag extras.
                if (type == 3) {
                    ext1 = jsonObjectResult.optString("ext1");
                    // throws on a malformed ext1, which skips showing the notice
                    new JSONObject(ext1);
                    it.putExtra("H5_URL", h5Url);
                    it.putExtra("H5_FLAG", flag);
                }

                it.putExtra("ACTION_TYPE", actionType);
                it.putExtra("ACTION_JUMP", actionJump);
                it.putExtra("NOTICE_CONTENT", summary);
                it.putExtra("NOTICE_TIME", dateTime);
                it.putExtra("NOTICE_TITLE", title);
                it.putExtra("NOTICE_URL", url);
                it.putExtra("NOTICE_ID", nid);
                it.putExtra("NOTICE_TYPE", type);
                it.putExtra("ACTION_ID", aid);
                // The real-name path and this path target the same activity, and
                // EXTRA_SWITCH_ACTIVITY tells it which screen to open.
                it.setClassName(page.getApplicationContext().getPackageName(), "com.priravan.sdk.middle.manage.AgencyActivity");
                it.putExtra("EXTRA_SWITCH", true);
                it.putExtra("EXTRA_SWITCH_ACTIVITY", "ANZHI_JAVA_NOTICE");
                Activity activity = page.getMainActivityProxy().getGameActivity();
                if (activity != null && !activity.isFinishing()) {
                    if (MainActivityProxy.reqOtherActivity) {
                        page.handleGuideResult(0, xpShow);
                    } else {
                        // The liveness check is made on the game activity, but the launch uses
                        // page.getActivity().
                        page.getActivity().startActivity(it);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            Activity activity = page.getMainActivityProxy().getGameActivity();
            if (activity != null && !activity.isFinishing()) {
                page.handleGuideResult(0, xpShow);
            }

        }
    }

    /**
     * Does nothing when no timer exists. Otherwise it re-arms both flags, so the next login shows
     * the local notice and overlay again. Timer.cancel does not interrupt a pass already running.
     */
    public static void stopTimer() {
        synchronized (lock) {
            if (timer != null) {
                showLastLogin = true;
                noticePending = true;
                timer.cancel();
                timer = null;
            }

        }
    }

    /**
     * Receives the state code given to notifyListeners; start always sends 1.
     */
    public interface NoticeListener {
        void onStateChanged(int state);
    }
}
