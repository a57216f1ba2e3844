/*
 * Runs a push-notification cycle for the host app on a timer. The timer calls checkPush, which
 * hands its work to a single-thread executor. That work first checks that this instance still owns
 * the stored unique flag and reloads the user identity. It then shows any stored pushes that are
 * due, resumes any delayed request that was persisted earlier, and, when the cached CDN config has
 * expired or the account has changed, fetches it and later requests changed push entries. Results
 * land in PushDatabase and reach the PushListener. The sid and uid fields are shared by all worker
 * threads and are reloaded from SdkPreferences before most requests. resolveSn gets a device
 * serial from storage or the server under a static lock.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles push notifications - local and remote push management
 */
public class PushManager {
    /**
     * Device and app identifiers that are appended as-is into every request query string; only
     * model and rom are URL-encoded, once, in the constructor.
     */
    String imei;
    String imsi;
    String mac;
    int sdkInt;
    String model;
    /**
     * abi, rom and simSn are only sent in the serial-number request built by resolveSn.
     */
    private int abi;
    private String rom;
    String resolution;
    private String simSn;
    String pkgName;
    /**
     * Receives push payloads on worker threads; while it is null, pushes are still marked in the
     * database but never delivered.
     */
    private PushListener listener;
    /**
     * Creation timestamp written by init into preferences; every waiting loop compares the stored
     * flag with this value and stops once a newer init has replaced it.
     */
    long initFlag;
    /**
     * Static, so resolveSn is serialised across all instances, and concurrent callers cannot each
     * request a new serial from the server.
     */
    private static Object lock = new Object();
    /**
     * Holds getUid of the current account (empty without one), while uid holds getDisplayName;
     * both are overwritten by several worker methods before requests are built.
     */
    String sid;
    String uid;
    int platform;
    /**
     * Starts true so the first tick with a sid tries resumePendingPush; cleared after a successful
     * push request or when nothing is persisted, and set again when requestPushData gets no
     * response.
     */
    boolean resumePending = true; // Resume pending requests flag
    /**
     * Time of the last dispatched checkPush; a call within 1000 ms of it is ignored.
     */
    long lastPushTime = 0;
    private ThreadPoolExecutor executor;
    private Timer timer;

    /**
     * Called with the push id and the stored JSON item string of a push to display.
     */
    public interface PushListener {
        void onPush(int pid, String data);
    }

    /**
     * model and rom must be non-null because URLEncoder.encode throws on null; the single-argument
     * encode uses the platform default charset.
     */
    public PushManager(String imei, String imsi, String mac,
            int sdkInt, String model, int abi, String rom, String resolution,
            String simSn, String pkgName, int platform) {
        this.imei = imei;
        this.imsi = imsi;
        this.mac = mac;
        this.sdkInt = sdkInt;
        this.model = URLEncoder.encode(model);
        this.abi = abi;
        this.rom = URLEncoder.encode(rom);
        this.resolution = resolution;
        this.simSn = simSn;
        this.pkgName = pkgName;
        this.platform = platform;

        // Thread pool for managing push requests
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Static forwarders that let other code in this package reach the private instance methods of
     * a given manager.
     */
    static void showLocalPush(PushManager manager, Context context, long currentTime, int platform) { manager.showLocalPush(context, currentTime, platform); }
    static void fetchCdnConfig(PushManager manager, Context context, String oldVersion, String etag, String lastModified) { manager.fetchCdnConfig(context, oldVersion, etag, lastModified); }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the push timer once: checkPush runs now and then every two minutes.
     */
    public synchronized void start(final Context context) {
        // Because of the synchronized method and this null check, repeated calls keep the first
        // timer; the first tick runs immediately and later ones every 120000 ms.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The activity argument is null here and checkPush never reads it.
                checkPush(null, context);
            }
        }, 0, 2 * 60 * 1000L);
    }

    /**
     * Must run before the timer ticks: each worker compares the stored flag with initFlag. A later
     * init, by this or another instance sharing the preferences, supersedes earlier ones, and
     * their workers return at their next check.
     */
    public void init(Context context) {
        this.initFlag = System.currentTimeMillis();
        Logger.debug("Sdk_push init flag " + initFlag);
        SdkPreferences.getInstance(context.getApplicationContext()).setPushUniqueFlag(initFlag);
    }

    /**
     * Check and execute push operations
     */
    public synchronized void checkPush(final MainActivityProxy activity, final Context context) {
        Logger.verbose("Sdk_push PUSH定时器运行中...");

        // The synchronized method makes this read-and-update of lastPushTime atomic between the
        // timer thread and other callers.
        if (System.currentTimeMillis() - lastPushTime >= 1000) {
            lastPushTime = System.currentTimeMillis();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is read from the application context so that all instances see
                        // the same preference store.
                        long currentFlag = SdkPreferences.getInstance(context.getApplicationContext())
                                .getPushUniqueFlag();
                        Logger.debug("Sdk_push flag " + initFlag + ", local flag " + currentFlag);

                        // Another init has overwritten the flag, so this instance stops doing
                        // work.
                        if (currentFlag != initFlag) {
                            Logger.error("Sdk_push self is not exit return!!");
                            return;
                        }

                        // Get user information
                        UserAccount userInfo = SdkPreferences.getInstance(context).getUserInfo();
                        Logger.error("Sdk_push sid="
                                + (userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) ? "<hidden>" : ""));
                        // sid comes from getUid and uid from getDisplayName; without a stored
                        // account both become empty and only local pushes are handled.
                        sid = userInfo != null ? userInfo.getUid() : "";
                        uid = userInfo != null ? userInfo.getDisplayName() : "";
                        int pushPlatform = platform;
                        long currentTime = System.currentTimeMillis();

                        // Show local push
                        showLocalPush(context, currentTime, pushPlatform);

                        // Process remote push if SID exists
                        if (!TextUtils.isEmpty(sid)) {
                            // resumePendingPush may block this worker for the rest of a persisted
                            // delay; if it fails or the instance is superseded, this tick skips
                            // the CDN check and the next tick tries again.
                            if (resumePending) {
                                boolean resumeSuccess = resumePendingPush(context);
                                if (!resumeSuccess) {
                                    Logger.error("Sdk_push 继续上一次未完成的PUSH,请求失败!!");
                                    return;
                                }
                            }

                            String prevUid = SdkPreferences.getInstance(context).getPrePushUid();
                            Logger.trace("Sdk_push uid " + uid + ", preUID " + prevUid);
                            
                            // Clear cache if account changed
                            if (uid != null && !uid.equals(prevUid)) {
                                SdkPreferences.getInstance(context).setPrePushUid(uid);
                                PushDatabase.getInstance(context).clearCdnConfig();
                                Logger.error("Sdk_push 账号发生变化，删除CDN数据!!");
                            }

                            AppSummary cdnConfig = PushDatabase.getInstance(context).getCdnConfig();
                            int expireTime = 60;
                            int cdnExpire = 60;
                            String cdnVersion = "";
                            long cdnTimestamp = 0;
                            String etag = null;
                            String lastModified = null;
                            
                            // The AppSummary getters are reused for CDN data: package name as the
                            // config version, min SDK as expiry seconds, size as the last fetch
                            // time in ms, and APK path and channel as the conditional-request
                            // validators passed to fetchCdnConfig.
                            if (cdnConfig != null) {
                                cdnVersion = cdnConfig.getPackageName();
                                cdnExpire = cdnConfig.getMinSdkVersion();
                                cdnTimestamp = cdnConfig.getSize();
                                etag = cdnConfig.getApkPath();
                                lastModified = cdnConfig.getChannel();
                                Logger.debug("Sdk_push 本地CDN ver= " + cdnConfig.getPackageName() + ", data= " + cdnConfig.getName());
                            }
                            
                            // Expiry is floored at 60 seconds: a stored 30 or 0 becomes 60, while
                            // 300 stays 300.
                            if (cdnExpire >= 60) {
                                expireTime = cdnExpire;
                            }
                            
                            String savedUid = PushDatabase.getInstance(context).getReqUserPid();
                            // A negative age means the clock moved backwards, and the condition
                            // below treats that as expired.
                            long cacheAge = System.currentTimeMillis() - cdnTimestamp;
                            Logger.trace(expireTime + "=expire  Sdk_push  interval=" + cacheAge + "curReqPushUID=" + savedUid);
                            
                            // Fetch config if cache expired or the account changed
                            if ((cacheAge > expireTime * 1000 || cacheAge < 0 || (uid != null && !uid.equals(savedUid)))
                                    && PushDatabase.getInstance(context).updateCdnTimestamp(System.currentTimeMillis()) != -1) {
                                // Storing uid here makes the account clause false on later ticks
                                // until the user changes.
                                PushDatabase.getInstance(context).saveReqUserPid(uid);
                                fetchCdnConfig(context, cdnVersion, etag, lastModified);
                            }
                        } else {
                            // Without a sid, nothing remote happens; the next timer tick retries.
                            Logger.error("Sdk_push 当前无sid!， 2分钟后重试");
                        }
                    } catch (Exception e) {
                        // Any failure ends only this tick's work, and the timer schedules the next
                        // one.
                        Logger.exception(e);
                    }
                }
            });
        }
    }

    /**
     * Report click event and trigger push
     */
    public void reportClick(final Context context, final int pid) {
        // Each call starts its own thread, so clicks are reported outside the executor and are not
        // throttled.
        new Thread() {
            @Override
            public void run() {
                PushDatabase db = PushDatabase.getInstance(context);
                // The record is looked up under the literal platform code 13 rather than the
                // platform field.
                DownloadTaskInfo item = db.getApiRecord(pid, 13);
                Logger.info("onClickPush pid= " + pid + ", item= " + item);
                
                // Only an enabled record whose del state (getCount) is still 0 is reported; it is
                // then set to 1, so a second click on the same pid sends nothing.
                if (item != null && item.isEnabled() && item.getCount() == 0) {
                    // getSn may block on the serial lock or on a server request before the URL is
                    // built.
                    String sn = getSn(context);
                    String url = ContextUtils.getPushHost() + "/push?act=have_read&a=b";
                    
                    if (url.contains("?")) {
                        // sid and uid are whatever the last worker stored; String.valueOf turns a
                        // null uid into the text "null" before encoding.
                        url = url + "&sid=" + sid + "&upid=" + URLEncoder.encode(String.valueOf(uid)) + "&pid=" + pid + "&imei=" + imei + "&imsi="
                                + imsi + "&mac=" + mac + "&sdk_int=" + sdkInt + "&model=" + model + "&pkg="
                                + pkgName + "&platform=" + platform + "&sn=" + sn + "&vr=" + 3 + "&anzhi_sdk_vr="
                                + PluginInfo.versionCode + "&platform=" + platform + "&appkey=" + MainActivityProxy.appKey + "&sdk_channel=" + SystemInfo.getCpsCode(context);
                    } else {
                        url = url + "?sid=" + sid + "&upid=" + URLEncoder.encode(String.valueOf(uid)) + "&pid=" + pid + "&imei=" + imei + "&imsi="
                                + imsi + "&mac=" + mac + "&sdk_int=" + sdkInt + "&model=" + model + "&pkg="
                                + pkgName + "&platform=" + platform + "&sn=" + sn + "&vr=" + 3 + "&anzhi_sdk_vr="
                                + PluginInfo.versionCode + "&platform=" + platform + "&appkey=" + MainActivityProxy.appKey + "&sdk_channel=" + SystemInfo.getCpsCode(context);
                    }
                    
                    // The response is ignored, and the del state is set whether or not the request
                    // succeeded.
                    new PushHttpClient(context).request(url);
                    db.updateApiDelState(pid, 1, 13);
                }
            }
        }.start();
    }

    /**
     * Report show event
     */
    public void reportShow(final Context context, final int pid) {
        // Fire-and-forget show report on its own thread; nothing is stored and the response is
        // discarded.
        new Thread() {
            @Override
            public void run() {
                // pkg here is the running context's package name, not the pkgName field.
                String url = ContextUtils.getPushHost() + "/push?act=show_push&pid=" + pid + "&pkg="
                        + context.getPackageName() + "&sn=" + getSn(context) + "&sid=" + sid + "&imei="
                        + imei + "&imsi=" + imsi + "&mac=" + mac + "&sdk_int=" + sdkInt + "&model="
                        + model + "&resolution=" + resolution + "&platform=" + platform + "&vr=" + 3
                        + "&anzhi_sdk_vr=" + PluginInfo.versionCode + "&appkey=" + MainActivityProxy.appKey + "&sdk_channel=" + SystemInfo.getCpsCode(context);
                new PushHttpClient(context).request(url);
            }
        }.start();
    }

    /**
     * Fetch CDN configuration
     */
    private void fetchCdnConfig(Context context, String oldVersion, String etag, String lastModified) {
        // A conditional request using the stored validators. A null result means there is nothing
        // new, or the request failed, and the method does nothing. Otherwise result[0] is the
        // body, and result[1] and result[2] are saved with the config.
        String url = ContextUtils.getPushCdnHost() + "/pcdn/config.json";
        PushHttpClient client = new PushHttpClient(context);
        String[] result = client.requestConditional(url, etag, lastModified);
        
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result[0]);
                
                // Save switch level
                if (json.has("switch_level")) {
                	// The switch level is saved even if later parsing of the config fails.
                	int switchLevel = json.optInt("switch_level");
                	SdkPreferences.getInstance(context).setAppUpdatePushLevel(switchLevel);
                }
                
                String newVersion = json.optString("version");
                Logger.trace("Sdk_push: oldVersion " + oldVersion);
                
                // An unchanged version is only logged; processing continues because individual
                // pids may still carry a new update_time.
                if (newVersion.equals(oldVersion)) {
                    Logger.debug("Sdk_push push CDN config version no changed");
                }
                
                String data = json.optString("data");
                // config must be present, otherwise the next line throws and the catch below
                // abandons the whole config.
                JSONObject config = json.optJSONObject("config");
                int expire = config.optInt("expire");
                int randMin = config.optInt("rand_min");
                int randMax = config.optInt("rand_max");
                
                // data is itself a JSON array encoded as a string.
                JSONArray items = new JSONArray(data);
                StringBuilder pids = new StringBuilder();
                
                if (items != null) {
                    Map<Integer, Long> updateTime = new HashMap<Integer, Long>();
                    StringBuilder needUpdatePids = new StringBuilder();
                    // Pids the server previously answered with is_data false for this package and
                    // user; they are kept in the pid list but never requested again.
                    Map<Integer, Long> invalidPidUpdateTimes = PushDatabase.getInstance(context)
                            .getInvalidPidUpdateTimes(context.getPackageName(), uid);

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject payload = items.optJSONObject(i);
                        int pid = payload.optInt("pid");
                        
                        // Filter by platform
                        if (payload.has("platform") && payload.optInt("platform") != 13) {
                            Logger.error("Sdk_push pid: " + pid + " is not current platform!!");
                            continue;
                        }
                        
                        pids.append(pid);
                        // A comma is added after every kept pid except at the last index. If later
                        // items are skipped, a trailing comma remains: for pids 5, 7 and 9 with 9
                        // skipped the result is "5,7,", trimmed further down.
                        if (i < items.length() - 1) {
                            pids.append(",");
                        }
                        
                        long pushUpdateTime = payload.optLong("update_time");
                        if (invalidPidUpdateTimes != null && invalidPidUpdateTimes.get(pid) != null) {
                            continue;
                        }
                        
                        DownloadTaskInfo taskInfo = PushDatabase.getInstance(context).getApiRecord(pid, platform);
                        // A pid needs fetching when it has no record or its stored update time
                        // differs: a stored 100 against a config value of 120 adds the pid and
                        // maps it to 120.
                        if (taskInfo == null || taskInfo.getCurrent() != pushUpdateTime) {
                            if (needUpdatePids.length() >= 1) {
                                needUpdatePids.append(",");
                            }
                            needUpdatePids.append(pid);
                            updateTime.put(pid, pushUpdateTime);
                        }
                    }
                    
                    // The stored config is replaced only when some pid changed or the version
                    // differs; clearing first leaves exactly one config row.
                    if ((needUpdatePids.length() > 0) || (!newVersion.equals(oldVersion))) {
                        PushDatabase.getInstance(context).clearCdnConfig();
                        PushDatabase.getInstance(context).saveCdnConfig(newVersion, expire, "", randMin, randMax, data,
                                result[1], result[2], "");
                    }
                    
                    // requestPushData blocks this worker for its random delay before requesting
                    // the changed pids.
                    if (needUpdatePids.length() > 0) {
                        AppSummary summary = PushDatabase.getInstance(context).getCdnConfig();
                        if (summary != null) {
                            requestPushData(context, summary, needUpdatePids, updateTime);
                        }
                    }
                    
                    // Clean up invalid push records
                    String pidStr = pids.toString();
                    // Removes the trailing comma described above so that cleanApiRecords gets a
                    // clean id list.
                    if (pidStr.endsWith(",")) {
                        pidStr = pidStr.substring(0, pidStr.length() - 1);
                    }
                    // Deletes stored push records whose pid is not in the kept list.
                    PushDatabase.getInstance(context).cleanApiRecords(pidStr);
                    Logger.info("Sdk_push: del invalid push not in pids: " + pidStr);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Request push data with delay
     */
    private void requestPushData(final Context context, AppSummary summary, StringBuilder needUpdatePids,
            Map<Integer, Long> updateTime) throws Exception {
        // The config is read again from the database, so the summary argument is not used for the
        // delay bounds.
        AppSummary cdnConfig = PushDatabase.getInstance(context).getCdnConfig();
        
        if (cdnConfig != null) {
            Random random = new Random();
            
            // Both bounds must be positive and getVersionCode must exceed getMaxSdkVersion;
            // otherwise no request is made and the changed pids wait for the next fetch.
            if (cdnConfig.getVersionCode() > 0 && cdnConfig.getMaxSdkVersion() > 0 &&
                    cdnConfig.getVersionCode() - cdnConfig.getMaxSdkVersion() > 0) {
                try {
                    // Generate random delay
                    int delaySeconds = random.nextInt(cdnConfig.getVersionCode() - cdnConfig.getMaxSdkVersion())
                            + cdnConfig.getMaxSdkVersion();
                    Logger.debug("Sdk_push " + delaySeconds + "秒后请求更新PUSH数据");
                    
                    String localGames = getLocalGames(context);
                    String params = "?pid=" + needUpdatePids + "&imei=" + imei + "&imsi=" + imsi + "&mac=" + mac + "&sdk_int="
                            + sdkInt + "&model=" + model + "&pkg=" + pkgName + "&resolution=" + resolution
                            + "&platform=" + platform + "&vr=" + 3 + "&anzhi_sdk_vr=" + PluginInfo.versionCode
                            + "&local_game=" + localGames + "&appkey=" + MainActivityProxy.appKey + "&sdk_channel=" + SystemInfo.getCpsCode(context);
                    
                    // Save current request parameters for resume on restart
                    SdkPreferences.getInstance(context).setCurrentApiPushRequest(params);
                    SdkPreferences.getInstance(context).setCurrentApiPushDelay(System.currentTimeMillis(), delaySeconds * 1000);
                    
                    // Sleeps in one-second steps so that a superseding init is noticed within a
                    // second; a 3-second delay means three sleeps and three flag checks.
                    int remaining = delaySeconds * 1000;
                    while (remaining > 0) {
                        Logger.verbose("Sdk_push " + remaining + "毫秒后请求更新PUSH数据");
                        Thread.sleep(1000);
                        
                        if (SdkPreferences.getInstance(context.getApplicationContext()).getPushUniqueFlag() != initFlag) {
                            Logger.error("Sdk_push self is not exit return!!");
                            return;
                        }
                        remaining -= 1000;
                    }
                    
                    // The account is reloaded after the wait because it may have changed while
                    // sleeping.
                    UserAccount userInfo = SdkPreferences.getInstance(context).getUserInfo();
                    sid = userInfo != null ? userInfo.getUid() : "";
                    uid = userInfo != null ? userInfo.getDisplayName() : "";
                    
                    params = "?sid=" + sid + "&upid=" + URLEncoder.encode(String.valueOf(uid)) + "&pid=" + needUpdatePids + "&imei=" + imei + "&imsi="
                            + imsi + "&mac=" + mac + "&sdk_int=" + sdkInt + "&model=" + model + "&pkg=" + pkgName
                            + "&resolution=" + resolution + "&platform=" + platform + "&vr=" + 3 + "&anzhi_sdk_vr="
                            + PluginInfo.versionCode + "&local_game=" + localGames + "&appkey=" + MainActivityProxy.appKey
                            + "&sdk_channel=" + SystemInfo.getCpsCode(context);
                    // The params built just above contain no sn, so the serial is always appended
                    // here.
                    if (!params.contains("&sn=")) {
                        params = params + "&sn=" + getSn(context);
                    }
                    
                    String url = ContextUtils.getPushHost() + "/push" + params;
                    PushHttpClient client = new PushHttpClient(context);
                    String[] response = client.request(url);
                    
                    // On success the persisted request is cleared. On a null response it stays
                    // persisted with its old start time, so the next resume finds it overdue and
                    // picks a fresh random delay.
                    if (response != null) {
                        resumePending = false;
                        SdkPreferences.getInstance(context).setCurrentApiPushRequest("");
                        SdkPreferences.getInstance(context).setCurrentApiPushDelay(0, 0);
                        
                        JSONArray items = new JSONArray(response[0]);
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject payload = items.optJSONObject(i);
                            // A missing is_data counts as true. A false value records the pid as
                            // invalid for this package and user, which excludes it from future
                            // fetches.
                            boolean isData = payload.optBoolean("is_data", true);
                            int pid = payload.optInt("pid");
                            
                            // Handle empty data
                            if (!isData) {
                                PushDatabase.getInstance(context).saveInvalidPid(context.getPackageName(), uid, pid);
                                continue;
                            }
                            
                            int isRepeat = payload.optInt("is_repeat");
                            long validStart = payload.optLong("start_time");
                            long validEnd = payload.optLong("end_time");
                            // show_time must be present, otherwise the exception ends processing
                            // of the remaining items.
                            JSONObject timeConfig = payload.optJSONObject("show_time");
                            int minTime = timeConfig.optInt("start");
                            int maxTime = timeConfig.optInt("end");
                            JSONObject item = payload.optJSONObject("item");
                            
                            DownloadTaskInfo existing = PushDatabase.getInstance(context).getApiRecord(pid, platform);
                            
                            // An existing record is overwritten only when the new update_time is
                            // greater than the stored one; otherwise it is left as is.
                            if (existing != null) {
                                // Update existing record
                                if (updateTime.get(pid) != null && existing.getCurrent() < updateTime.get(pid)) {
                                    PushDatabase.getInstance(context).updateApiRecord(pid, item.toString(), isRepeat,
                                            updateTime.get(pid), validStart, validEnd, minTime, maxTime, platform);
                                    Logger.info("Sdk_push: update push pid: " + pid);
                                } else {
                                    // Skip if version hasn't changed
                                    Logger.error("Sdk_push: pid: " + pid + " is exists! show by other game!");
                                }
                            } else {
                                // Insert new record
                                long currentTime = System.currentTimeMillis() / 1000;
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                                calendar.set(Calendar.HOUR_OF_DAY, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                
                                long timestamp = Math.abs(calendar.getTimeInMillis() / 1000 - currentTime);
                                
                                // The push must be inside its validity period and its daily show
                                // window: at 14:30 the timestamp is 52200, which lies inside a
                                // window of 32400 to 79200 (09:00 to 22:00).
                                if (currentTime >= validStart && currentTime <= validEnd && timestamp >= minTime
                                        && timestamp <= maxTime) {
                                    // Valid time window
                                    if (isAllowedByFilter(context, item.toString())) {
                                        // An allowed push in its window is stored with 0 in the
                                        // argument after isRepeat when repeating and 1 otherwise;
                                        // a one-shot push is then marked deleted so that
                                        // showLocalPush will not show it again.
                                        PushDatabase.getInstance(context).saveApiRecord(pid, item.toString(),
                                                updateTime.get(pid) == null ? 0 : updateTime.get(pid), validStart, validEnd,
                                                minTime, maxTime, isRepeat, isRepeat == 1 ? 0 : 1, platform, uid);
                                        
                                        if (isRepeat == 0) {
                                            PushDatabase.getInstance(context).updateApiDelState(pid, 1, platform);
                                        }
                                        notifyPush(pid, item.toString());
                                    } else {
                                        // Pushes blocked by the game filter or outside their
                                        // window are stored with 0 in that argument and no
                                        // notification, leaving them for later local checks.
                                        PushDatabase.getInstance(context).saveApiRecord(pid, item.toString(),
                                                updateTime.get(pid) == null ? 0 : updateTime.get(pid), validStart, validEnd,
                                                minTime, maxTime, isRepeat, 0, platform, uid);
                                        Logger.info("Sdk_push: isInvalid insert push pid: " + pid);
                                    }
                                } else {
                                    PushDatabase.getInstance(context).saveApiRecord(pid, item.toString(),
                                            updateTime.get(pid) == null ? 0 : updateTime.get(pid), validStart, validEnd,
                                            minTime, maxTime, isRepeat, 0, platform, uid);
                                    Logger.info("Sdk_push: insert push pid: " + pid);
                                }
                            }
                        }
                    } else {
                        resumePending = true;
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }
    }

    /**
     * Show local push notifications
     */
    private void showLocalPush(Context context, long currentTime, int platform) {
        // currentTime is passed in milliseconds; the database decides which records count as
        // active at that time.
        List<DownloadTaskInfo> activeRecords = PushDatabase.getInstance(context).getActiveApiRecords(currentTime,
                platform);
        Logger.debug("Sdk_push: 检查本地push");
        
        if (activeRecords == null) {
            Logger.debug("Sdk_push: 检查本地push items=null");
        }
        
        // Debug: show all existing push records
        List<DownloadTaskInfo> items = PushDatabase.getInstance(context).getAllApiRecords(platform);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                DownloadTaskInfo item = items.get(i);
                Logger.debug("Sdk_push DB已存在的push: pid= " + item.getType() + ", del= " + item.getCount());
            }
        }
        
        if (activeRecords != null) {
            for (int i = 0; i < activeRecords.size(); i++) {
                try {
                    DownloadTaskInfo item = activeRecords.get(i);
                    // A del state of 1 means the push was already consumed, so it is skipped.
                    if (item.getCount() != 1) {
                        boolean isRepeat = item.isEnabled();
                        Logger.trace("Sdk_push " + uid + "==" + item.getUrl() + " isRepeat " + isRepeat);
                        
                        // getTotal holds the last show time in milliseconds, set by
                        // updateApiTimestamp below. A repeating push shown 20 hours ago (72000000
                        // ms, under 86400000) is skipped until a full day has passed.
                        if (isRepeat && item.getTotal() > 0
                                && System.currentTimeMillis() - item.getTotal() < 86400000L) {
                            Logger.error("Sdk_push pid=" + item.getType() + " 为不点击继续推送，已经显示过，24小时后再显示！！");
                            continue;
                        }
                        
                        // Check game filter
                        if (isGameFiltered(context, item.getFilePath())) {
                            // Game is in filter list, check if allowed
                            if (!isAllowedByFilter(context, item.getFilePath())) {
                                Logger.info("Sdk_push: 找到push,但当前游戏或当前包名不符合该push显示条件,  pid= "
                                        + item.getType());
                                continue;
                            }
                        } else {
                            // Game not in filter list, check with server
                            long currentFlag = SdkPreferences.getInstance(context.getApplicationContext())
                                    .getPushUniqueFlag();
                            // The flag is checked before the network call so that a superseded
                            // instance stops before contacting the server.
                            if (currentFlag != initFlag) {
                                Logger.error("Sdk_push self is not exit return!!");
                                return;
                            }
                            if (!checkPushItem(context, item, true)) {
                                continue;
                            }
                        }
                        
                        Logger.info("Sdk_push: 找到符合条件push, pid= " + item.getType());
                        
                        // A one-shot push is marked consumed before delivery, so it stays consumed
                        // even if no listener is set.
                        if (!isRepeat) {
                            PushDatabase.getInstance(context).updateApiDelState(item.getType(), 1, platform);
                        }
                        
                        if (listener != null) {
                            Logger.info("Sdk_push: pid= " + item.getType() + ", data= " + item.getFilePath());
                            // Empty payloads are not delivered, and their show time is not
                            // updated.
                            if (!StringUtils.isEmpty(item.getFilePath())) {
                                listener.onPush(item.getType(), item.getFilePath());
                                // This timestamp feeds the 24-hour rule above for repeating
                                // pushes.
                                PushDatabase.getInstance(context).updateApiTimestamp(item.getType(),
                                        System.currentTimeMillis());
                            }
                        }
                    }
                } catch (Exception e) {
                    // An error on one record only skips that record; the loop goes on with the
                    // rest.
                    Logger.exception(e);
                }
            }
        }
    }

    /**
     * Check if push item is allowed by game filter
     */
    private boolean isAllowedByFilter(Context context, String configData) {
        // Returns true only when the first game_filter entry whose pkg equals this app's package
        // has filter 0. A missing filter value reads as 0 and therefore allows; an unlisted
        // package, empty data or a parse error gives false.
        boolean allowed = false;
        
        if (!StringUtils.isEmpty(configData)) {
            try {
                JSONObject json = new JSONObject(configData);
                JSONArray filters = json.optJSONArray("game_filter");
                
                if (filters != null && filters.length() > 0) {
                    for (int i = 0; i < filters.length(); i++) {
                        JSONObject filter = filters.optJSONObject(i);
                        if (context.getPackageName().equals(filter.optString("pkg"))) {
                            // Filter 0 means the push may be shown in this game
                            if (filter.optInt("filter") == 0) {
                                allowed = true;
                            }
                            return allowed;
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore parsing errors
            }
        }
        
        return allowed;
    }

    /**
     * Check if game is in filter list
     */
    private boolean isGameFiltered(Context context, String configData) {
        // True when any game_filter entry names this app's package, whatever its filter value;
        // empty or unparsable data gives false.
        boolean filtered = false;
        
        if (!StringUtils.isEmpty(configData)) {
            try {
                JSONObject json = new JSONObject(configData);
                JSONArray filters = json.optJSONArray("game_filter");
                
                if (filters != null && filters.length() > 0) {
                    for (int i = 0; i < filters.length(); i++) {
                        JSONObject filter = filters.optJSONObject(i);
                        if (context.getPackageName().equals(filter.optString("pkg"))) {
                            filtered = true;
                            return filtered;
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore parsing errors
            }
        }
        
        return filtered;
    }

    /**
     * Check push item with server (read-only check)
     */
    private boolean checkPushItem(Context context, DownloadTaskInfo item, boolean readOnly) {
        // Rewrites the shared sid and uid from the stored account before building the URL.
        String sn = getSn(context);
        UserAccount userInfo = SdkPreferences.getInstance(context).getUserInfo();
        sid = userInfo != null ? userInfo.getUid() : "";
        uid = userInfo != null ? userInfo.getDisplayName() : "";
        
        String localGames = getLocalGames(context);
        // readOnly adds read_only=1; resumePendingPush strips this parameter from persisted
        // requests.
        String params = "?sid=" + sid + "&upid=" + URLEncoder.encode(String.valueOf(uid)) + "&pid=" + item.getType() + "&imei=" + imei + "&imsi=" + imsi
                + "&mac=" + mac + "&sdk_int=" + sdkInt + "&model=" + model + "&pkg=" + pkgName + "&sn=" + sn
                + "&resolution=" + resolution + "&platform=" + platform + "&vr=" + 3 + "&anzhi_sdk_vr="
                + PluginInfo.versionCode + "&appkey=" + MainActivityProxy.appKey + "&sdk_channel=" + SystemInfo.getCpsCode(context) + "&local_game=" + localGames
                + (readOnly ? "&read_only=1" : "");
        
        String url = ContextUtils.getPushHost() + "/push" + params;
        PushHttpClient client = new PushHttpClient(context);
        String[] response = client.request(url);
        
        // Only the first element of the response array is examined.
        if (response != null) {
            try {
                JSONArray items = new JSONArray(response[0]);
                JSONObject payload = items.optJSONObject(0);
                
                // Handle empty data
                if (!payload.optBoolean("is_data", true)) {
                    // The only false result: the server has no data for this pid.
                    return false;
                }
                
                int isRepeat = payload.optInt("is_repeat");
                JSONObject item2 = payload.optJSONObject("item");
                
                // For an unconsumed record, the server's item is checked against the game filter.
                // If it passes, the record is marked consumed and the stored payload is delivered;
                // either way the record gets the server item while keeping its stored update time,
                // validity and show window.
                if (item != null && item.getCount() == 0) {
                    if (isAllowedByFilter(context, item2.toString())) {
                        PushDatabase.getInstance(context).updateApiDelState(item.getType(), 1, platform);
                        notifyPush(item.getType(), item.getFilePath());
                    }
                    PushDatabase.getInstance(context).updateApiRecord(item.getType(), item2.toString(), isRepeat,
                            item.getCurrent(), item.getMinSize(), item.getMaxSize(), (int) item.getOffset(),
                            (int) item.getLength(), platform);
                    return true;
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        
        // A null response or a parse error still returns true, so the caller goes on to show the
        // push.
        return true;
    }

    /**
     * Notify push callback
     */
    public void notifyPush(int pid, String data) {
        // Nothing is delivered without a listener or with an empty payload.
        if (listener != null) {
            Logger.info("Sdk_push: startNotify pid= " + pid + ", data= " + data);
            if (!StringUtils.isEmpty(data)) {
                listener.onPush(pid, data);
            }
        }
    }

    /**
     * Get device serial number
     */
    public String getSn(Context context) {
        // Allows a server request when no stored serial can be decrypted.
        return resolveSn(context, true);
    }

    /**
     * Resolve device serial number from multiple sources
     */
    public String resolveSn(Context context, boolean allowRemote) {
        // Sources are tried in order: database, preferences, a file on external storage, the
        // server, and finally a temporary id. A serial found in one store is copied to the others.
        synchronized (lock) {
            String encryptedSn = SdkPreferences.getInstance(context).getDeviceSn();
            String decryptedSn;
            String snFromDb = PushDatabase.getInstance(context).getSn();
            
            try {
                if (snFromDb != null && snFromDb.length() > 0) {
                    // The database value is decrypted with a fixed DES key; an empty decryption
                    // counts as unusable.
                    decryptedSn = DesCipher.decryptText(snFromDb, "PLACEHOLDER_DES_KEY_0000");
                    
                    Logger.info("Sdk_push db exists sn: " + decryptedSn);
                    
                    if (!StringUtils.isEmpty(decryptedSn)) {
                        // Sync SN to local storage
                        if (!snFromDb.equals(encryptedSn)) {
                            Logger.info("Sdk_push copy sdcard sn to inner!!");
                            SdkPreferences.getInstance(context).saveDeviceSn(snFromDb);
                        }
                        return decryptedSn;
                    }
                    // Corrupted, clear
                    PushDatabase.getInstance(context).saveSn("");
                }
                
                // Fall back to the SN kept in preferences
                if (!StringUtils.isEmpty(encryptedSn)) {
                    decryptedSn = DesCipher.decryptText(encryptedSn, "PLACEHOLDER_DES_KEY_0000");
                    if (!StringUtils.isEmpty(decryptedSn)) {
                        Logger.info("Sdk_push copy inner sn to sdcard!!");
                        // The preferences value is copied back into the database, and the
                        // decrypted serial is returned.
                        PushDatabase.getInstance(context).saveSn(encryptedSn);
                        return decryptedSn;
                    }
                }
            } catch (Exception e) {
                // A decryption failure falls through to the external file.
                Logger.exception(e);
            }
            
            // Check static cache file
            File staticSnFile = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter/.sn");
            if (staticSnFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(staticSnFile);
                    DataInputStream dis = new DataInputStream(fis);
                    // Only the first line of the file is read, and it must decrypt to a non-empty
                    // serial.
                    String line = dis.readLine();
                    dis.close();
                    
                    if (line != null && line.length() > 0) {
                        String sn = DesCipher.decryptText(line, "PLACEHOLDER_DES_KEY_0000");
                        if (!StringUtils.isEmpty(sn)) {
                            boolean saved = PushDatabase.getInstance(context).saveSn(line);
                            SdkPreferences.getInstance(context).saveDeviceSn(line);
                            Logger.info("Sdk_push found /sdcard/usercenter/.sn file copy sn to DB: " + saved);
                            return sn;
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            
            if (!allowRemote) {
                // Without remote lookup, a fresh temporary id is built from the current time on
                // each call and is not stored.
                String tempSn = "temp0_" + System.currentTimeMillis() + "_0";
                return tempSn;
            }
            
            // Request a new SN from the server
            String apiUrl = "?act=add&imei=" + imei + "&imsi=" + imsi + "&mac=" + mac + "&sdk_int=" + sdkInt
                    + "&model=" + model + "&abi=" + abi + "&rom=" + rom + "&resolution=" + resolution + "&simsn="
                    + simSn + "&pkg=" + pkgName + "&platform=" + platform + "&vr=" + 3 + "&anzhi_sdk_vr="
                    + PluginInfo.versionCode;
            
            // Asks the server for a new serial, timing the request in milliseconds for the
            // fallback id.
            String url = ContextUtils.getPushHost() + "/skey" + apiUrl;
            PushHttpClient client = new PushHttpClient(context);
            long startTime = System.currentTimeMillis();
            String[] response = client.request(url);
            long duration = System.currentTimeMillis() - startTime;
            
            if (response != null) {
                try {
                    String apiResult = response[0];
                    JSONObject json = new JSONObject(apiResult);
                    String sn = json.optString("sn");
                    // The serial is stored encrypted in both the database and preferences; if
                    // encryption yields empty, the temporary fallback is used.
                    String encrypted = DesCipher.encryptText(sn, "PLACEHOLDER_DES_KEY_0000");
                    
                    if (!StringUtils.isEmpty(encrypted)) {
                        PushDatabase.getInstance(context).saveSn(encrypted);
                        SdkPreferences.getInstance(context).saveDeviceSn(encrypted);
                        Logger.error("Sdk_push save sn to db and save to file");
                        return sn;
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            
            // Fall back to a temporary SN
            String tempSn = SdkPreferences.getInstance(context).getTempDeviceSn();
            if (StringUtils.isEmpty(tempSn)) {
                tempSn = "temp2_" + System.currentTimeMillis() + "_" + duration;
                SdkPreferences.getInstance(context).setTempDeviceSn(tempSn);
            }
            return tempSn;
        }
    }

    /**
     * Get list of local games with SDK
     */
    public String getLocalGames(Context context) {
        StringBuilder games = new StringBuilder();
        // Scans all installed packages with their meta-data.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                try {
                    PackageInfo packageInfo = packages.get(i);
                    boolean isSystem = false;
                    
                    // Packages without applicationInfo count as non-system but are then excluded
                    // by the null checks below.
                    if (packageInfo.applicationInfo == null
                            || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        isSystem = false;
                    } else {
                        isSystem = true;
                    }
                    
                    // Only non-system apps that declare the SDK version meta-data key shown here
                    // are listed, as a comma-separated package string that is sent unencoded in
                    // request URLs.
                    if (!isSystem && packageInfo.applicationInfo != null
                            && packageInfo.applicationInfo.metaData != null
                            && packageInfo.applicationInfo.metaData.get("ANZHIUSERCENTE_VERSIONS") != null) {
                        if (games.length() > 0) {
                            games.append(",");
                        }
                        games.append(packageInfo.packageName);
                    }
                } catch (Exception ignored) {
                    // Ignore
                }
            }
        }
        
        Logger.info("local sdk game: " + games.toString());
        return games.toString();
    }

    /**
     * Resume pending push requests
     */
    boolean resumePendingPush(final Context context) {
        // Reads the persisted [start time ms, delay ms]; Math.abs keeps the elapsed time
        // non-negative if the clock moved back.
        long[] delayInfo = SdkPreferences.getInstance(context).getCurrentApiPushDelay();
        long elapsed = Math.abs(System.currentTimeMillis() - delayInfo[0]);
        
        // If either value is 0, nothing is pending: resumePending is cleared and the method
        // reports success.
        if (delayInfo[0] > 0 && delayInfo[1] > 0) {
            try {
                Logger.debug("Sdk_push: 继续剩余毫秒：" + (delayInfo[1] - elapsed));
                long remaining = delayInfo[1] - elapsed;
                
                // An overdue request gets a new random delay of 5000 to 604999 ms, which is
                // persisted. Otherwise the rest is waited out: a delay of 120000 with 45000
                // elapsed leaves 75000 ms, or 75 one-second steps.
                if (remaining < 1) {
                    remaining = new Random().nextInt(600000) + 5000;
                    SdkPreferences.getInstance(context).setCurrentApiPushDelay(System.currentTimeMillis(), remaining);
                }
                
                int delayMs = (int) remaining;
                while (delayMs > 0) {
                    Logger.verbose("Sdk_push resume: " + delayMs + "毫秒后请求更新PUSH数据");
                    Thread.sleep(1000);
                    
                    if (SdkPreferences.getInstance(context.getApplicationContext()).getPushUniqueFlag() != initFlag) {
                        Logger.error("Sdk_push self is not exit return!!");
                        // A superseded instance returns false, and checkPush stops that tick.
                        return false;
                    }
                    delayMs -= 1000;
                }
                
                // Resume last push request
                String lastParams = SdkPreferences.getInstance(context).getCurrentApiPushRequest();
                Logger.debug("Sdk_push: last api params: " + lastParams);
                
                if (!StringUtils.isEmpty(lastParams)) {
                    // Persisted params from requestPushData lack sn, sid and upid, so they are
                    // appended here using the current account.
                    if (!lastParams.contains("&sn=")) {
                        lastParams = lastParams + "&sn=" + getSn(context);
                    }
                    if (!lastParams.contains("sid=")) {
                        UserAccount userInfo = SdkPreferences.getInstance(context).getUserInfo();
                        sid = userInfo != null ? userInfo.getUid() : "";
                        uid = userInfo != null ? userInfo.getDisplayName() : "";
                        lastParams = lastParams + "&sid=" + sid + "&upid=" + URLEncoder.encode(String.valueOf(uid));
                    }
                    lastParams = lastParams.replace("&read_only=1", "");
                    
                    String url = ContextUtils.getPushHost() + "/push" + lastParams;
                    PushHttpClient client = new PushHttpClient(context);
                    String[] response = client.request(url);
                    
                    // On failure the persisted request stays and the next tick retries, finding it
                    // overdue and drawing a new delay.
                    if (response == null) {
                        return false;
                    }
                    
                    resumePending = false;
                    SdkPreferences.getInstance(context).setCurrentApiPushRequest("");
                    SdkPreferences.getInstance(context).setCurrentApiPushDelay(0, 0);
                    
                    JSONArray items = new JSONArray(response[0]);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject payload = items.optJSONObject(i);
                        
                        // Skip empty data
                        if (!payload.optBoolean("is_data", true)) {
                            // Unlike requestPushData, entries with is_data false are skipped
                            // without being recorded as invalid.
                            continue;
                        }
                        
                        int pid = payload.optInt("pid");
                        int isRepeat = payload.optInt("is_repeat");
                        long validStart = payload.optLong("start_time");
                        long validEnd = payload.optLong("end_time");
                        JSONObject timeConfig = payload.optJSONObject("show_time");
                        int minTime = timeConfig.optInt("start");
                        int maxTime = timeConfig.optInt("end");
                        JSONObject item = payload.optJSONObject("item");
                        item.optInt("push_type", 0);
                        
                        // Only records not stored yet are inserted
                        if (PushDatabase.getInstance(context).getApiRecord(pid, platform) == null) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            
                            // Seconds since local midnight, compared with the show window exactly
                            // as in requestPushData.
                            long timestamp = Math.abs(calendar.getTimeInMillis() / 1000 - currentTime);
                            
                            if (currentTime >= validStart && currentTime <= validEnd && timestamp >= minTime
                                    && timestamp <= maxTime) {
                                // Same storage rules as in requestPushData: allowed pushes in
                                // their window are stored and delivered, one-shot ones are marked
                                // consumed, and the rest are stored with 0 for later local checks.
                                if (isAllowedByFilter(context, item.toString())) {
                                    PushDatabase.getInstance(context).saveApiRecord(pid, item.toString(),
                                            0, validStart, validEnd, minTime, maxTime, isRepeat,
                                            isRepeat == 1 ? 0 : 1, platform, uid);
                                    
                                    if (isRepeat == 0) {
                                        PushDatabase.getInstance(context).updateApiDelState(pid, 1, platform);
                                    }
                                    notifyPush(pid, item.toString());
                                } else {
                                    PushDatabase.getInstance(context).saveApiRecord(pid, item.toString(), 0,
                                            validStart, validEnd, minTime, maxTime, isRepeat, 0, platform, uid);
                                }
                            } else {
                                PushDatabase.getInstance(context).saveApiRecord(pid, item.toString(), 0,
                                        validStart, validEnd, minTime, maxTime, isRepeat, 0, platform, uid);
                                Logger.info("Sdk_push: insert last push pid: " + pid);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else {
            resumePending = false;
        }
        
        // Also reached after a caught exception or with empty persisted params, so checkPush goes
        // on with its CDN check.
        return true;
    }
}
