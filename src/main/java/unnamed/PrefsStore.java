package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 账号管理类
 * 
 */
public final class PrefsStore
{
	public Context context;

	public List listeners;

	private static PrefsStore instance;

	private final int maxListeners = 4;

	private Object lock = new Object();

	private PrefsStore(Context context)
	{
		listeners = new ArrayList();
		this.context = context;
	}

	/**
	 * Only the context from the first call is kept, and later callers' contexts are ignored. The
	 * instance holds it for the life of the process.
	 */
	public synchronized static PrefsStore getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PrefsStore(context);
		}
		return instance;
	}

	public final SharedPreferences getPrefs()
	{
		return context.getSharedPreferences("anzhi_SDK", Context.MODE_PRIVATE);
	}

	public final SharedPreferences.Editor getEditor()
	{
		// Every call makes a new editor. Edits must be chained on one editor and committed, as the
		// helpers below do with a synchronous commit.
		return context.getSharedPreferences("anzhi_SDK", Context.MODE_PRIVATE)
				.edit();
	}

	public final void addListener(PrefsListener paramPrefsListener)
	{
		synchronized (this.listeners)
		{
			// Null and already-registered listeners (by equals) are ignored, so each listener is
			// called once per change.
			if ((paramPrefsListener == null)
					|| (this.listeners.contains(paramPrefsListener)))
			{
				return;
			}
			this.listeners.add(paramPrefsListener);
		}
	}

	/**
	 * 返回刷新消息的时间间隔
	 */
	public final int getRefreshMessageTime()
	{
		return getInt2("KEY_REFRESH_MESSAGE_TIME", 10000);
	}

	public final String getUserAgreeUrl() {
		return getPrefs().getString("KEY_USER_AGREE", "http://cdn.example/photo/20160415/1703451460712771451.html");
	}

	/**
	 * 是否已登录
	 * 
	 * @param paramBoolean
	 *            是否登录
	 */
	public final void setLoggedIn(boolean paramBoolean) {
		getEditor().putBoolean("KEY_IS_LOGIN", paramBoolean).commit();
	}

	public final void setAutoLogin(Boolean paramBoolean) {
		putBoolean2("KEY_IS_AUTO_LOGIN", paramBoolean.booleanValue());
	}

	public final Boolean isFirstLogin() {
		// Reads true until the key has been written.
		return Boolean.valueOf(getPrefs().getBoolean("KEY_ISFRIST_LOGIN", true));
	}

	/**
	 * 礼包数
	 */
	public final int getGiftNum() {
		return getPrefs().getInt("key_gift_num", 0);
	}

	public final void setGiftNum(int paramInt) {
		getEditor().putInt("key_gift_num", paramInt).commit();
	}

	public boolean getBoolean2(String paramString, boolean paramBoolean) {
		return getPrefs().getBoolean(paramString, paramBoolean);
	}

	public void putBoolean2(String paramString, boolean paramBoolean)
	{
		getEditor().putBoolean(paramString, paramBoolean).commit();
	}

	public void putString2(String paramString1, String paramString2) {
		getEditor().putString(paramString1, paramString2).commit();
	}

	public String getString2(String key)
	{
		return getPrefs().getString(key, null);
	}

	public String getStringOrDefault(String key, String defaultValue)
	{
		return getPrefs().getString(key, defaultValue);
	}
	
	public int getInt2(String paramString, int paramInt) {
		return getPrefs().getInt(paramString, paramInt);
	}

	public long getLong2(String key, long defaultValue)
	{
		return getPrefs().getLong(key, defaultValue);
	}

	public long getLong(String key, long defaultValue)
	{
		return getPrefs().getLong(key, defaultValue);
	}

	public void putLong2(String paramString, long paramLong) {
		getEditor().putLong(paramString, paramLong).commit();
	}

	public void putInt2(String paramString, int paramInt) {
		getEditor().putInt(paramString, paramInt).commit();
	}

	/**
	 * （常用）保存用户信息
	 * 
	 * @param info
	 *            UserInfo对象
	 */
	public final boolean saveUserInfo(UserInfo info) 
	{
		if (info == null) {
			return false;
		}
		// Makes the read-compare-write of the sid, and the multi-key reads in getUserInfo, atomic
		// against the other methods that take this lock. Plain helpers such as putString2 do not
		// take it.
		synchronized (lock) {
			// Reads the previous sid before any edit, so the check after commit compares the new
			// sid with what was stored. An absent key reads as null, so the first non-null sid
			// always notifies listeners.
			String str = getString2("USER_INFO_SID");
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putString("USER_INFO_SID", info.sessionToken);
			localEditor.putString("USER_INFO_PID", info.pid);
			// UID is always stored as an empty string, whatever info holds.
			localEditor.putString("USER_INFO_UID", "");
			localEditor.putString("USER_INFO_USERTOKEN", info.userToken);
			localEditor.putString("USER_INFO_LOGINNAME", info.loginName);
			localEditor.putLong("USER_INFO_LOGINTIME", info.loginTime);
			localEditor.putString("USER_INFO_LASTLOGINTIME", info.lastLoginTime);
			localEditor.putInt("USER_INFO_ACCOUNTTYPE", info.accountType);
			localEditor.putString("USER_INFO_LOCATION", info.ipLocation);
			localEditor.putString("USER_INFO_TEL", info.telphone);
			localEditor.putString("USER_INFO_EMAIL", info.email);
			localEditor.putInt("USER_INFO_SEX", info.sex);
			localEditor.putString("USER_INFO_ADDRESS", info.address);
			localEditor.putString("USER_INFO_BIRTHDAY", info.birthday);
			localEditor.putBoolean("USER_INFO_CAN_MODIFY_BIRTHDAY", info.canModifyBirthday);
			localEditor.putString("USER_INFO_MSN", info.msn);
			localEditor.putString("USER_INFO_STAR", info.star);
			localEditor.putInt("USER_INFO_VIP", info.vip);
			localEditor.putInt("USER_INFO_ANZHI_MONEY", info.money);
			localEditor.putString("USER_INFO_HEADER", info.avatarUrl);
			localEditor.putBoolean("USER_INFO_HAS_PAY_PASS", info.hasPayPass);
			localEditor.putBoolean("USER_INFO_OPEN_PAY_PASS", info.openPayPass);
			localEditor.putInt("INFO_LOGINTIME_TYPE", info.loginType);
			localEditor.putLong("KEY_INFO_REGIST_TIME", info.registTime);
			localEditor.putString("KEY_NICK",info.nickname);
			localEditor.putBoolean("KEY_IS_REAL_NAME_AUTH", info.realNameAuth);
			localEditor.putInt("KEY_VIP_GROWTH_VALUE", info.vipGrowthValue);
			localEditor.putString("KEY_USER_INFO_AZ_ACCOUNT", info.account);
			localEditor.putString("KEY_USER_INFO_AZ_SESSIONID", info.sessionId);
			localEditor.putString("KEY_USER_INFO_AZ_SESSIONSIGN", info.sessionSign);
			boolean bool = localEditor.commit();
			// 会话ID变化时通知监听者
			if ((info.sessionToken != null) && (!info.sessionToken.equals(str)))
			{
				str = info.sessionToken;
				synchronized (listeners)
				{
					// Callbacks run while this thread holds both lock and the listeners monitor. A
					// listener must not wait on another thread that needs either of them.
					for (int i = 0; i < listeners.size(); i++) {
						((PrefsListener) listeners.get(i)).onPrefChanged(
								"USER_INFO_SID", str);
					}
				}
			}
			return bool;
		}
	}

	/**
	 * 保存电话号码
	 * 
	 * @param tel
	 *            电话号码
	 * @return 是否保存成功
	 */
	public final boolean saveTel(String tel) {

		synchronized (lock) {
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putString("USER_INFO_TEL", tel);
			return localEditor.commit();
		}
	}

	/**
	 * 保存邮箱
	 * 
	 * @param email
	 *            邮箱地址
	 * @return 是否保存成功
	 */
	public final boolean saveEmail(String email) {
		synchronized (lock) {
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putString("USER_INFO_EMAIL", email);
			return localEditor.commit();
		}
	}

	/**
	 * 保存vip
	 * 
	 * @return 是否保存成功
	 */
	public final boolean saveVip(int vip) {

		synchronized (lock) {
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putInt("USER_INFO_VIP", vip);
			return localEditor.commit();
		}
	}

	public final boolean setHasPayPass(boolean isHasPayPass)
	{
		synchronized (this.lock)
		{
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putBoolean("USER_INFO_HAS_PAY_PASS", isHasPayPass);
			return localEditor.commit();
		}
	}

	public final boolean setOpenPayPass(boolean isOpenPayPass) {
		synchronized (lock) {
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putBoolean("USER_INFO_OPEN_PAY_PASS", isOpenPayPass);
			return localEditor.commit();
		}
	}

	/**
	 * 读取用户保存信息
	 * 
	 * @return UserInfo对象
	 */
	public final UserInfo getUserInfo() {

		UserInfo userInfo;
		// Builds a fresh object on each call, so changing the result does not touch storage until
		// saveUserInfo is called.
		synchronized (lock) {
			userInfo = new UserInfo();
			// Missing keys come back as "", 0 or false, so string fields of the result are never
			// null. getString2, by contrast, returns null.
			userInfo.sessionToken = getPrefs().getString("USER_INFO_SID", "");
			userInfo.pid = getPrefs().getString("USER_INFO_PID", "");
			userInfo.userToken = this.getPrefs().getString("USER_INFO_USERTOKEN", "");
			userInfo.loginName = this.getPrefs().getString("USER_INFO_LOGINNAME", "");
			userInfo.loginTime = this.getPrefs().getLong("USER_INFO_LOGINTIME", 0L);
			userInfo.lastLoginTime = getPrefs().getString("USER_INFO_LASTLOGINTIME", "");
			userInfo.accountType = getPrefs().getInt("USER_INFO_ACCOUNTTYPE", 0);
			userInfo.ipLocation = getPrefs().getString("USER_INFO_LOCATION", "");
			userInfo.telphone = getPrefs().getString("USER_INFO_TEL", "");
			userInfo.email = getPrefs().getString("USER_INFO_EMAIL", "");
			userInfo.avatarUrl = getPrefs().getString("USER_INFO_HEADER", "");
			userInfo.sex = getPrefs().getInt("USER_INFO_SEX", 0);
			userInfo.address = getPrefs().getString("USER_INFO_ADDRESS", "");
			userInfo.birthday = getPrefs().getString("USER_INFO_BIRTHDAY", "");
			userInfo.canModifyBirthday = this.getPrefs().getBoolean("USER_INFO_CAN_MODIFY_BIRTHDAY", false);
			userInfo.msn = getPrefs().getString("USER_INFO_MSN", "");
			userInfo.vip = getPrefs().getInt("USER_INFO_VIP", 0);
			userInfo.star = getPrefs().getString("USER_INFO_STAR", "");
			userInfo.money = getPrefs().getInt("USER_INFO_ANZHI_MONEY", 0);
			userInfo.hasPayPass = getPrefs().getBoolean("USER_INFO_HAS_PAY_PASS", false);
			userInfo.openPayPass = getPrefs().getBoolean("USER_INFO_OPEN_PAY_PASS", false);
			userInfo.loginType = getPrefs().getInt("INFO_LOGINTIME_TYPE", 0);
			userInfo.registTime = this.getPrefs().getLong("KEY_INFO_REGIST_TIME", 0L);
			userInfo.nickname = getPrefs().getString("KEY_NICK", "");
			userInfo.realNameAuth = this.getPrefs().getBoolean("KEY_IS_REAL_NAME_AUTH", false);
			userInfo.vipGrowthValue = getPrefs().getInt("KEY_VIP_GROWTH_VALUE", 0);
			userInfo.account = this.getPrefs().getString("KEY_USER_INFO_AZ_ACCOUNT", "");
			userInfo.sessionId = getPrefs().getString("KEY_USER_INFO_AZ_SESSIONID", "");
			userInfo.sessionSign = getPrefs().getString("KEY_USER_INFO_AZ_SESSIONSIGN", "");

		}
		return userInfo;
	}

	/**
	 * （常用）清理用户数据
	 * 
	 * @return 是否清理成功
	 */
	public final boolean clearUserInfo() {
		synchronized (this.lock) {
			Logger.d("清理数据------");
			SharedPreferences.Editor localEditor = getPrefs().edit();
			localEditor.putString("KEY_USER_INFO_AZ_ACCOUNT", "");
			localEditor.putString("USER_INFO_SID", "");
			localEditor.putString("USER_INFO_UID", "");
			localEditor.putString("USER_INFO_PID", "");
			localEditor.putString("KEY_USER_INFO_AZ_ACCOUNT", "");
			localEditor.putString("USER_INFO_USERTOKEN", "");
			localEditor.putString("USER_INFO_LOGINNAME", "");
			localEditor.putString("KEY_USER_INFO_AZ_SESSIONID", "");
			localEditor.putString("KEY_USER_INFO_AZ_SESSIONSIGN", "");
			localEditor.putLong("USER_INFO_LOGINTIME", 0L);
			// After clearing, getUserInfo gives lastLoginTime "0", and canModifyBirthday and
			// realNameAuth true. These differ from the defaults a never-written store returns.
			localEditor.putString("USER_INFO_LASTLOGINTIME", "0");
			localEditor.putInt("USER_INFO_ACCOUNTTYPE", 0);
			localEditor.putString("USER_INFO_LOCATION", "");
			localEditor.putString("USER_INFO_TEL", "");
			localEditor.putString("USER_INFO_EMAIL", "");
			localEditor.putInt("USER_INFO_SEX", 0);
			localEditor.putString("USER_INFO_ADDRESS", "");
			localEditor.putString("USER_INFO_BIRTHDAY", "");
			localEditor.putString("USER_INFO_MSN", "");
			localEditor.putString("USER_INFO_STAR", "");
			localEditor.putInt("USER_INFO_ANZHI_MONEY", 0);
			localEditor.putString("USER_INFO_HEADER", "");
			localEditor.putBoolean("USER_INFO_HAS_PAY_PASS", false);
			localEditor.putBoolean("USER_INFO_OPEN_PAY_PASS", false);
			localEditor.putInt("INFO_LOGINTIME_TYPE", 0);
			localEditor.putString("KEY_NICK","");
			localEditor.putBoolean("USER_INFO_CAN_MODIFY_BIRTHDAY", true);
			localEditor.putBoolean("KEY_IS_REAL_NAME_AUTH", true);
			localEditor.putBoolean("KEY_IS_REAL_NAME_AUTH", true);
			return localEditor.commit();
		}
	}

	/**
	 * icon存储
	 */
	public final String getIconArray() {
		// Returns null until setIconArray has stored a value.
		return getPrefs().getString("KEY_ICON_ARRY", null);
	}

	public final void setIconArray(String iconArray) {
		getPrefs().edit().putString("KEY_ICON_ARRY", iconArray).commit();
	}

	public final boolean setAc(String str)
	{
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString("AC", str);
		return localEditor.commit();
	}

	public final String getAc() {
		return getPrefs().getString("AC", null);
	}


	public final boolean setAppUpdatePushLevel(int paramInt) {
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putInt("APP_UPDATE_PUSH_LEVEL", paramInt);
		return localEditor.commit();
	}

	public final boolean setCurrentApiPushRequest(String str)
	{
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString("CURRENT_API_PUSH_REQUEST", str);
		return localEditor.commit();
	}

	public final boolean setCurrentApiPushDelay(long paramLong1, long paramLong2)
	{
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString("CURRENT_API_PUSH_DELAY", paramLong1 + "," + paramLong2);
		return localEditor.commit();
	}

	/**
	 * The value is kept as "first,second". For example, setCurrentApiPushDelay(300, 600) stores
	 * "300,600" and this returns {300, 600}. A parse failure resets both the delay and the
	 * request. A value without exactly two parts returns {0, 0} and leaves storage untouched.
	 */
	public final long[] getCurrentApiPushDelay()
	{
		try
		{
			String[] arrayOfStr = getPrefs().getString("CURRENT_API_PUSH_DELAY", "0,0").split(",");
			if ((arrayOfStr != null) && (arrayOfStr.length == 2))
			{
				long l1 = Long.parseLong(arrayOfStr[0]);
				long l2 = Long.parseLong(arrayOfStr[1]);
				return new long[] { l1, l2 };
			}
		}
		catch (Exception localException)
		{
			setCurrentApiPushDelay(0L, 0L);
			setCurrentApiPushRequest("");
		}
		return new long[2];
	}

	public final int getIntValue(String tag) {
		return getPrefs().getInt(tag, 0);
	}

	public final void putIntValue(String key, int value) {
		getEditor().putInt(key, value).commit();
	}

	public final void setTipGiftTime(long paramLong) {
		getEditor().putLong("KEY_TIP_GIFT", paramLong).commit();
	}

	public final void setTipCer(int paramInt) {
		getEditor().putInt("KEY_TIP_CER", paramInt).commit();
	}

	public final void setMonitorList(String paramString)
	{
		getEditor().putString("KEY_MONITOR_LIST", paramString).commit();
		// The BackgroundProcessKiller.timer check keeps repeat calls from starting it again once a timer
		// exists. The list is committed before the start.
		if (BackgroundProcessKiller.timer == null)
		{
			BackgroundProcessKiller.startKillSwitch(this.context);
		}
	}

	public final boolean saveDeviceSn(String paramString)
	{
		// Null or empty input returns false and keeps the previous serial.
		if (StringUtils.isEmpty(paramString))
			return false;
		SharedPreferences.Editor localEditor = getEditor();
		localEditor.putString("KEY_DEVICE_SN", paramString);
		return localEditor.commit();
	}

	public final String getUserCenterUrl() {
		return BbsUrlChecker.resolve(getString2("KEY_SDK_USERCENTER_URL"));
	}

	public final String getUserCenterLoginUrl()
	{
		return BbsUrlChecker.resolve(getString2("KEY_SDK_USERCENTER_LOGIN_URL"));
	}

	public final void setUserCenterLoginUrl(String paramString)
	{
		if ((TextUtils.isEmpty(paramString)) || (paramString.startsWith("http://")) || (paramString.startsWith("https://")))
			putString2("KEY_SDK_USERCENTER_LOGIN_URL", paramString);
	}

	public final void setUserCenterUrl(String paramString)
	{
		if ((TextUtils.isEmpty(paramString)) || (paramString.startsWith("http://")) || (paramString.startsWith("https://")))
			putString2("KEY_SDK_USERCENTER_URL", paramString);
	}

	public final String getWebLoginUrl() {
		return BbsUrlChecker.resolve(getString2("KEY_SDK_WEB_LOGIN_URL"));
	}

	public final void setWebLoginUrl(String paramString) {
		if ((TextUtils.isEmpty(paramString)) || (paramString.startsWith("http://")) || (paramString.startsWith("https://")))
			putString2("KEY_SDK_WEB_LOGIN_URL", paramString);
	}

	public final String getPayUrl() {
		return BbsUrlChecker.resolve(getString2("KEY_SDK_PAY_URL"));
	}

	public final void setPayUrl(String url) {
		if ((TextUtils.isEmpty(url)) || (url.startsWith("http://"))
				|| (url.startsWith("https://"))) {
			putString2("KEY_SDK_PAY_URL", url);
		}
	}

	public final String getMessageUrl() {
		return BbsUrlChecker.resolve(getString2("KEY_SDK_MESSAGE_URL"));
	}

	public final void setMessageUrl(String url) {
		if ((TextUtils.isEmpty(url)) || (url.startsWith("http://"))
				|| (url.startsWith("https://"))) {
			putString2("KEY_SDK_MESSAGE_URL", url);
		}
	}

	public final String getUalUrl() {
		return BbsUrlChecker.resolve(getString2("KEY_SDK_UAL_URL"));
	}

	public final void setUalUrl(String url)
	{
		if ((TextUtils.isEmpty(url)) || (url.startsWith("http://"))
				|| (url.startsWith("https://"))) {
			putString2("KEY_SDK_UAL_URL", url);
		}
	}

	public final void setOutGameId(long paramLong) {
		getEditor().putLong("KEY_OUT_GAME_ID", paramLong).commit();
	}

	/**
	 * A stored key takes precedence. MainActivityProxy.appKey is read at call time only when
	 * nothing is stored.
	 */
	public final String getAppKey() {
		return getStringOrDefault("KEY_APP_KEY", MainActivityProxy.appKey);
	}

	public final String getAppSecret() {
		return getStringOrDefault("KEY_APP_SECRET",MainActivityProxy.appSecret);
	}

	public final boolean isMmClosed()
	{
		UserInfo localUserInfo = getUserInfo();
		// The key is scoped per account, e.g. account "abc" gives "abcKEY_MM_CLOOSE_STATE". With
		// no saved account the key is the bare suffix. An unset key reads as true.
		StringBuilder localStringBuilder = new StringBuilder(String.valueOf(localUserInfo.account)).append("KEY_MM_CLOOSE_STATE");
		return getBoolean2(localStringBuilder.toString(), true);
	}

	public final void setMmClosed(boolean paramBoolean)
	{
		UserInfo localUserInfo = getUserInfo();
		StringBuilder localStringBuilder = new StringBuilder(String.valueOf(localUserInfo.account)).append("KEY_MM_CLOOSE_STATE");
		getEditor().putBoolean(localStringBuilder.toString(), paramBoolean).commit();
	}

	public final int getLoginDayShowTimes(String paramString) {
		// Each argument gets its own counter key, e.g. "x" gives "KEY_LOGIN_DAY_SHOWTIMESx". Unset
		// counters read as 0.
		return getInt2("KEY_LOGIN_DAY_SHOWTIMES" + paramString, 0);
	}

	public final void setLoginDayShowTimes(String paramString, int paramInt) {
		putInt2("KEY_LOGIN_DAY_SHOWTIMES" + paramString, paramInt);
	}

	public final int getPayDayShowTimes(String paramString) {
		return getInt2("KEY_PAY_DAY_SHOWTIMES" + paramString, 0);
	}

	public final void setPayDayShowTimes(String paramString, int paramInt) {
		putInt2("KEY_PAY_DAY_SHOWTIMES" + paramString, paramInt);
	}

	public final int getTotalPopTimes(String paramString) {
		return getInt2("KEY_TOTAL_POP_TIMES" + paramString, 0);
	}

	public final void setTotalPopTimes(String paramString, int paramInt) {
		putInt2("KEY_TOTAL_POP_TIMES" + paramString, paramInt);
	}

	public final String getRealNameAuthUid()
	{
		return getStringOrDefault("KEY_REAL_NAME_AUTH_UID", "");
	}

	public final void saveRealNameAuthUid(String paramString)
	{
		// UIDs accumulate with "::" between them, e.g. saving "a" then "b" stores "a::b".
		// Duplicates are appended again.
		if (TextUtils.isEmpty(getRealNameAuthUid())){
			putString2("KEY_REAL_NAME_AUTH_UID", paramString);
		}else{
			putString2("KEY_REAL_NAME_AUTH_UID", new StringBuilder(String.valueOf(getRealNameAuthUid())).append("::").append(paramString).toString());
		}
	}

	/**
	 * Returns null when the key is absent, empty or not valid JSON, so callers must check for
	 * null.
	 */
	public final JSONArray getNotificationIds()
	{
		String str = getString2("KEY_APP_NOTIFICATION_IDS");
		if (str != null)
		{
			int i = str.length();
			if (i > 0)
				try
				{
					JSONArray localJSONArray = new JSONArray(str);
					return localJSONArray;
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
		}
		return null;
	}

	/**
	 * Removes only the first matching entry and writes back only when something was removed. An
	 * unreadable stored value is left as it is. optInt gives 0 for non-numeric entries, so
	 * removing id 0 can match such an entry.
	 */
	public final void removeNotificationId(int paramInt)
	{
		String str = getString2("KEY_APP_NOTIFICATION_IDS");
		boolean bool;
		if (str != null)
		{
			bool = false;
			int i = str.length();
			if (i > 0)
			{
				try
				{
					JSONArray localJSONArray = new JSONArray(str);
					for (int j = 0; j < localJSONArray.length(); j++)
					{
						if (localJSONArray.optInt(j) == paramInt)
						{
							localJSONArray.remove(j);
							bool = true;
							break;
						}
					}
					if (bool)
						putString2("KEY_APP_NOTIFICATION_IDS", localJSONArray.toString());
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
				return;
			}
			else
			{
				return;
			}
		}
	}
}
