package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SdkPreferences {
    private static SdkPreferences instance;
    private Context appContext;
    private final int retryLimit = 4;

    private List<ChangeListener> listeners = new ArrayList();

    private Object lock = new Object();

    public interface ChangeListener {
        void onValueChanged(String name, Object oldValue, Object newValue);
    }

    private SdkPreferences(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return this.appContext.getSharedPreferences("anzhi_SDK", 0);
    }

    public Editor getEditor() {
        return this.appContext.getSharedPreferences("anzhi_SDK", 0).edit();
    }

    public void addListener(ChangeListener listener) {
        synchronized (this.listeners) {
            if (listener != null) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(ChangeListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    private void notifyListeners(String name, Object oldValue, Object newValue) {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); i++) {
                ((ChangeListener) this.listeners.get(i)).onValueChanged(name, oldValue, newValue);
            }
        }
    }

    public void setLastPayWay(int payWay) {
        writeInt("KEY_LAST_PAY_WAY", payWay);
    }

    public int getRefreshMessageTime() {
        return readInt("KEY_REFRESH_MESSAGE_TIME", 10000);
    }

    public void setRefreshMessageTime(int refreshMessageTime) {
        if (refreshMessageTime * 1000 < 10000) {
            refreshMessageTime = 10;
        }
        writeInt("KEY_REFRESH_MESSAGE_TIME", refreshMessageTime * 1000);
    }

    public int getMessageIdsTime() {
        return readInt("KEY_MESSAGE_IDS_TIME", 300000);
    }

    public void setMessageIdsTime(int readMessageTime) {
        if (readMessageTime * 1000 < 300000) {
            readMessageTime = 300;
        }
        writeInt("KEY_MESSAGE_IDS_TIME", readMessageTime * 1000);
    }

    public int getLastPayWay() {
        return readInt("KEY_LAST_PAY_WAY", -1);
    }

    public String getUserAgreeUrl() {
        return getPrefs().getString("KEY_USER_AGREE", "http://imagetest.example/photo/20160415/1703451460712771451.html");
    }

    public void setUserAgreeUrl(String userAgreeUrl) {
        if (StringUtils.isEmpty(userAgreeUrl)) {
            return;
        }
        if (userAgreeUrl.startsWith("http://") || userAgreeUrl.startsWith("https://")) {
            getEditor().putString("KEY_USER_AGREE", userAgreeUrl).commit();
        }
    }

    public boolean isLogin() {
        return getPrefs().getBoolean("KEY_IS_LOGIN", false);
    }

    public void setLogin(boolean login) {
        getEditor().putBoolean("KEY_IS_LOGIN", login).commit();
    }

    public boolean isAutoLogin() {
        return getPrefs().getBoolean("KEY_IS_AUTO_LOGIN", true);
    }

    public void clearFirstLogin() {
        getEditor().putBoolean("KEY_ISFRIST_LOGIN", false).commit();
    }

    public void setAutoLogin(Boolean isLogin) {
        writeBoolean("KEY_IS_AUTO_LOGIN", isLogin.booleanValue());
    }

    public Boolean isFirstLogin() {
        return Boolean.valueOf(getPrefs().getBoolean("KEY_ISFRIST_LOGIN", true));
    }

    public int getGiftNum() {
        return getPrefs().getInt("key_gift_num", 0);
    }

    public void setGiftNum(int needGift) {
        getEditor().putInt("key_gift_num", needGift).commit();
    }

    public void setBbsUrl(String bbsUrl) {
        writeString("KEY_BBS_URL", bbsUrl);
    }

    private boolean readBoolean(String key, boolean defaultvalue) {
        return getPrefs().getBoolean(key, defaultvalue);
    }

    private void writeBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    private void writeString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    private String readString(String key) {
        return getPrefs().getString(key, null);
    }

    private String readStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    private int readInt(String key, int defaultvalue) {
        return getPrefs().getInt(key, defaultvalue);
    }

    private long readLong(String key, long defaultvalue) {
        return getPrefs().getLong(key, defaultvalue);
    }

    private void writeLong(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    private void writeInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public int getFloatX() {
        return readInt("KEY_FLOAT_X", 0);
    }

    public void setFloatX(int floatX) {
        writeInt("KEY_FLOAT_X", floatX);
    }

    public void setFloatY(int floatY) {
        writeInt("KEY_FLOAT_Y", floatY);
    }

    public int getFloatY() {
        return readInt("KEY_FLOAT_Y", SystemInfo.dipToPx(this.appContext, 25.0f));
    }

    public void setBindMaxTimes(int bindMaxTimes) {
        writeInt("key_bind_max_times", bindMaxTimes);
    }

    public int getBindMaxTimes(int defaultValue) {
        return readInt("key_bind_max_times", defaultValue);
    }

    public void setIntValue(String key, int value) {
        writeInt(key, value);
    }

    public int getIntValue(String key, int defaultValue) {
        return readInt(key, defaultValue);
    }

    public void setBindMaxDays(int bindMaxDays) {
        writeInt("key_bind_max_days", bindMaxDays);
    }

    public void setGrantPayGuideMaxTimes(int payGrantGuideTime) {
        writeInt("KEY_GRANT_PAY_GUIDE_MAX_TIMES", payGrantGuideTime);
    }

    public int getGrantPayGuideMaxTimes(int defaultValue) {
        return readInt("KEY_GRANT_PAY_GUIDE_MAX_TIMES", defaultValue);
    }

    public void setIntByName(String propertyName, int value) {
        writeInt(propertyName, value);
    }

    public int getIntByName(String propertyName, int defaultvalue) {
        return readInt(propertyName, defaultvalue);
    }

    public void setCpsAndBer(int flag, int newBer) {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putInt("KEY_USER_INFO_ISCPS", flag);
            editor.putInt("KEY_USER_INFO_BER_B", newBer);
            editor.commit();
        }
    }

    public boolean saveUserInfo(UserAccount userInfo) {
        if (userInfo == null) {
            return false;
        }
        synchronized (this.lock) {
            boolean result;
            String oldUid = readString("USER_INFO_SID");
            Editor editor = getPrefs().edit();
            editor.putString("USER_INFO_SID", userInfo.getUid());
            editor.putString("USER_INFO_PID", userInfo.getDisplayName());
            editor.putString("USER_INFO_UID", "");
            editor.putString("USER_INFO_USERTOKEN", userInfo.getTicket());
            editor.putString("USER_INFO_LOGINNAME", userInfo.getAccount());
            editor.putLong("USER_INFO_LOGINTIME", userInfo.getCreateTime());
            editor.putString("USER_INFO_LASTLOGINTIME", userInfo.getRealName());
            editor.putInt("USER_INFO_ACCOUNTTYPE", userInfo.getChannelId());
            editor.putString("USER_INFO_LOCATION", userInfo.getUserName());
            editor.putString("USER_INFO_TEL", userInfo.getChannel());
            editor.putString("USER_INFO_EMAIL", userInfo.getAppKey());
            editor.putInt("USER_INFO_SEX", userInfo.getVersionCode());
            editor.putString("USER_INFO_ADDRESS", userInfo.getSessionKey());
            editor.putString("USER_INFO_BIRTHDAY", userInfo.getDeviceId());
            editor.putBoolean("USER_INFO_CAN_MODIFY_BIRTHDAY", userInfo.isVerified());
            editor.putString("USER_INFO_MSN", userInfo.getNonce());
            editor.putString("USER_INFO_STAR", userInfo.getSecret());
            editor.putInt("USER_INFO_VIP", userInfo.getServerId());
            editor.putInt("USER_INFO_ANZHI_MONEY", userInfo.getLoginRetry());
            editor.putString("USER_INFO_HEADER", userInfo.getSalt());
            editor.putBoolean("USER_INFO_HAS_PAY_PASS", userInfo.isAutoLogin());
            editor.putBoolean("USER_INFO_OPEN_PAY_PASS", userInfo.isRememberPwd());
            editor.putInt("INFO_LOGINTIME_TYPE", userInfo.getAccountType());
            editor.putLong("KEY_INFO_REGIST_TIME", userInfo.getLastLoginTime());
            editor.putString("KEY_NICK", userInfo.getPassword());
            editor.putBoolean("KEY_IS_REAL_NAME_AUTH", userInfo.isEnabled());
            editor.putInt("KEY_VIP_GROWTH_VALUE", userInfo.getLoginMode());
            editor.putString("KEY_USER_INFO_AZ_ACCOUNT", userInfo.getSessionId());
            editor.putString("KEY_USER_INFO_AZ_SESSIONID", userInfo.getNickName());
            editor.putString("KEY_USER_INFO_AZ_SESSIONSIGN", userInfo.getEmail());
            editor.putBoolean("KEY_USER_INFO_AZ_ISADULTH", userInfo.isLoggedIn());
            editor.putBoolean("KEY_USER_INFO_GA_REALNAME", userInfo.isBound());
            editor.putString("KEY_USER_INFO_CPTRANSFER", userInfo.getAvatarUrl());
            editor.putInt("KEY_USER_INFO_ISCPS", userInfo.getBindCount());
            editor.putInt("KEY_USER_INFO_BER_B", userInfo.getLevel());
            editor.putInt("KEY_USER_INFO_BER_SHOW", userInfo.getUserType());
            editor.putInt("KEY_USER_INFO_BER", userInfo.getRetryCount());
            result = editor.commit();
            if (userInfo.getUid() != null) {
                if (!userInfo.getUid().equals(oldUid)) {
                    notifyListeners("USER_INFO_SID", oldUid, userInfo.getUid());
                }
            }
            return result;
        }
    }

    public void setRealNameAuthed() {
        getPrefs().edit().putBoolean("KEY_IS_REAL_NAME_AUTH", true).commit();
    }

    public boolean setUserTel(String tel) {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putString("USER_INFO_TEL", tel);
            boolean commit = editor.commit();
            return commit;
        }
    }

    public boolean setUserEmail(String email) {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putString("USER_INFO_EMAIL", email);
            boolean commit = editor.commit();
            return commit;
        }
    }

    public boolean setUserVip(int vip) {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putInt("USER_INFO_VIP", vip);
            boolean commit = editor.commit();
            return commit;
        }
    }

    public boolean setHasPayPass(boolean hasPayPass) {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putBoolean("USER_INFO_HAS_PAY_PASS", hasPayPass);
            boolean commit = editor.commit();
            return commit;
        }
    }

    public boolean setOpenPayPass(boolean openPayPass) {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putBoolean("USER_INFO_OPEN_PAY_PASS", openPayPass);
            boolean commit = editor.commit();
            return commit;
        }
    }

    public UserAccount getUserInfo() {
        UserAccount user;
        synchronized (this.lock) {
            user = new UserAccount();
            user.setUid(getPrefs().getString("USER_INFO_SID", ""));
            user.setDisplayName(getPrefs().getString("USER_INFO_PID", ""));
            user.setTicket(getPrefs().getString("USER_INFO_USERTOKEN", ""));
            user.setAccount(getPrefs().getString("USER_INFO_LOGINNAME", ""));
            user.setCreateTime(getPrefs().getLong("USER_INFO_LOGINTIME", 0));
            user.setRealName(getPrefs().getString("USER_INFO_LASTLOGINTIME", ""));
            user.setChannelId(getPrefs().getInt("USER_INFO_ACCOUNTTYPE", 0));
            user.setUserName(getPrefs().getString("USER_INFO_LOCATION", ""));
            user.setChannel(getPrefs().getString("USER_INFO_TEL", ""));
            user.setAppKey(getPrefs().getString("USER_INFO_EMAIL", ""));
            user.setSalt(getPrefs().getString("USER_INFO_HEADER", ""));
            user.setVersionCode(getPrefs().getInt("USER_INFO_SEX", 0));
            user.setSessionKey(getPrefs().getString("USER_INFO_ADDRESS", ""));
            user.setDeviceId(getPrefs().getString("USER_INFO_BIRTHDAY", ""));
            user.setVerified(getPrefs().getBoolean("USER_INFO_CAN_MODIFY_BIRTHDAY", false));
            user.setNonce(getPrefs().getString("USER_INFO_MSN", ""));
            user.setServerId(getPrefs().getInt("USER_INFO_VIP", 0));
            user.setSecret(getPrefs().getString("USER_INFO_STAR", ""));
            user.setLoginRetry(getPrefs().getInt("USER_INFO_ANZHI_MONEY", 0));
            user.setAutoLogin(getPrefs().getBoolean("USER_INFO_HAS_PAY_PASS", false));
            user.setRememberPwd(getPrefs().getBoolean("USER_INFO_OPEN_PAY_PASS", false));
            user.setAccountType(getPrefs().getInt("INFO_LOGINTIME_TYPE", 0));
            user.setLastLoginTime(getPrefs().getLong("KEY_INFO_REGIST_TIME", 0));
            user.setPassword(getPrefs().getString("KEY_NICK", ""));
            user.setEnabled(getPrefs().getBoolean("KEY_IS_REAL_NAME_AUTH", false));
            user.setLoginMode(getPrefs().getInt("KEY_VIP_GROWTH_VALUE", 0));
            user.setSessionId(getPrefs().getString("KEY_USER_INFO_AZ_ACCOUNT", ""));
            user.setNickName(getPrefs().getString("KEY_USER_INFO_AZ_SESSIONID", ""));
            user.setEmail(getPrefs().getString("KEY_USER_INFO_AZ_SESSIONSIGN", ""));
            user.setLoggedIn(getPrefs().getBoolean("KEY_USER_INFO_AZ_ISADULTH", false));
            user.setBound(getPrefs().getBoolean("KEY_USER_INFO_GA_REALNAME", false));
            user.setAvatarUrl(getPrefs().getString("KEY_USER_INFO_CPTRANSFER", ""));
            user.setBindCount(getPrefs().getInt("KEY_USER_INFO_ISCPS", 0));
            user.setLevel(getPrefs().getInt("KEY_USER_INFO_BER_B", 0));
            user.setUserType(getPrefs().getInt("KEY_USER_INFO_BER_SHOW", 0));
            user.setRetryCount(getPrefs().getInt("KEY_USER_INFO_BER", 0));
        }
        return user;
    }

    public boolean clearUserInfo() {
        synchronized (this.lock) {
            Editor editor = getPrefs().edit();
            editor.putString("KEY_USER_INFO_AZ_ACCOUNT", "");
            editor.putString("USER_INFO_SID", "");
            editor.putString("USER_INFO_UID", "");
            editor.putString("USER_INFO_PID", "");
            editor.putString("USER_INFO_USERTOKEN", "");
            editor.putString("USER_INFO_LOGINNAME", "");
            editor.putString("KEY_USER_INFO_AZ_SESSIONID", "");
            editor.putString("KEY_USER_INFO_AZ_SESSIONSIGN", "");
            editor.putLong("USER_INFO_LOGINTIME", 0);
            editor.putString("USER_INFO_LASTLOGINTIME", "0");
            editor.putInt("USER_INFO_ACCOUNTTYPE", 0);
            editor.putString("USER_INFO_LOCATION", "");
            editor.putString("USER_INFO_TEL", "");
            editor.putString("USER_INFO_EMAIL", "");
            editor.putInt("USER_INFO_SEX", 0);
            editor.putString("USER_INFO_ADDRESS", "");
            editor.putString("USER_INFO_BIRTHDAY", "");
            editor.putString("USER_INFO_MSN", "");
            editor.putString("USER_INFO_STAR", "");
            editor.putString("KEY_USER_INFO_CPTRANSFER", "");
            editor.putInt("USER_INFO_ANZHI_MONEY", 0);
            editor.putString("USER_INFO_HEADER", "");
            editor.putBoolean("USER_INFO_HAS_PAY_PASS", false);
            editor.putBoolean("USER_INFO_OPEN_PAY_PASS", false);
            editor.putInt("INFO_LOGINTIME_TYPE", 0);
            editor.putInt("KEY_USER_INFO_ISCPS", 0);
            editor.putInt("KEY_USER_INFO_ISCPS", 0);
            editor.putInt("KEY_USER_INFO_BER_B", 0);
            editor.putString("KEY_NICK", "");
            editor.putBoolean("USER_INFO_CAN_MODIFY_BIRTHDAY", true);
            editor.putBoolean("KEY_IS_REAL_NAME_AUTH", true);
            editor.putBoolean("KEY_IS_REAL_NAME_AUTH", true);
            editor.putBoolean("KEY_USER_INFO_AZ_ISADULTH", false);
            editor.putBoolean("KEY_USER_INFO_GA_REALNAME", false);
            editor.putInt("KEY_USER_INFO_ISCPS", 0);
            editor.putInt("KEY_USER_INFO_BER", -1);
            boolean commit = editor.commit();
            return commit;
        }
    }

    public void setUserSid(String sid) {
        writeString("USER_INFO_SID", sid);
    }

    public String getIconArray() {
        return getPrefs().getString("KEY_ICON_ARRY", null);
    }

    public void setIconArray(String iconArray) {
        getPrefs().edit().putString("KEY_ICON_ARRY", iconArray).commit();
    }

    public boolean setAc(String ac) {
        Editor editor = getPrefs().edit();
        editor.putString("AC", ac);
        return editor.commit();
    }

    public String getAc() {
        return getPrefs().getString("AC", null);
    }

    public boolean setAppUpdatePushLevel(int pushlevel) {
        Editor editor = getPrefs().edit();
        editor.putInt("APP_UPDATE_PUSH_LEVEL", pushlevel);
        return editor.commit();
    }

    public int getAppUpdatePushLevel() {
        return getPrefs().getInt("APP_UPDATE_PUSH_LEVEL", 3);
    }

    public boolean setAppUalSwitch(int accessSwitch) {
        Editor editor = getPrefs().edit();
        editor.putInt("KEY_APP_UAL_SWITCH", accessSwitch);
        return editor.commit();
    }

    public boolean setCurrentApiPushRequest(String request) {
        Editor editor = getPrefs().edit();
        editor.putString("CURRENT_API_PUSH_REQUEST", request);
        return editor.commit();
    }

    public String getCurrentApiPushRequest() {
        return getPrefs().getString("CURRENT_API_PUSH_REQUEST", "");
    }

    public boolean setCurrentApiPushDelay(long startTime, long endTime) {
        Editor editor = getPrefs().edit();
        editor.putString("CURRENT_API_PUSH_DELAY", new StringBuilder(String.valueOf(startTime)).append(",").append(endTime).toString());
        return editor.commit();
    }

    public long[] getCurrentApiPushDelay() {
        try {
            String[] delays = getPrefs().getString("CURRENT_API_PUSH_DELAY", "0,0").split(",");
            if (delays != null) {
                if (delays.length == 2) {
                    return new long[]{Long.parseLong(delays[0]), Long.parseLong(delays[1])};
                }
            }
        } catch (Exception e) {
            setCurrentApiPushDelay(0, 0);
            setCurrentApiPushRequest("");
        }
        return new long[]{0, 0};
    }

    public boolean addNewServerAlarmId(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        String alarmIds = getPrefs().getString("KEY_NEW_SERVER_ALARM_ID", "");
        StringBuilder ids = new StringBuilder();
        if (StringUtils.isEmpty(alarmIds)) {
            ids.append(id);
        } else if (("," + alarmIds + ",").contains("," + id + ",")) {
            ids.append(alarmIds);
        } else {
            ids.append(alarmIds).append(",").append(id);
        }
        Editor editor = getEditor();
        editor.putString("KEY_NEW_SERVER_ALARM_ID", ids.toString());
        return editor.commit();
    }

    public boolean removeNewServerAlarmId(String id) {
        int i;
        String alarmIds = getPrefs().getString("KEY_NEW_SERVER_ALARM_ID", "");
        if (!StringUtils.isEmpty(alarmIds)) {
            String[] _ids = alarmIds.split(",");
            List<String> _arrayList = new ArrayList();
            StringBuilder ids = new StringBuilder();
            for (i = 0; i < _ids.length; i++) {
                if (!_ids[i].equals(id)) {
                    _arrayList.add(_ids[i]);
                }
            }
            for (i = 0; i < _arrayList.size(); i++) {
                ids.append(_arrayList.get(i));
                if (i != _arrayList.size() - 1) {
                    ids.append(",");
                }
            }
            Editor editor = getEditor();
            editor.putString("KEY_NEW_SERVER_ALARM_ID", ids.toString());
            return editor.commit();
        }
        return false;
    }

    public void setMessageMaxStartTime(String type, String messageMaxStartTime) {
        Editor editor = getEditor();
        editor.putString("KEY_MESSAGE_MAX_START_TIME" + type, messageMaxStartTime);
        editor.commit();
    }

    public String getMessageMaxStartTime(String type) {
        return getPrefs().getString("KEY_MESSAGE_MAX_START_TIME" + type, "");
    }

    public boolean isLimSub() {
        return readBoolean("KEY_lim_SUB", false);
    }

    public void setLimSub(boolean isLimSub) {
        getEditor().putBoolean("KEY_lim_SUB", isLimSub).commit();
    }

    public String getOnlineIds() {
        return readString("KEY_ONLINE_IDS");
    }

    public void setOnlineIds(String onlineIds) {
        getEditor().putString("KEY_ONLINE_IDS", onlineIds).commit();
    }

    public void setPrePushUid(String prePushUid) {
        getEditor().putString("KEY_PRE_PUSH_UID", prePushUid).commit();
    }

    public String getPrePushUid() {
        return getPrefs().getString("KEY_PRE_PUSH_UID", "");
    }

    public void setReserved(boolean value) {
    }

    public int getIntOrZero(String key) {
        return getPrefs().getInt(key, 0);
    }

    public void setPrefInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public Long getTipGift() {
        return Long.valueOf(getPrefs().getLong("KEY_TIP_GIFT", 0));
    }

    public void setTipGift(long challengeId) {
        getEditor().putLong("KEY_TIP_GIFT", challengeId).commit();
    }

    public Long getLastCerTime() {
        return Long.valueOf(getPrefs().getLong(new StringBuilder(String.valueOf(getUserInfo().getSessionId())).append("KEY_LAST_CERTIME").toString(), 0));
    }

    public void setLastCerTime(long lastCerTime) {
        getEditor().putLong(new StringBuilder(String.valueOf(getUserInfo().getSessionId())).append("KEY_LAST_CERTIME").toString(), lastCerTime).commit();
    }

    public Long getLastUpdataDbTime() {
        return Long.valueOf(getPrefs().getLong("KEY_LAST_UPDATA_DB_TIME", 0));
    }

    public void updateUserFlags(int userFlag1, int userFlag2) {
        UserAccount userAccount = getUserInfo();
        if (userFlag2 == 1) {
            userAccount.setBindCount(1);
        }
        if (userFlag2 == 2) {
            userAccount.setLevel(1);
        }
        saveUserInfo(userAccount);
    }

    public void setLastUpdataDbTime(long lastUpdataDbTime) {
        getEditor().putLong("KEY_LAST_UPDATA_DB_TIME", lastUpdataDbTime).commit();
    }

    public void setTipCer(int isTip) {
        getEditor().putInt("KEY_TIP_CER", isTip).commit();
    }

    public int getTipCer() {
        return readInt("KEY_TIP_CER", 0);
    }

    public void setKillProgressTimes(int seconds) {
        getEditor().putInt("KEY_KILL_PROGRESS_TIMES", seconds).commit();
    }

    public int getKillProgressTimes() {
        return readInt("KEY_KILL_PROGRESS_TIMES", 5000);
    }

    public void setKillProgress(int isKillProgress) {
        getEditor().putInt("KEY_KILL_PROGRESS", isKillProgress).commit();
    }

    public int getKillProgress() {
        return readInt("KEY_KILL_PROGRESS", 0);
    }

    public void setMonitorList(String packageList) {
        getEditor().putString("KEY_MONITOR_LIST", packageList).commit();
        if (!BackgroundProcessKiller.isTimerActive()) {
            BackgroundProcessKiller.startKillSwitch(this.appContext);
        }
    }

    public String getMonitorList() {
        return readString("KEY_MONITOR_LIST");
    }

    public void setMinVipValue(int minVipValue) {
        writeInt("minVIPValue", minVipValue);
    }

    public int getMinVipValue() {
        return readInt("minVIPValue", 10);
    }

    public String getCheckBbsUrls() {
        return getPrefs().getString("KEY_CHECK_BBS_URLS", ContextUtils.getDefaultBbsUrls());
    }

    public String getDeviceSn() {
        return readStringOrDefault("KEY_DEVICE_SN", "");
    }

    public boolean saveDeviceSn(String deviceSn) {
        if (!StringUtils.isEmpty(deviceSn)) {
            Editor editor = getEditor();
            editor.putString("KEY_DEVICE_SN", deviceSn);
            if (editor.commit()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public String getTempDeviceSn() {
        return readString("KEY_TEMP_DEIVICE_SN");
    }

    public boolean setTempDeviceSn(String tempDeviceSn) {
        Editor editor = getEditor();
        editor.putString("KEY_TEMP_DEIVICE_SN", tempDeviceSn);
        if (editor.commit()) {
            return true;
        }
        return false;
    }

    public boolean setMarketInterval(int interval) {
        if (interval < 5 || interval > 300) {
            return false;
        }
        Editor editor = getEditor();
        editor.putInt("HOOK_MARKET_INTERVAL", interval);
        return editor.commit();
    }

    public int getMarketInterval() {
        int value = getPrefs().getInt("HOOK_MARKET_INTERVAL", 30);
        if (value < 5) {
            return 5;
        }
        return value;
    }

    public String getUserCenterUrl() {
        return BbsUrlChecker.resolve(readString("KEY_SDK_USERCENTER_URL"));
    }

    public String getUserCenterLoginUrl() {
        return BbsUrlChecker.resolve(readString("KEY_SDK_USERCENTER_LOGIN_URL"));
    }

    public void setUserCenterLoginUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            writeString("KEY_SDK_USERCENTER_LOGIN_URL", url);
        }
    }

    public void setUserCenterUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            writeString("KEY_SDK_USERCENTER_URL", url);
        }
    }

    public String getWebLoginUrl() {
        return BbsUrlChecker.resolve(readString("KEY_SDK_WEB_LOGIN_URL"));
    }

    public void setWebLoginUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            writeString("KEY_SDK_WEB_LOGIN_URL", url);
        }
    }

    public String getPayUrl() {
        return BbsUrlChecker.resolve(readString("KEY_SDK_PAY_URL"));
    }

    public void setPayUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            writeString("KEY_SDK_PAY_URL", url);
        }
    }

    public String getMessageUrl() {
        return BbsUrlChecker.resolve(readString("KEY_SDK_MESSAGE_URL"));
    }

    public void setMessageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            writeString("KEY_SDK_MESSAGE_URL", url);
        }
    }

    public String getUalUrl() {
        return BbsUrlChecker.resolve(readString("KEY_SDK_UAL_URL"));
    }

    public void setUalUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            writeString("KEY_SDK_UAL_URL", url);
        }
    }

    public void setOutGameId(long gameId) {
        getEditor().putLong("KEY_OUT_GAME_ID", gameId).commit();
    }

    public long getOutGameId() {
        return readLong("KEY_OUT_GAME_ID", 0);
    }

    public void setOutGameTime(long time) {
        getEditor().putLong("KEY_OUT_GAME_TIME", time).commit();
    }

    public long getOutGameTime() {
        return readLong("KEY_OUT_GAME_TIME", 0);
    }

    public void setAppKey(String appKey) {
        writeString("KEY_APP_KEY", appKey);
    }

    public String getAppKey() {
        return readStringOrDefault("KEY_APP_KEY", MainActivityProxy.appKey);
    }

    public void setAppSecret(String appSecret) {
        writeString("KEY_APP_SECRET", appSecret);
    }

    public String getAppSecret() {
        return readStringOrDefault("KEY_APP_SECRET", MainActivityProxy.appSecret);
    }

    public void setPushUniqueFlag(long pushUniqueFlag) {
        writeLong("KEY_PUSH_UNIQUE_FLAG", pushUniqueFlag);
    }

    public long getPushUniqueFlag() {
        return readLong("KEY_PUSH_UNIQUE_FLAG", 0);
    }

    public int getGiftballShowTime() {
        return readInt("GIFTBALL_SHOW_TIME", 5000);
    }

    public void setGiftballShowTime(int secondTime) {
        writeInt("GIFTBALL_SHOW_TIME", secondTime * 1000);
    }

    public int getGiftballLongshowSwitch() {
        return readInt("APP_GIFTBALL_LONGSHOW_SWITCH", 0);
    }

    public boolean isMmClosed() {
        return readBoolean(getUserInfo().getSessionId() + "KEY_MM_CLOOSE_STATE", true);
    }

    public void setMmClosed(boolean isMmClosed) {
        getEditor().putBoolean(getUserInfo().getSessionId() + "KEY_MM_CLOOSE_STATE", isMmClosed).commit();
    }

    public void setGiftballLongshowSwitch(int giftballSwitch) {
        writeInt("APP_GIFTBALL_LONGSHOW_SWITCH", giftballSwitch);
    }

    public void setQqUa(String time) {
        getEditor().putString("KEY_QQ_UA", time).commit();
    }

    public String getQqUa() {
        return readString("KEY_QQ_UA");
    }

    public int getLoginDayShowTimes() {
        return readInt("KEY_LOGIN_DAY_SHOWTIMES", 0);
    }

    public void setLoginDayShowTimes(int loginDayShowTimes) {
        writeInt("KEY_LOGIN_DAY_SHOWTIMES", loginDayShowTimes);
    }

    public int getPayDayShowTimes() {
        return readInt("KEY_PAY_DAY_SHOWTIMES", 0);
    }

    public void setPayDayShowTimes(int payDayShowTimes) {
        writeInt("KEY_PAY_DAY_SHOWTIMES", payDayShowTimes);
    }

    public long getLoginEndTime() {
        return readLong("KEY_LOGIN_END_TIME", 0);
    }

    public void setLoginEndTime(long loginEndTime) {
        writeLong("KEY_LOGIN_END_TIME", loginEndTime);
    }

    public void setCurrentSystemTime(long currentSystemTime) {
        writeLong("KEY_CURRENT_SYSTEM_TIME", currentSystemTime);
    }

    public void setNeedRealNameAuth(boolean needRealNameAuth) {
        writeBoolean("KEY_IS_NEED_REAL_NAME_AUTH", needRealNameAuth);
    }

    public int getVip1MinGrowth() {
        return readInt("KEY_VIP1_MIN_GROWTH_VALUE", 10);
    }

    public void setVip1MinGrowth(int vip1MinGrowth) {
        writeInt("KEY_VIP1_MIN_GROWTH_VALUE", vip1MinGrowth);
    }

    public int getVip2MinGrowth() {
        return readInt("KEY_VIP2_MIN_GROWTH_VALUE", 50);
    }

    public void setVip2MinGrowth(int vip2MinGrowth) {
        writeInt("KEY_VIP2_MIN_GROWTH_VALUE", vip2MinGrowth);
    }

    public int getVip3MinGrowth() {
        return readInt("KEY_VIP3_MIN_GROWTH_VALUE", 100);
    }

    public void setVip3MinGrowth(int vip3MinGrowth) {
        writeInt("KEY_VIP3_MIN_GROWTH_VALUE", vip3MinGrowth);
    }

    public int getVip4MinGrowth() {
        return readInt("KEY_VIP4_MIN_GROWTH_VALUE", 1000);
    }

    public void setVip4MinGrowth(int vip4MinGrowth) {
        writeInt("KEY_VIP4_MIN_GROWTH_VALUE", vip4MinGrowth);
    }

    public int getVip5MinGrowth() {
        return readInt("KEY_VIP5_MIN_GROWTH_VALUE", 2000);
    }

    public void setVip5MinGrowth(int vip5MinGrowth) {
        writeInt("KEY_VIP5_MIN_GROWTH_VALUE", vip5MinGrowth);
    }

    public boolean checkFirstOpen() {
        boolean isFirst = readBoolean("KEY_IS_FIRST_OPEN", false);
        if (!isFirst) {
            getEditor().putBoolean("KEY_IS_FIRST_OPEN", true).commit();
        }
        Logger.debug("KEY_IS_FIRST_OPEN   " + isFirst);
        return isFirst;
    }

    public void addAppNotificationId(int id) {
        String oldIds = readString("KEY_APP_NOTIFICATION_IDS");
        if (oldIds == null || oldIds.length() <= 0) {
            JSONArray ids = new JSONArray();
            ids.put(id);
            writeString("KEY_APP_NOTIFICATION_IDS", ids.toString());
            return;
        }
        try {
            JSONArray array = new JSONArray(oldIds);
            array.put(id);
            writeString("KEY_APP_NOTIFICATION_IDS", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            JSONArray ids = new JSONArray();
            ids.put(id);
            writeString("KEY_APP_NOTIFICATION_IDS", ids.toString());
        }
    }

    public JSONArray getAppNotificationIds() {
        String oldIds = readString("KEY_APP_NOTIFICATION_IDS");
        if (oldIds != null && oldIds.length() > 0) {
            try {
                return new JSONArray(oldIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void removeAppNotificationId(int id) {
        String oldIds = readString("KEY_APP_NOTIFICATION_IDS");
        if (oldIds != null && oldIds.length() > 0) {
            try {
                JSONArray arr = new JSONArray(oldIds);
                JSONArray ids = new JSONArray();
                for (int i = 0; i < arr.length(); i++) {
                    if (arr.optInt(i) != id) {
                        ids.put(arr.opt(i));
                    }
                }
                writeString("KEY_APP_NOTIFICATION_IDS", ids.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearAppNotificationIds() {
        writeString("KEY_APP_NOTIFICATION_IDS", "");
    }

    public boolean isFirstUpdata() {
        return getPrefs().getBoolean("KEY_ISFRIST_UPDATA", true);
    }

    public void setFirstUpdata(boolean isFirstUpdata) {
        getEditor().putBoolean("KEY_ISFRIST_UPDATA", isFirstUpdata).commit();
    }
}
