/*
 * Serves as the abstract base for the game SDK front end, whose init stores the game activity,
 * context, key, secret and callback, may switch on logging from a flag file, and then hands over
 * to the subclass's initSDK. pay decrypts the game's order data with the secret, keeps only order
 * id, amount and product name, and re-encrypts them. It then requests an order on a new thread
 * and, on a usable reply, posts gamePay to the Handler that init creates on the UI thread. invoke
 * reaches the plug-in proxy's methods by reflection and is shared with the package's task classes,
 * which read the game activity and context through the static accessors. Many other protected and
 * lifecycle methods are empty, return a default or only log.
 */
package com.priravan.sdk.middle.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.priravan.plugin.loader.PluginLoaderActivity;
import com.priravan.plugin.loader.PluginManager;
import com.priravan.sdk.middle.protocol.GetOrderProtocol;
import com.priravan.sdk.middle.util.Des3Util;
import com.priravan.sdk.middle.util.LogUtils;
import com.priravan.sdk.middle.util.MD5;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Stack;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnzhiUcenterInner {
    public static final String PLUGIN_PKG_NAME = "com.priravan.usercenter.plugin";
    public static final String TAG = "Anzhi_sdk_lib";
    protected static final String CPORDERID = "cpOrderId";
    protected static final String ORDERAMOUNT = "amount";
    protected static final String PRODUCTNAME = "productName";
    protected static final String ORDERID = "orderId";
    protected static final String NOTIFYURL = "notifyUrl";
    protected static boolean isDebugable = true;
    /**
     * Holds the same value as the literal that initPluginLog compares the flag file's hash
     * against.
     */
    private static final String STR_MD5 = "fbaa7aefbd0c45db405e29feab4adc1b";
    /**
     * Set in init from the game activity; h hands it to the task classes, and init and pay pass it
     * to PluginManager and GetOrderProtocol.
     */
    protected Context mApplicationContext;
    /**
     * Null until init runs, so every task that reads it through a() checks for null first.
     */
    protected Activity mGameActivity;
    /**
     * Created in init with the app key and secret; pay uses the secret both as the Des3 key and,
     * hashed with MD5, as the order request key.
     */
    protected CPInfo mCpInfo;
    protected GameCallBack mCallBack;
    /**
     * Created inside runOnUiThread in init, so it is bound to the main looper and pay's gamePay
     * post runs on the UI thread.
     */
    protected Handler mHandler;
    private Activity mPluginActivity;
    private boolean isLogOn = false;
    private ThreadPoolExecutor mThreadPool;
    private Stack<Runnable> mDialogs = new Stack();
    private boolean isPluginInValid = false;
    protected PluginManager pluginManager;
    protected static final String GAME_AREA = "gameArea";
    protected static final String ROLE_ID = "roleId";
    protected static final String GAME_LEVEL = "gameLevel";
    protected static final String USER_ROLE = "userRole";

    protected AnzhiUcenterInner() {
    }

    /**
     * Returns the field as it is at call time, so the tasks see null before init and the current
     * activity after it.
     */
    static Activity a(AnzhiUcenterInner inner) { return inner.mGameActivity; }

    static Context h(AnzhiUcenterInner inner) { return inner.mApplicationContext; }

    protected GameCallBack getCallBackInner() {
        return null;
    }

    protected boolean isPluginInValid() {
        return false;
    }

    protected Activity getPluginActivity() {
        return null;
    }

    protected void setCpInfoInner(CPInfo cpInfo) {
    }

    protected CPInfo getCpInfoInner() {
        return null;
    }

    protected void setPluginActivity(Activity activity) {
    }

    protected void init(Context context, Handler handler) {
    }

    protected void startPush(Handler handler) {
    }

    @Deprecated
    private void doloadPlugin() {
    }

    public void subGameInfoInner(String info) {
    }

    protected void initInner(Activity activity, CPInfo cpInfo, GameCallBack callBack, Runnable loginCallBack) {
    }

    private void backgroundTask(final Context mGameActivity) {}

    private void startNextDialog() {}

    private void clearAllNextDialog() {}

    private void checkUncaughtException(Context context) {}

    /**
     * Being final, it always stores the fields before calling initSDK, so a subclass's initSDK can
     * rely on mCpInfo, mCallBack and pluginManager being set.
     */
    public final void init(final Activity gameActivity, String appkey, String Appsecret, GameCallBack gameCallBack) {
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // If init is called on the UI thread this runs at once; from another thread it is
                // queued, and mHandler stays null until the UI thread runs it.
                AnzhiUcenterInner.this.mHandler = new Handler();
            }
        });
        this.mApplicationContext = gameActivity.getApplicationContext();
        this.mGameActivity = gameActivity;
        this.mCpInfo = new CPInfo();
        this.mCpInfo.setAppKey(appkey);
        this.mCpInfo.setSecret(Appsecret);
        this.mCallBack = gameCallBack;
        this.pluginManager = PluginManager.getInstance(this.mApplicationContext);
        // Reads external storage synchronously on the thread that called init.
        this.initPluginLog();
        this.initSDK(gameActivity, appkey, Appsecret, gameCallBack);
    }

    /**
     * The md5 argument is not read; only data is decrypted and processed.
     */
    public void pay(String data, String md5) {
        LogUtils.e("支付data " + data);
        // The game encrypts its order JSON with the same secret it passed to init, so the secret
        // is the decryption key.
        String strs = Des3Util.decrypt(data, this.mCpInfo.getSecret());
        // Only cpOrderId, amount and productName go into the new JSON; optString turns a missing
        // key into an empty string rather than failing.
        JSONObject object = new JSONObject();

        try {
            JSONObject srcJson = new JSONObject(strs);
            object.put("cpOrderId", srcJson.optString("cpOrderId"));
            object.put("amount", srcJson.optString("amount"));
            object.put("productName", srcJson.optString("productName"));
        } catch (JSONException e) {
            e.printStackTrace();
            SDKCallBack.getInstance().payOther(this.mCallBack);
            return;
        }

        String paydata = Des3Util.encrypt(object.toString(), this.mCpInfo.getSecret());
        LogUtils.e("支付data1 " + paydata);
        // The MD5 of the secret, not the secret itself, is handed to the protocol as the key.
        String md5key = MD5.encodeToString(this.mCpInfo.getSecret());
        final GetOrderProtocol protocol = new GetOrderProtocol(this.mApplicationContext, this.mCpInfo, paydata, md5key);
        (new Thread(new Runnable() {
            public void run() {
                // Only status 200 goes on to read the reply.
                if(protocol.request() == 200) {
                    final JSONObject psyjson = protocol.getData();
                    // A 200 reply whose data is null is reported through payOther like a parse
                    // failure.
                    if(psyjson == null) {
                        SDKCallBack.getInstance().payOther(AnzhiUcenterInner.this.mCallBack);
                        return;
                    }
                    final String orderid = psyjson.optString("orderId");
                    // optInt yields 0 when amount is missing or not numeric, so gamePay then
                    // receives price 0.
                    final int price = psyjson.optInt("amount");
                    final String productName = psyjson.optString("productName");
                    final String notofyUrl = psyjson.optString("notifyUrl");
                    // Hands the parsed values back to the UI thread, where the subclass's gamePay
                    // runs.
                    AnzhiUcenterInner.this.mHandler.post(new Runnable() {
                        public void run() {
                            AnzhiUcenterInner.this.gamePay(price, productName, orderid, notofyUrl);
                        }
                    });
                }

            }
        })).start();
    }

    // Turns on SDK logging when the first line of the flag file on external storage hashes to STR_MD5.
    private void initPluginLog() {
        if("mounted".equals(Environment.getExternalStorageState())) {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader read = null;

            try {
                // Looks for a file named .l in the usercenter folder of external storage.
                fis = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter/" + ".l");
                isr = new InputStreamReader(fis);
                read = new BufferedReader(isr);
                String debug = read.readLine();
                // readLine returns null for an empty file, and isEmpty rejects both null and an
                // empty first line, so only a real line is hashed.
                if(!TextUtils.isEmpty(debug) && "fbaa7aefbd0c45db405e29feab4adc1b".equals(MD5.encodeToString(debug).trim())) {
                    LogUtils.setTag("Anzhi_sdk_lib");
                    LogUtils.setDebugable(true);
                }
            } catch (Exception e) {
                // A missing or unreadable flag file leaves logging off.
            } finally {
                // Closes the reader, then the stream reader, then the file stream; each null check
                // covers a failure before that object was created.
                try {
                    if(read != null) {
                        read.close();
                    }

                    if(isr != null) {
                        isr.close();
                    }

                    if(fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    protected void addPopInner(Activity pluginActivity) {
    }

    private void initTextLink() {
    }

    protected void setPopVisibleInner(Activity activity, boolean visible) {
    }

    protected void removePopInner(Activity pluginActivity) {
    }

    protected void exitGameInner(Activity activitys) {
    }

    protected void loginInner(Activity activitys) {
    }

    protected void logoutInner() {
    }

    /**
     * boolean.class is the primitive type, so the proxy method must declare a primitive boolean;
     * reflection unboxes the Boolean in the argument array.
     */
    protected void onPackageAdded(Context context, String packageName, boolean reloadPlugin) {
        invoke("onPackageAdded", new Class[]{Context.class, String.class, boolean.class},
                new Object[]{context, packageName, reloadPlugin});
    }

    protected void onPackageRemove(Context context, String packageName, boolean reloadPlugin) {
    }

    protected void resumeAllDownload(Context context) {
    }

    protected void pauseAllDownload(Context context) {
        // Like every invoke call, this does nothing and returns null while no plug-in proxy
        // exists.
        invoke("pauseAllDownload", new Class[]{Context.class}, new Object[]{context});
    }

    protected void payInner(String strDatas, String strMd5) {
    }

    private void startPushService() {
    }

    private boolean loadPlugin() {
        return false;
    }

    private void submitException() {
    }

    private int checkPluginUpdate() {
        return 0;
    }

    private void checkPluginValid() {
    }

    private boolean startActivityForBackupLauncher(String pkgName) {
        return false;
    }

    protected void registerReceiver(Context context) {
    }

    /**
     * Calls the named method of the plug-in's proxy (the one AgencyActivity created in this
     * process) and returns its result; null while there is none, or when the call fails.
     */
    public <T> T invoke(String name, Class<?>[] parameterTypes, Object[] params) {
        Object plugin = PluginLoaderActivity.getPlugin();
        Method method = plugin == null ? null : getMethod(plugin.getClass(), name, parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            // The cast to T is unchecked, so a result of the wrong type fails with
            // ClassCastException where the caller assigns it, not here.
            return (T) method.invoke(plugin, params);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * The method of that name and parameter types declared by the class or one of its superclasses.
     */
    protected Method getMethod(Class obj, String name, Class<?>[] parameterTypes) {
        return PluginLoaderActivity.findMethod(obj, name, parameterTypes);
    }

    private Resources getAPKResources(String apkFile, Context context) throws Exception {
        return null;
    }

    /**
     * Called last in init, after all fields are set.
     */
    public abstract void initSDK(Activity activity, String appKey, String appSecret, GameCallBack callBack);

    public abstract void login(Activity activity);

    /**
     * Called on the UI thread through mHandler once pay's order request succeeds, with the order
     * id, amount, product name and notify URL from the reply.
     */
    public abstract void gamePay(int price, String productName, String orderId, String notifyUrl);

    public abstract void exitGame(Activity activity);

    public abstract void subGameInfo(String info);

    public abstract void logout();

    public abstract void addPop(Activity activity);

    public abstract void removePop(Activity activity);

    public abstract void setPopVisible(Activity activity, boolean visible);

    public void closeSDKActivity() {
    }

    /**
     * Each lifecycle hook here only writes an info log under the SDK tag.
     */
    public void onNewIntentInvoked(Intent intent) {
        Log.i("Anzhi_sdk_lib", "sdk onNewIntent被调用");
    }

    public void onResumeInvoked() {
        Log.i("Anzhi_sdk_lib", "sdk onResume被调用");
    }

    public void onStartInvoked() {
        Log.i("Anzhi_sdk_lib", "sdk onStart被调用");
    }

    public void onPauseInvoked() {
        Log.i("Anzhi_sdk_lib", "sdk onPause被调用");
    }

    public void onStopInvoked() {
        Log.i("Anzhi_sdk_lib", "sdk onStop被调用");
    }

    public void onActivityResultInvoked(int requestCode, int resultCode, Intent data) {
        Log.i("Anzhi_sdk_lib", "sdk onActivityResult被调用");
    }

    public void onConfigurationChangedInvoked(Configuration newConfig) {
        Log.i("Anzhi_sdk_lib", "sdk onConfigurationChanged被调用");
    }

    public void onDestoryInvoked() {
        Log.i("Anzhi_sdk_lib", "sdk onDestory被调用");
    }
}
