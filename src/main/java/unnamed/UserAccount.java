package unnamed;

import android.graphics.Bitmap;

/**
 * The logged-in user as SdkPreferences.getUserInfo() returns it and the login, register and
 * validate requests fill it. The property names were chosen per call site and do not always
 * tell what they hold: the server key of each is given beside it (see LoginRequest and
 * SdkPreferences.saveUserInfo, which must keep the same pairs).
 */
public class UserAccount {
    /** getRetryCount() (usrChannelType) of a user that came in through a channel package. */
    public static final int TYPE_NORMAL = 1;
    /** getAccountType() (loginType) of an account without certificate and recharge entries. */
    public static final int TYPE_LIMITED = 2;

    private String account;        // loginName
    private String ticket;         // usertoken
    private String channel;        // telphone
    private String salt;           // headurl
    private String appKey;         // email
    private int loginRetry;        // anzhicurrency
    private String password;       // nickname
    private String displayName;    // pid
    private long createTime;       // login time
    private String realName;       // lastlogintime
    private String userName;       // iplocation
    private int channelId;         // accountType
    private String uid;            // sessiontoken (sid)
    private long lastLoginTime;    // registTime
    private int accountType;       // loginType
    private boolean enabled;       // realNameAuth
    private String token;          // cptoken
    private String sessionId;      // account
    private String nickName;       // sessionId
    private String email;          // sessionSign
    private String openId;         // cptokenUrl
    private boolean bound;         // gaRealNameAuth
    private boolean loggedIn;      // isAdulth
    private String avatarUrl;      // cpTransfer
    private String phone;          // cpauthUrl
    private int bindCount;         // ber (first member card state)
    private int level;             // silverBer (second member card state)
    private int retryCount;        // usrChannelType
    private int userType;          // showBer
    private int versionCode;       // sex
    private String sessionKey;     // address
    private String deviceId;       // birthday
    private boolean verified;      // can modify birthday
    private String nonce;          // msn
    private String secret;         // star
    private int serverId;          // vip
    private boolean autoLogin;     // has pay password
    private boolean rememberPwd;   // pay password open
    private int loginMode;         // vip growth value
    private int loginCount;        // state in azuc_user: 1 marks the active account
    private Bitmap avatarBitmap;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return account;
    }

    public void setAccountName(String accountName) {
        this.account = accountName;
    }

    public String getLoginName() {
        return account;
    }

    /** The login name masked as the last-login notice shows it (phone and mail partly hidden). */
    public String getDisplayAccount() {
        UserInfo info = new UserInfo();
        info.loginName = account;
        info.telphone = channel;
        info.email = appKey;
        return info.getMaskedLoginName();
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getLoginRetry() {
        return loginRetry;
    }

    public void setLoginRetry(int loginRetry) {
        this.loginRetry = loginRetry;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The login session id, stored as USER_INFO_SID. */
    public String getSid() {
        return uid;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getBindCount() {
        return bindCount;
    }

    public void setBindCount(int bindCount) {
        this.bindCount = bindCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** State of the first member card (ber). */
    public int getMemberState() {
        return bindCount;
    }

    public int getMemberState1() {
        return bindCount;
    }

    /** State of the second (silver) member card (silverBer). */
    public int getSecondMemberState() {
        return level;
    }

    public int getMemberState2() {
        return level;
    }

    /** 1 when the user holds the gold member card (ber). */
    public int getGoldMemberFlag() {
        return bindCount;
    }

    /** 1 when the user holds the silver member card (silverBer). */
    public int getSilverMemberFlag() {
        return level;
    }

    /** The VIP level, 0 for none. */
    public int getVipFlag() {
        return serverId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setAvatarBitmap(Bitmap avatarBitmap) {
        this.avatarBitmap = avatarBitmap;
    }
    // ---- the same properties under the names other callers use ----

    /** The phone number (telphone). */
    public String getTel() {
        return channel;
    }

    public String getTelephone() {
        return channel;
    }

    public String getUserTel() {
        return channel;
    }

    /** The mail address (email). */
    public String getUserEmail() {
        return appKey;
    }

    /** The platform user id (pid). */
    public String getPid() {
        return displayName;
    }

    public String getUserId() {
        return displayName;
    }

    /** Prefix of this user's own preference keys: the user id. */
    public String getKeyPrefix() {
        return displayName;
    }

    public String getSessionSign() {
        return email;
    }

    public String getNickname() {
        return password;
    }

    public String getUsername() {
        return account;
    }

    public String getHeadUrl() {
        return salt;
    }

    public String getHeaderUrl() {
        return salt;
    }

    /** Anzhi currency balance (anzhicurrency). */
    public int getBalance() {
        return loginRetry;
    }

    public int getVipLevel() {
        return serverId;
    }

    /** VIP growth value. */
    public int getGrowth() {
        return loginMode;
    }

    public int getLoginType() {
        return accountType;
    }

    /** Which name a page shows: 1 the nickname, otherwise the login name (loginType). */
    public int getDisplayType() {
        return accountType;
    }

    /** 1 when the real-name authentication is done, else 0. */
    public int getAuthStatus() {
        return enabled ? 1 : 0;
    }

    public boolean hasPayPassword() {
        return autoLogin;
    }

    public boolean isPayPasswordEnabled() {
        return rememberPwd;
    }

    public boolean getPayPassword() {
        return rememberPwd;
    }

    /** Coupons the user may stack in one payment; nothing stores it yet, so 0. */
    public int getCouponCount() {
        return 0;
    }
}
