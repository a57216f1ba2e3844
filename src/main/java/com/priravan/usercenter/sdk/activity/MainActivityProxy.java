package com.priravan.usercenter.sdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.BySDKLibInvoke;
import com.priravan.plugin.framework.PluginActivityProxy;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.item.AppUpdateInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BackgroundProcessKiller;
import unnamed.NoticeManager;
import unnamed.NotificationHelper;
import unnamed.PluginUpdater;
import unnamed.StatCodes;
import unnamed.FloatingTextLink;
import unnamed.FileScanner;
import unnamed.H5LaunchParams;
import unnamed.ShortCutInfo;
import unnamed.NoticeContentBeforeSignRequest;
import unnamed.NoticeListRequest;
import unnamed.UploadGameInfoRequest;
import unnamed.UpdateCheckRequest;
import unnamed.PostHookMarketAnalysisRequest;
import unnamed.PluginParams;
import unnamed.QueryParser;
import unnamed.BitUtils;
import unnamed.SystemInfo;
import unnamed.ImageLoader;
import unnamed.ParallelTaskPool;
import unnamed.SerialTaskPool;
import unnamed.NetworkManager;
import unnamed.ApnType;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ApkSignatureUtil;
import unnamed.GiftBallController;
import unnamed.DownloadManager2;
import unnamed.DownloadTaskQueue;
import unnamed.DownloadTask;
import unnamed.DownloadDao;
import unnamed.DownloadThreadDao;
import unnamed.PushManager;
import unnamed.FloatWindow;
import unnamed.FloatBall;
import unnamed.MainInitTask;
import unnamed.PushMessageHandler;
import unnamed.ExitToastTask;
import unnamed.MainExitCheckTask;
import unnamed.MainStartupTask;
import unnamed.MarketHookTask;
import unnamed.HookMarketCheckTask;
import unnamed.MainShowTask;
import unnamed.MainInstallTask;
import unnamed.MainRefreshTask;
import unnamed.MainLoadResourcesTask;
import unnamed.MainPauseTask;
import unnamed.MainResumeTask;
import unnamed.ProxyDismissPopupTask;
import unnamed.BbsUrlChecker;
import unnamed.PrefsStore;

public class MainActivityProxy extends PluginActivityProxy {
    public GiftBallController userInfoManager;
    public FloatingTextLink popManager;
    public Activity gameActivity;
    private boolean loggedIn;
    private Bitmap bitmap;
    private int requestedOrientation = -1;
    private static int jarSupportVer = 1;
    private static int jarVersionCode;
    private static String jarVersionName;
    private Timer outGameTimer;
    private boolean subGameEnabled;
    private PushManager pushManager;
    private FloatBall popWindow;
    private static FloatWindow floatWindow;
    private Timer hookMarketTimer;
    public static boolean reqOtherActivity;
    public static String appKey;
    public static String appSecret;
    public static boolean outGameAllowed = true;
    private AppUpdateInfo appUpdateInfo;
    private Object invokeReceiver;
    private PluginUpdater updateTask;

    public static void setPopWindow(MainActivityProxy proxy, FloatBall popWindow) {
        proxy.popWindow = popWindow;
    }

    public static FloatBall getPopWindow(MainActivityProxy proxy) {
        return proxy.popWindow;
    }

    public static void setFloatWindow(FloatWindow window) {
        floatWindow = window;
    }

    public static FloatWindow getFloatWindow() {
        return floatWindow;
    }

    public final Object getInvokeReceiver() {
        return invokeReceiver;
    }

    @BySDKLibInvoke
    public void setInvokeReceiver(Object invokeReceiver) {
        this.invokeReceiver = invokeReceiver;
    }

    @BySDKLibInvoke
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    public final int getOrientation() {
        return requestedOrientation;
    }

    public final Activity getGameActivity() {
        return gameActivity;
    }

    @Override
    public Class getMainPageClass(Intent intent) {
        boolean isSwitch = getActivity().getIntent().getBooleanExtra("EXTRA_SWITCH", false);
        Logger.debug("plugin onCreate isSwitch " + isSwitch);
        Class klass = null;
        if (isSwitch) {
            String action = getActivity().getIntent().getStringExtra("EXTRA_SWITCH_ACTIVITY");
            Logger.debug("plugin onCreate activity " + action);
            if ("LOGIN_ACTIVITY".equals(action)) {
                klass = AutoLoginActivity.class;
            } else if ("AppDetailActivity".equals(action)) {
                long id = getActivity().getIntent().getLongExtra("EXTRA_APP_ID", 0);
                String aid = getActivity().getIntent().getStringExtra("EXTRA_APP_ID");
                String pkgName = getActivity().getIntent().getStringExtra("EXTRA_APP_PACKAGENAME");
                AnzhiAppInfo appInfo = new AnzhiAppInfo();
                appInfo.setAppId(id);
                appInfo.setAppName(aid);
                appInfo.setPackageName(pkgName);
                intent.putExtra("EXTRA_APPINFO", appInfo);
                if (pkgName.equals(PluginParams.pluginPackage) || pkgName.equals(getApplicationContext().getPackageName())) {
                    klass = null;
                } else {
                    klass = AppDetailPage.class;
                }
            } else if ("ANZHI_UCENTER".equals(action)) {
                klass = loggedIn ? UserCenterPage.class : LoginPage.class;
            } else if ("ANZHI_PUSH".equals(action)) {
                String pushinfo = getActivity().getIntent().getStringExtra("PUSH_INFO");
                try {
                    int pid = getActivity().getIntent().getIntExtra("PUSH_PID", 0);
                    if (pushManager != null) {
                        pushManager.reportClick(getApplicationContext(), pid);
                    }
                    klass = getPushPage(new JSONObject(pushinfo), pid, intent);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if ("ACCOUNT_SAFE_WINDOW_ACTIVITY".equals(action)) {
                intent.putExtra("FROMTAG",
                        getActivity().getIntent().getIntExtra("FROMTAG", 0));
                klass = AccountSafeGuidePage.class;
            } else if ("GRANT_VIPTEL_WINDOW_ACTIVITY".equals(action)) {
                klass = GrantVipTelWindowPage.class;
            } else if ("LOGINORREGISTERFAILACTIVITY".equals(action)) {
                klass = LoginOrRegisterFailPage.class;
            } else if ("EXITGAME_ACTIVITY".equals(action)) {
                klass = OutGameAdPage.class;
            } else if ("VIPACTIVITY".equals(action)) {
                klass = VipPage.class;
            } else if ("PAY_ACTIVITY".equals(action)) {
                if (loggedIn) {
                    klass = PayPage.class;
                    intent.putExtra("REQDATA",
                            getActivity().getIntent().getStringExtra("PAY_DATA"));
                    intent.putExtra("REQMD5",
                            getActivity().getIntent().getStringExtra("PAY_KEY"));
                } else {
                    klass = LoginPage.class;
                }
            } else if ("UPDATE_GAME_ACTIVITY".equals(action)) {
                intent.putExtra("UPDATEINFO", appUpdateInfo);
                klass = GameUpdatePage.class;
            } else if ("PLUGIN_UPDATE_ACTIVITY".equals(action)) {
                klass = PluginUpdatePage.class;
            } else if ("ANZHI_JAVA_NOTICE".equals(action)) {
                klass = NoticePage.class;
            } else if ("NOTICE_DEAIL".equals(action)) {
                klass = LoadUrlWebPage.class;
            } else if ("ACTION_ACTION".equals(action)) {
                klass = ActionWebViewPage.class;
            } else if ("CERTIFICATELISTPAGE".equals(action)) {
                klass = CertificateListPage.class;
            } else if ("IDENTITY_VERIFICATION_PAGE".equals(action)) {
                klass = IdentityVerificationPage.class;
            } else if ("REALNAME_WED_PAGE".equals(action)) {
                klass = ReadNameWebPage.class;
            } else if ("H5_WEB_GAME_PAGE".equals(action)) {
                klass = WebH5GameActivity.class;
            }
        }
        return klass;
    }

    @BySDKLibInvoke
    public void setDebugable(boolean isDeug) {
        Logger.setTag("Game_sdk_plugin");
        Logger.setDebug(isDeug);
    }

    public static int getJarVersionCode() {
        return jarVersionCode;
    }

    public static int getInnerJarVersionCode() {
        return jarSupportVer;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @BySDKLibInvoke
    public void initNotification() {
        NotificationHelper.getInstance(this);
    }

    @BySDKLibInvoke
    public void setAppKey(String key) {
        appKey = key;
        PrefsStore.getInstance(getApplicationContext()).putString2("KEY_APP_KEY", key);
    }

    @BySDKLibInvoke
    public void setAppSecret(String secret) {
        appSecret = secret;
        PrefsStore.getInstance(getApplicationContext()).putString2("KEY_APP_SECRET", secret);
    }

    @BySDKLibInvoke
    public void setJarVersionCode(int versionCode) {
        MainActivityProxy.jarVersionCode = versionCode;
    }

    @BySDKLibInvoke
    public void setJarVersionName(String versionName) {
        MainActivityProxy.jarVersionName = versionName;
    }

    @BySDKLibInvoke
    public void setJarSupportVer(int supportVer) {
        jarSupportVer = supportVer;
    }

    @BySDKLibInvoke
    public void setReqOtherActivity(boolean reqOtherActivity1) {
        reqOtherActivity = reqOtherActivity1;
    }

    @BySDKLibInvoke
    public void setGameActivity(Activity activity) {
        gameActivity = activity;
        if (gameActivity != null && !gameActivity.isFinishing()) {
            gameActivity.runOnUiThread(new MainInitTask(this));
        }
    }

    @Override
    @BySDKLibInvoke
    public void onCreate(Bundle savedInstanceState) {
        requestedOrientation = getActivity().getRequestedOrientation();
        Logger.info("Orientation= " + requestedOrientation);
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    @BySDKLibInvoke
    public void pluginInit() {
        //每次初始化清除用户信息
        PrefsStore.getInstance(gameActivity).clearUserInfo();
        PluginParams.initPluginParams(getApplicationContext());
        if (!TextUtils.isEmpty(appKey)
                || !TextUtils.isEmpty(PrefsStore.getInstance(getApplicationContext()).getAppKey())) {
            long timeline = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 5;
            String selection = "create_time" + "<" + timeline;
            //清除5天之前的下载信息
            List<AnzhiDownloadInfo> download_info_list = DownloadDao.getInstanceForContext(
                    getApplicationContext()).queryList(selection, null, null, null);
            if (download_info_list != null) {
                for (int i = 0; i < download_info_list.size(); i++) {
                    long aid = download_info_list.get(i).getStartTime();
                    int recode = DownloadDao.getInstanceForContext(getApplicationContext()).delete(
                            "aid" + "=" + aid);
                    //清除成功
                    if (recode > 0) {
                        DownloadThreadDao.getInstanceForContext(getApplicationContext()).delete(
                                "aid" + "=" + aid);
                        Logger.verbose("remove less 5 day recode!! aid= " + aid);
                    }
                }
            }
            SerialTaskPool.execute(new MainStartupTask(this));
        }
        long outGameId = PrefsStore.getInstance(getApplicationContext()).getLong2(
                "KEY_OUT_GAME_ID", 0);
        long outGameTime = PrefsStore.getInstance(getApplicationContext()).getLong2(
                "KEY_OUT_GAME_TIME", 0);
        if (outGameId != 0) {
            StatCodes.reportEventWithValueText(this, StatCodes.eventCode130_104, outGameId, outGameTime + "");
            PrefsStore.getInstance(getApplicationContext()).setOutGameId(0);
        }
        Context context = getApplicationContext();
        try {
            if (hookMarketTimer != null) {
                hookMarketTimer.cancel();
            }
            hookMarketTimer = new Timer();
            int interval = PrefsStore.getInstance(getApplicationContext())
                    .getPrefs().getInt("HOOK_MARKET_INTERVAL", 30);
            hookMarketTimer.schedule(new MarketHookTask(this, context), 0,
                    (interval < 5 ? 5 : interval) * 1000);
        } catch (Exception e) {
        }

        BackgroundProcessKiller.startKillSwitch(getApplicationContext());
        checkHookMarket();
        PrefsStore prefsStore = PrefsStore.getInstance(gameActivity);
        boolean isFirstRun = prefsStore.getBoolean2("KEY_IS_FIRST_OPEN", false);
        if (!isFirstRun) {
            prefsStore.getEditor().putBoolean("KEY_IS_FIRST_OPEN", true).commit();
        }
        Logger.trace("KEY_IS_FIRST_OPEN   " + isFirstRun);
        // 尚未记录过启动时扫描外部db
        if (isFirstRun == false) {
            FileScanner.getInstance(getApplicationContext()).scanExternalDb(getApplicationContext().getPackageName());
        }
    }

    /**检测劫持市场**/
    public final void checkHookMarket() {
        //2G网络不检测
        if (SystemInfo.getNetworkType(getApplicationContext()) != 2
                && SystemInfo.getNetworkGeneration(getApplicationContext()) != 2
                && (SystemInfo.getNetworkGeneration(getApplicationContext()) != 3
                || ApnType.CTWAP.equals(NetworkManager.getInstance(getApplicationContext()).getApnInfo().type))) {
            ParallelTaskPool.execute(new HookMarketCheckTask(this));
        }
    }

    @Override
    @BySDKLibInvoke
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isSwitch = intent.getBooleanExtra("EXTRA_SWITCH", false);
        Logger.debug("plugin onNewIntent isSwitchplugin onNewIntent isSwitch " + isSwitch);
        if (isSwitch) {
            String action = intent.getStringExtra("EXTRA_SWITCH_ACTIVITY");
            Logger.debug("plugin onNewIntent activity " + action);
            if ("LOGIN_ACTIVITY".equals(action)) {
                startPage(AutoLoginActivity.class, intent);
            } else if ("AppDetailActivity".equals(action)) {
                long id = intent.getLongExtra("EXTRA_APP_ID", 0);
                String name = intent.getStringExtra("EXTRA_APP_NAME");
                String pkgName = intent.getStringExtra("EXTRA_APP_PACKAGENAME");
                AnzhiAppInfo appInfo = new AnzhiAppInfo();
                appInfo.setAppName(name);
                appInfo.setAppId(id);
                appInfo.setPackageName(pkgName);
                intent.putExtra("EXTRA_APPINFO", appInfo);
                if (!pkgName.equals(PluginParams.pluginPackage) && !pkgName.equals(getApplicationContext().getPackageName())) {
                    startPage(AppDetailPage.class, intent);
                }
            } else if ("ANZHI_UCENTER".equals(action)) {
                if (loggedIn) {
                    startPage(UserCenterPage.class, null);
                } else {
                    startPage(LoginPage.class, null);
                }
            } else if ("ANZHI_PUSH".equals(action)) {
                String pushinfo = intent.getStringExtra("PUSH_INFO");
                try {
                    int pid = intent.getIntExtra("PUSH_PID", 0);
                    if (pushManager != null) {
                        pushManager.reportClick(getApplicationContext(), pid);
                    }
                    startPage(getPushPage(new JSONObject(pushinfo), pid, intent), intent);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if ("ACCOUNT_SAFE_WINDOW_ACTIVITY".equals(action)) {
                intent.putExtra("FROMTAG",
                        intent.getIntExtra("FROMTAG", 0));
                startPage(AccountSafeGuidePage.class, intent);
            } else if ("GRANT_VIPTEL_WINDOW_ACTIVITY".equals(action)) {
                startPage(GrantVipTelWindowPage.class);
            } else if ("LOGINORREGISTERFAILACTIVITY".equals(action)) {
                startPage(LoginOrRegisterFailPage.class);
            } else if ("EXITGAME_ACTIVITY".equals(action)) {
                startPage(OutGameAdPage.class);
            } else if ("PAY_ACTIVITY".equals(action)) {
                if (loggedIn) {
                    intent.putExtra("REQDATA",
                            intent.getStringExtra("PAY_DATA"));
                    intent.putExtra("REQMD5",
                            intent.getStringExtra("PAY_KEY"));
                    startPage(PayPage.class, intent);
                } else {
                    startPage(LoginPage.class);
                }
            } else if ("UPDATE_GAME_ACTIVITY".equals(action)) {
                intent.putExtra("UPDATEINFO", appUpdateInfo);
                startPage(GameUpdatePage.class, intent);
            } else if ("PLUGIN_UPDATE_ACTIVITY".equals(action)) {
                startPage(PluginUpdatePage.class, intent);
            } else if ("ANZHI_JAVA_NOTICE".equals(action)) {
                startPage(NoticePage.class, intent);
            } else if ("VIPACTIVITY".equals(action)) {
                startPage(VipPage.class, intent);
            } else if ("NOTICE_DEAIL".equals(action)) {
                startPage(LoadUrlWebPage.class, intent);
            } else if ("ACTION_ACTION".equals(action)) {
                startPage(ActionWebViewPage.class, intent);
            } else if ("CERTIFICATELISTPAGE".equals(action)) {
                startPage(CertificateListPage.class, intent);
            } else if ("IDENTITY_VERIFICATION_PAGE".equals(action)) {
                startPage(IdentityVerificationPage.class, intent);
            } else if ("REALNAME_WED_PAGE".equals(action)) {
                startPage(ReadNameWebPage.class, intent);
            } else if ("H5_WEB_GAME_PAGE".equals(action)) {
                startPage(WebH5GameActivity.class, intent);
            }
        }
    }

    @BySDKLibInvoke
    public void startH5Game(H5LaunchParams h5GameInfo) {
        if (h5GameInfo.openType == 1) {
            Intent toSonActivity = new Intent();
            toSonActivity.putExtra("H5_URL", h5GameInfo.url);
            toSonActivity.putExtra("H5_TITLE", h5GameInfo.title);
            toSonActivity.putExtra("H5_FROMTYPE", 1);
            toSonActivity.putExtra("H5_PATH", h5GameInfo.path);
            toSonActivity.putExtra("H5_SCREENORIENTATION", h5GameInfo.screenOrientation);
            startPage(WebH5GameActivity.class, toSonActivity, false);
        } else {
            Intent browserIntent = new Intent();
            browserIntent.setAction("android.intent.action.VIEW");
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (h5GameInfo.url.startsWith("http")) {
                try {
                    browserIntent.setData(Uri.parse(h5GameInfo.url));
                    getActivity().startActivity(browserIntent);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @BySDKLibInvoke
    public void payResult(int paytype, String info) {
        Logger.info("Plugin payResult paytype=" + paytype + ", data=" + info);
        if (getCurrentPage() instanceof ActionBarPage) {
            ((ActionBarPage) getCurrentPage()).onCallbackResult(paytype, info);
        }
    }

    /**
     * 登出账号
     */
    public final void logoutAndCallback(boolean Flag, boolean sendFlag) {
        clearLoginState(true, sendFlag);
    }

    @BySDKLibInvoke
    public final void logout() {
        clearLoginState(true, true);
    }

    private void clearLoginState(final boolean flag_is_need_send, boolean sendFlag) {
        loggedIn = false;
        if (flag_is_need_send) {
            PrefsStore.getInstance(getApplicationContext()).setAutoLogin(false);
        }
        if (userInfoManager != null) {
            userInfoManager.hide(false);
        }
        PrefsStore.getInstance(getApplicationContext()).setLoggedIn(false);
        NoticeManager.stopTimer();
        //登出小窗口
        refreshPop();
        PrefsStore.getInstance(getApplicationContext()).clearUserInfo();
        PrefsStore.getInstance(getApplicationContext()).setAc("");
        if (sendFlag) {
            callbackSdk(1, null);
        }
    }

    @BySDKLibInvoke
    public void showNoticeBeforeLogin(Context context) {
        ParallelTaskPool.execute(new MainShowTask(this));
    }

    Map authorityCache = new HashMap();

    private synchronized String findLauncherAuthority(Context context, String pkg) {
        if (pkg == null) {
            return null;
        }
        String ret = (String) authorityCache.get(pkg);
        if (StringUtils.isEmpty(ret)) {
            List<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages != null) {
                for (PackageInfo packageInfo : packages) {
                    ProviderInfo[] providers = packageInfo.providers;
                    if (providers == null) {
                        continue;
                    }
                    for (ProviderInfo provider : providers) {
                        if ((provider.readPermission != null && Pattern.matches(".*launcher.*READ_SETTINGS",
                                provider.readPermission)) || (
                                provider.writePermission != null && Pattern.matches(
                                        ".*launcher.*WRITE_SETTINGS",
                                        provider.writePermission))) {
                            authorityCache.put(pkg, ret = provider.authority);
                            return ret;
                        }
                    }
                }
            }
            ret = null;
        }
        return ret;
    }

    //查询快捷方式
    private boolean hasShortcut(String appName) {
        String authority;
        String url;
        Uri uri = null;
        Cursor cs = null;
        boolean result = false;
        trackCursor:
        try {
            authority = findLauncherAuthority(getActivity(),
                    "com.android.launcher.permission.READ_SETTINGS");
            url = "content://" + authority + "/favorites?notify=true";
            uri = Uri.parse(url);
            //查询快捷方式表
            cs = getActivity().getContentResolver().query(uri,
                    new String[]{"title",
                            "intent"}, "title=?",
                    new String[]{appName.trim()}, null);
            Logger.verbose("查询快捷方式 ContentProvider url= " + url + ", cursor= " + cs);
            if (cs != null) {
                int count = cs.getCount();
                int columIntent = cs
                        .getColumnIndex("intent");
                Logger.verbose(
                        "查询快捷方式 name = " + appName + ", count= " + count + ",intent column="
                                + columIntent);
                for (int i = 0; i < count; i++) {
                    cs.moveToNext();
                    String intent = cs.getString(columIntent);
                    Logger.verbose("查询快捷方式 intent=" + intent);
                    //判断是否包含包名或特定字段
                    if (intent.contains(getActivity().getPackageName())
                            || intent.contains("H5_SHORTCUT_FROM_ANZHI")
                            || intent.contains("cn.goapk.market")) {
                        cs.close();
                        Logger.verbose("[" + appName + "] 快捷方式已经存在，不需要再创建 ");
                        result = true;
                        break trackCursor;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return result;
    }


    public final void createShortcut(H5LaunchParams h5GameInfo) {
        if (h5GameInfo == null) {
            Logger.warn("H5GameInfo is null");
            return;
        } else {
            Logger.warn("H5GameInfo name= " + h5GameInfo.name);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (FileScanner.getInstance(gameActivity).existsInExternalDb(h5GameInfo.name)) {
                Logger.warn("external db exists shortcut name:" + h5GameInfo.name);
                return;
            }
        }
        if (hasShortcut(h5GameInfo.name)) {
            //已经添加了快捷方式
            Logger.info("exists shortcut: " + h5GameInfo.name);
            return;
        }
        if (isShortcutSaved(h5GameInfo.name)) {
            //已经添加了快捷方式
            Logger.info("Local exists shortcut: " + h5GameInfo.name);
            return;
        }
        Logger.info("H5GameInfo  " + h5GameInfo.iconUrl);
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, h5GameInfo.name);
        shortcut.putExtra("duplicate", false);
        String classString = "com.priravan.sdk.middle.manage.AgencyActivity";
        ComponentName comp = new ComponentName(getApplicationContext().getPackageName(),
                classString);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("H5_URL", h5GameInfo.url);

        intent.putExtra("APPKEY", PrefsStore.getInstance(
                getApplicationContext()).getAppKey());
        intent.putExtra("APPSECRET", PrefsStore.getInstance(
                getApplicationContext()).getAppSecret());

        intent.putExtra("H5_PATH", 100006);

        intent.putExtra("H5_SHORTCUT_FROM_ANZHI", "SDK");
        intent.putExtra("ISFORMICON", true);
        intent.putExtra("EXTRA_SWITCH", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("EXTRA_SWITCH_ACTIVITY",
                "H5_WEB_GAME_PAGE");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(comp);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        Bitmap bitmap = null;
        try {
            bitmap = ImageLoader.getInstance(gameActivity)
                    .loadBitmap(h5GameInfo.iconUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("create shortcut icon bitmap  " + bitmap);
        if (bitmap == null) {
            //没有图标时不创建快捷方式
            return;
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        getApplicationContext().sendBroadcast(shortcut);
        try {
            String appName = h5GameInfo.name;
            ShortCutInfo appInfo = new ShortCutInfo(getApplicationContext().getPackageName(), appName);
            FileScanner.getInstance(getApplicationContext()).saveIconToExternalDb(appInfo);
            // 记录已创建快捷方式的游戏名称
            String iconArray = PrefsStore.getInstance(gameActivity).getIconArray();
            if (TextUtils.isEmpty(iconArray)) {
                JSONArray gameArray = new JSONArray();
                gameArray.put(appName);
                PrefsStore.getInstance(gameActivity).setIconArray(gameArray.toString());
            } else {
                JSONArray gameArray = new JSONArray(iconArray);
                gameArray.put(appName);
                PrefsStore.getInstance(gameActivity).setIconArray(gameArray.toString());
            }
        } catch (Exception ignored) {
        }
    }

    private boolean isShortcutSaved(String name) {
        String iconArray = PrefsStore.getInstance(gameActivity).getIconArray();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(iconArray)) {
            try {
                JSONArray gameArray = new JSONArray(iconArray);
                for (int i = 0; i < gameArray.length(); i++) {
                    if (name.equals(gameArray.getString(i))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void showNotice(MainActivityProxy mainctivityproxy) {
        final NoticeListRequest listReq = new NoticeListRequest(
                mainctivityproxy);
        if (listReq.execute() == 200) {
            try {
                long list_notice_id = (Long) listReq.getResult();
                NoticeContentBeforeSignRequest req = new NoticeContentBeforeSignRequest(mainctivityproxy,
                        list_notice_id);
                if (req.execute() == 200) {
                    JSONObject noticeResult = (JSONObject) req.getResult();
                    int contentType = noticeResult.optInt("contentType");
                    String formatDate = noticeResult.optString("formatDate");
                    String title = noticeResult.optString("title");
                    String summary = noticeResult.optString("summary");
                    String url = noticeResult.optString("url");
                    long Inoticeid = noticeResult.optLong("id");
                    Intent intent = new Intent();
                    intent.putExtra("NOTICE_CONTENT", summary);
                    intent.putExtra("NOTICE_TIME", formatDate);
                    intent.putExtra("NOTICE_TITLE", title);
                    intent.putExtra("NOTICE_URL", url);
                    intent.putExtra("NOTICE_ID", Inoticeid);
                    intent.putExtra("NOTICE_TYPE", contentType);

                    intent.putExtra("IS_LOGING", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String classString = "com.priravan.sdk.middle.manage.AgencyActivity";
                    intent.setClassName(mainctivityproxy.getApplicationContext().getPackageName(), classString);
                    intent.putExtra("EXTRA_SWITCH", true);
                    intent.putExtra("EXTRA_SWITCH_ACTIVITY", "ANZHI_JAVA_NOTICE");
                    Activity gameActivity = mainctivityproxy.gameActivity;
                    if (gameActivity != null && !gameActivity.isFinishing()) {
                        mainctivityproxy.getApplicationContext().startActivity(intent);
                        mainctivityproxy.setReqOtherActivity(true);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @BySDKLibInvoke
    public boolean checkUpdate(Context context, Boolean showTipswindow) {
        UpdateCheckRequest updateTask = new UpdateCheckRequest(this);
        int update_res = updateTask.execute();
        if (update_res == 200 && updateTask.getResult() != null) {
            //成功 拉起跟新
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    "com.priravan.sdk.middle.manage.AgencyActivity");
            intent.putExtra("EXTRA_SWITCH", true);
            intent.putExtra("EXTRA_SWITCH_ACTIVITY",
                    "UPDATE_GAME_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appUpdateInfo = (AppUpdateInfo) updateTask.getResult();
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @BySDKLibInvoke
    public void initTextLink() {
    }

    /**
     * 回调方法
     */
    @BySDKLibInvoke
    public void callbackSdk(int retCode, String msg) {
        try {
            invokeMethod("callback",
                    new Class[]{int.class, int.class, String.class},
                    new Object[]{retCode, 0,
                            msg},
                    getActivity()
            );
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @BySDKLibInvoke
    public void subGameInfo(String gameName) {
        if (!PrefsStore.getInstance(gameActivity).getBoolean2(
                "KEY_lim_SUB", false) || !subGameEnabled) {
            UploadGameInfoRequest uploadGameRequest = new UploadGameInfoRequest(this, gameName);
            SerialTaskPool.execute(new MainInstallTask(this, uploadGameRequest));
        }

    }

    public final FloatingTextLink getFloatingWidget() {
        return popManager;
    }

    public final GiftBallController getGameOverlayHelper() {
        return userInfoManager;
    }

    /**
     * Hides the gift ball by replacing it with a fresh one, which is added to the game window
     * hidden. Runs on the game's UI thread.
     */
    public final void rebuildGameOverlayHelper() {
        if (userInfoManager != null) {
            userInfoManager.remove();
        }
        userInfoManager = new GiftBallController(this, gameActivity);
    }

    /**
     * Hides the text link the same way: the shown one is removed and a hidden one takes its place.
     */
    public final void rebuildFloatingWidget() {
        if (popManager != null) {
            popManager.dismiss();
        }
        popManager = new FloatingTextLink(this, gameActivity);
    }

    /**
     * 刷新点状态
     *
     * @param count
     */
    public final void updatePopState(long count) {
        if (popManager != null) {
            popManager.loadContent(count);
        }
    }

    public final void refreshPop() {
        Logger.debug("plugin refreshPop");
        if (gameActivity != null && !gameActivity.isFinishing()) {
            if (popWindow != null) {
                gameActivity.runOnUiThread(new MainRefreshTask(this));
            }
        }
    }

    @BySDKLibInvoke
    public void addPop(final Activity act, final Object obj) {
        Logger.debug("plugin showPop " + popWindow);
        act.runOnUiThread(new MainLoadResourcesTask(this, act, obj));
    }

    @BySDKLibInvoke
    public void hidePop(Activity act, Object obj) {
        Logger.debug("plugin hidePop");
        if (popWindow != null) {
            act.runOnUiThread(new MainPauseTask(this));
        }
    }

    @BySDKLibInvoke
    public void removePop(Activity act, Object obj) {
        Logger.debug("plugin removePop");
        if (popWindow != null) {
            act.runOnUiThread(new ProxyDismissPopupTask(this));
        }
    }

    public final void setSubGameEnabled(boolean subGameEnabled) {
        this.subGameEnabled = subGameEnabled;
    }

    @BySDKLibInvoke
    public void showPop(Activity act, Object obj) {
        Logger.debug("plugin hidePop");
        if (popWindow != null) {
            act.runOnUiThread(new MainResumeTask(this));
        }
    }

    public final void updatePopWindow() {
        if (popWindow != null) {
            if (gameActivity == null) {
                return;
            }
            gameActivity.runOnUiThread(new ProxyDismissPopupTask(this));
        }

    }

    @BySDKLibInvoke
    public void startPush(Object object, final Handler handler) {
        int pushSwitch = PrefsStore.getInstance(getApplicationContext()).getPrefs().getInt("APP_UPDATE_PUSH_LEVEL", 3);
        Logger.debug("plugin startPush switch= " + pushSwitch + ", sdcard= " + ApkSignatureUtil
                .isExternalMounted() + ", network= " + !SystemInfo
                .isNetworkUnavailable(getApplicationContext()));
        boolean status = false;
        if (pushSwitch > 0) {
            if ((pushSwitch & 1) == 1 && NetworkManager.getInstance(
                    getApplicationContext()).isWifiConnected()) {
                status = true;
            } else {
                if ((pushSwitch & 2) == 2) {
                    NetworkInfo info = NetworkManager.getInstance(getApplicationContext()).getActiveNetworkInfo();
                    status = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                            && info.isConnected();
                }
                if (!status && (pushSwitch & 3) == 3 && !SystemInfo.isNetworkUnavailable(getApplicationContext())) {
                    status = true;
                }
            }
        }
        if (status) {
            //开启更新推送能力
            String uid = SystemInfo.getDeviceId(getApplicationContext());
            String imsi = SystemInfo.getImsi(getApplicationContext());
            String mac = SystemInfo.getMacAddress2(getApplicationContext());
            int cpu_type = ApkSignatureUtil.getAbi();
            String rom = SystemInfo.getRomVersion();
            String resolution = ApkSignatureUtil.getScreenSize(getApplicationContext())[0] + "*" + ApkSignatureUtil
                    .getScreenSize(getApplicationContext())[1];
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String sn = SystemInfo.getSimSerialNumber2(getApplicationContext());
            if (pushManager == null) {
                pushManager = new PushManager(uid, imsi, mac, version, model, cpu_type, rom, resolution, sn, getApplicationContext().getPackageName(), 13);
                pushManager.init(getApplicationContext());
                pushManager.setListener(new PushMessageHandler(this));
            }
            pushManager.start(getApplicationContext());
            if (handler != null) handler.sendEmptyMessage(1);
        }
    }

    public static void fillLaunchIntent(MainActivityProxy mainActivityProxy, Intent intent, String packageName,
                                        String cls, String data, String action, String mimeType, JSONArray categoryList, JSONArray extraList) {
        if (!StringUtils.isEmpty(cls)) {
            intent.setClassName(packageName, cls);
        } else if (!StringUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (!StringUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!StringUtils.isEmpty(data) && !StringUtils.isEmpty(mimeType)) {
            intent.setDataAndType(Uri.parse(data), mimeType);
        } else if (!StringUtils.isEmpty(data)) {
            intent.setData(Uri.parse(data));
        } else if (!StringUtils.isEmpty(mimeType)) {
            intent.setType(mimeType);
        }
        if (categoryList != null && categoryList.length() > 0) {
            for (int i = 0; i < categoryList.length(); i++)
                intent.addCategory(categoryList.optString(i));
        }
        if (extraList != null && extraList.length() > 0) {
            String[] extra = new String[extraList.length()];
            for (int i = 0; i < extraList.length(); i++)
                extra[i] = extraList.optString(i);
            if (extra != null && extra.length >= 2) {
                if (extra.length == 3) {
                    try {
                        String type = extra[2];
                        if ("String".equals(type)) {
                            intent.putExtra(extra[0], extra[1]);
                        } else if ("Integer".equals(type)) {
                            intent.putExtra(extra[0], Integer.parseInt(extra[1]));
                        } else if ("Boolean".equals(type)) {
                            intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
                        } else if ("Float".equals(type)) {
                            intent.putExtra(extra[0], Float.parseFloat(extra[1]));
                        } else if ("Double".equals(type)) {
                            intent.putExtra(extra[0], Double.parseDouble(extra[1]));
                        } else if ("Long".equals(type)) {
                            intent.putExtra(extra[0], Long.parseLong(extra[1]));
                        } else if ("Byte".equals(type)) {
                            intent.putExtra(extra[0], Byte.parseByte(extra[1]));
                        } else if ("Short".equals(type)) {
                            intent.putExtra(extra[0], Short.parseShort(extra[1]));
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                        return;
                    }
                } else {
                    intent.putExtra(extra[0], extra[1]);
                }
            }
        }
    }

    public static void reportLaunch(MainActivityProxy mainActivityProxy, String url, String pkgName, boolean isNewLaunch) {
        try {
            JSONArray dataArray = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("CHANNEL_CODE", url);
            data.put("WHO", pkgName);
            data.put("NEW_LAUNCH_COUNT", isNewLaunch ? 0 : 1);
            data.put("LAUNCHED_COUNT", isNewLaunch ? 1 : 0);
            data.put("DIRECTION", 1);
            data.put("FROM_TYPE", 0);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(System.currentTimeMillis());
            data.put("HOUR", calendar.get(Calendar.HOUR_OF_DAY));
            data.put("DATE", new SimpleDateFormat("yyyy-MM-dd").format(
                    new Date(calendar.getTimeInMillis())));
            dataArray.put(data);
            PostHookMarketAnalysisRequest request = new PostHookMarketAnalysisRequest(
                    mainActivityProxy.getApplicationContext(), dataArray);
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测app是否在运行中
     *
     * @param packagename
     */
    public static boolean isAppRunning(MainActivityProxy mainActivityProxy, String packagename) {
        return isProcessRunning(packagename);
    }

    private static boolean isProcessRunning(String packagename) {
        try {
            if (StringUtils.isEmpty(packagename)) {
                return true;
            }
            java.lang.Process ps = Runtime.getRuntime().exec("ps");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(ps.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("root") || line.startsWith("system")) {
                    continue;
                }
                String spaceregex = " +";
                Pattern pattern = Pattern.compile(spaceregex);
                String[] values = pattern.split(line);
                if (values.length > 0) {
                    String process = values[values.length - 1];
                    if (packagename.equals(process)) {
                        return true;
                    }
                }
            }
            in.close();
        } catch (Exception ex) {
        }
        return false;
    }

    @BySDKLibInvoke
    public void startAnzhiService(Context context, long aid) {

        Logger.debug("plugin startDownloadService download aid=" + aid);
        AnzhiDownloadInfo downloadInfo = DownloadManager2.getInstance(context.getApplicationContext()).getDownloadInfo(aid);
        DownloadTask download = new DownloadTask(context.getApplicationContext(), downloadInfo);
        download.setListener(DownloadManager2.getInstance(context.getApplicationContext()));
        DownloadTaskQueue.submit(download);
    }

    @BySDKLibInvoke
    public void outGame(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (outGameAllowed) {
                activity.runOnUiThread(new ExitToastTask(this, activity));
                outGameAllowed = false;
                Intent intent = new Intent();
                intent.setClassName(activity.getPackageName(),
                        "com.priravan.sdk.middle.manage.AgencyActivity");
                intent.putExtra("EXTRA_SWITCH", true);
                intent.putExtra("EXTRA_SWITCH_ACTIVITY",
                        "EXITGAME_ACTIVITY");
                activity.startActivity(intent);
                outGameTimer = new Timer();
                outGameTimer.schedule(new MainExitCheckTask(this), 3000L);
            }
        }
    }

    public static void cancelOutGameTimer(MainActivityProxy mainActivityProxy) {
        if (mainActivityProxy.outGameTimer != null) {
            mainActivityProxy.outGameTimer.cancel();
            outGameAllowed = true;
            mainActivityProxy.outGameTimer = null;
        }
    }

    @BySDKLibInvoke
    public void onPackageAdded(Context context, String packageName, boolean replacing) {
        Logger.debug("plugin onPackageAdd " + packageName + ", isReplacing " + replacing);
        if(!replacing) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                DownloadManager2.getInstance(context).checkInstalledPackage(packageName, packageInfo);
            } catch(Exception e) {
                Logger.error(e);
            }
        }
        DownloadManager2.getInstance(context).notifyPackageAdded(packageName, replacing);
    }

    @BySDKLibInvoke
    public void onPackageRemove(Context context, String packageName, boolean replacing) {
        Logger.debug("plugin onPackageRemoved " + packageName + ", isReplacing " + replacing);
        if(replacing) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                DownloadManager2.getInstance(context).checkInstalledPackage(packageName, packageInfo);
            } catch(Exception e) {
                Logger.error(e);
            }
        }
        DownloadManager2.getInstance(context).notifyPackageRemoved(packageName, replacing);
    }

    private Class getPushPage(final JSONObject j, final int pid, Intent outIntent) {
        Class klass = null;
        int contentType = j.optInt("content_type");
        Logger.trace("Push contentType = " + contentType);
        if (pushManager != null) {
            pushManager.reportShow(getApplicationContext(), pid);
        }
        // Cancel
        int noId = outIntent.getIntExtra("EXTRA_NOTI_ID", -1);
        NotificationHelper.getInstance(this).cancelNotification(noId);
        switch (contentType) {
            case 1: {
                String url = j.optString("url");
                String title = j.optString("web_title");
                int openType = j.optInt("open_type");
                if (!TextUtils.isEmpty(url)) {
                    if (BbsUrlChecker.isBbsUrl(getApplicationContext(), url)) {
                        outIntent.putExtra("loadurl", url);
                        klass = AnzhiBBSPage.class;
                    } else if (openType == 1) {
                        outIntent.putExtra(LoadUrlWebPage.noticeExtra, url);
                        outIntent.putExtra(LoadUrlWebPage.titleExtra, title);
                        klass = LoadUrlWebPage.class;
                    } else if (openType == 2) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            getApplicationContext().startActivity(intent);
                        } catch (Exception e) {
                            outIntent.putExtra(LoadUrlWebPage.noticeExtra, url);
                            outIntent.putExtra(LoadUrlWebPage.titleExtra, title);
                            klass = LoadUrlWebPage.class;
                        }
                    }
                }
                break;
            }
            case 2:
            case 5: {
                int objid = j.optInt("objid");
                if (objid > 0) {
                    outIntent.putExtra("FROM_TAG", 3);
                    outIntent.putExtra("IS_FROM_VIP", false);
                    GiftbagInfo gb = new GiftbagInfo();
                    gb.setCreateTime(objid);
                    outIntent.putExtra("GIFTINFO", gb);
                    StatCodes.reportEvent(this, StatCodes.eventCode115_102);
                    klass = GiftDetailPage.class;
                }
                break;
            }
            case 3: {
                String pushurl = j.optString("url");
                long aid = j.optLong("objid");
                if (!TextUtils.isEmpty(pushurl) && aid > 0) {
                    outIntent.putExtra("SOURCE_TYPE",
                            4);
                    outIntent.putExtra("EXTRA_URL",
                            pushurl);
                    outIntent.putExtra("EXTRA_AID", aid);
                    outIntent.putExtra(
                            "EXTRA_GET_AC_BEFORE_LOAD",
                            true);
                    klass = ActionWebViewPage.class;
                }
                break;
            }
            case 4: {
                String notice = j.optString("notice");
                String title = j.optString("web_title");
                if (!TextUtils.isEmpty(notice)) {
                    outIntent.putExtra(LoadUrlWebPage.noticeExtra, notice);
                    outIntent.putExtra(LoadUrlWebPage.titleExtra, title);
                    outIntent.putExtra(LoadUrlWebPage.loadTypeExtra, 1);
                    klass = LoadUrlWebPage.class;
                }
                break;
            }
            // 推送类型为web_game
            case 6: {
                String url = j.optString("url");
                H5LaunchParams h5gameinfo = new H5LaunchParams();
                h5gameinfo.url = url;

                Map objbtay = QueryParser.parseQuery(h5gameinfo.url);
                String flag = (String) objbtay.get("flag");
                int hex = SystemInfo.hexToInt(flag);
                int flagTrans = BitUtils.getBit(hex, 3, 0);
                if (flagTrans == 1) {
                    h5gameinfo.screenOrientation = 1;
                } else {
                    h5gameinfo.screenOrientation = 0;
                }
                outIntent.putExtra("H5_URL", url);
                outIntent.putExtra("H5_FROMTYPE", 1);
                outIntent.putExtra("H5_PATH", 100004);
                outIntent.putExtra("H5_SCREENORIENTATION",
                        h5gameinfo.screenOrientation);
                klass = WebH5GameActivity.class;
                break;
            }
        }
        return klass;
    }

    @BySDKLibInvoke
    public void updatePlugin(long aid, String url, String name,
                             boolean is_notice, String md5, long version_code,
                             long lg_file_size, int size, String package_name, String extraInfo, boolean reqNetwork, boolean reqStorage, Object updateObj) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setUrl(url);
        updateInfo.setVersionCode(version_code);
        updateInfo.setFileSize(lg_file_size);
        updateInfo.setMd5(md5);
        updateInfo.setNotice(is_notice);
        updateInfo.setName(name);
        updateInfo.setSize(size);
        updateInfo.setPackageName(package_name);
        updateInfo.setExtraInfo(extraInfo);
        updateInfo.setReqNetwork(reqNetwork);
        if (updateTask != null) {
            updateTask.unregister();
            updateTask = null;
        }
        updateTask = new PluginUpdater(getApplicationContext(), updateInfo, updateObj);
        updateTask.startDownload();
    }

    /**
     * 暂停某个下载
     */
    @BySDKLibInvoke
    public void pauseUpdatePlugin(Context context, long aid) {
        Logger.warn("pauseUpdatePlugin aid: " + aid);
        DownloadManager2.getInstance(context).pauseDownload(aid);
    }

    /**
     * 暂停所有的下载
     */
    @BySDKLibInvoke
    public void pauseAllDownload(Context context) {
        Logger.info("pauseAllDownload");
        List pausePlugin = DownloadManager2.getInstance(context).getActiveIds(true);
        PluginPage page = getCurrentPage();
        if (pausePlugin != null && pausePlugin.size() > 0 && page != null && !page.isPauseState()) {
            //有下载任务且当前页面不在暂停状态时提示
            DownloadManager2.getInstance(context).showToast("当前网络非WIFI情况，点击继续下载", Toast.LENGTH_SHORT);
        }
        DownloadManager2.getInstance(context).pauseAll();
    }

    @BySDKLibInvoke
    public void resumeAllDownload(Context context) {
        Logger.info("resumeAllDownload");
        DownloadManager2 mgr = DownloadManager2.getInstance(context);
        List<AnzhiDownloadInfo> datas = mgr.getDownloadList(false);
        for (int i = 0; i < datas.size(); i++) {
            AnzhiDownloadInfo info = datas.get(i);
            if (info.getState() == 3 || info.getState() == 4) {
                mgr.resumeDownload(info.getStartTime());
            }
        }
    }


    @BySDKLibInvoke
    public void onCancelNotiId(int notiId) {
        Logger.info("onCancelNotiId id=" + notiId);
        NotificationHelper.getInstance(this).cancelNotification(notiId);
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void cancelHookMarketTimer() {
        if (hookMarketTimer != null) {
            hookMarketTimer.cancel();
        }
    }

    @BySDKLibInvoke
    public void doLasttimeTask(Context context) {
        Logger.warn("doLasttimeTask pauseAllDownload");
        DownloadManager2.getInstance(context).pauseAll();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn("onDestroy()");
        if (gameActivity == null || gameActivity.isFinishing()) {
            Logger.warn("onDestroy() pauseAllDownload");
            DownloadManager2.getInstance(mContext).pauseAll();
        }
    }

    public final Object invokeMethod(String methodName, Class[] paramTypes, Object[] paramValues, Object methodOwner) {
        Object object = null;
        try {
            Method method = getMethod(methodOwner.getClass(), methodName, paramTypes);
            if (method != null && methodOwner != null) {
                method.setAccessible(true);
                object = method.invoke(methodOwner, paramValues);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return object;
    }
}
