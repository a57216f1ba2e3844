/*
 * Manages app and plugin downloads as a process-wide singleton. It keeps an in-memory cache of
 * download records backed by a database, limits how many run at once, moves each record through
 * pending, running, paused, error and finished states, and opens the system installer for finished
 * apps. Public calls such as startDownload, pauseDownload and deleteDownload change the cache
 * first and mark the record unsynchronised. They then schedule the database write under the app
 * id, and once it succeeds they confirm the cache, notify listeners and call processDownload.
 * processDownload resolves the url, prepares a ".go" target file and starts a download service.
 * Results come back through onStart, onProgress, onComplete and onError, which may patch a delta
 * apk, rename the file, free the slot and start the next pending record.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.market.util.BSDiff;
import com.priravan.plugin.loader.PluginManager;
import com.priravan.usercenter.sdk.item.AppUpdateInfo;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives transfer callbacks through DownloadTask.DownloadListener2 while declaring its own
 * nested DownloadListener2 for UI listeners; inside this class the simple name refers to the
 * nested interface, because a declared member type hides inherited ones.
 */
public class DownloadManager2 implements DownloadTask.DownloadListener2 {
    /**
     * Single shared instance created lazily by getInstance; the context passed on that first call
     * is kept for its lifetime.
     */
    private static DownloadManager2 instance;

    /**
     * Every cached record, newest first: addToCache inserts at index 0, so startQueued walks the
     * list backwards to start the oldest pending record first. Single calls on the Vector are
     * synchronised, but compound changes go through cacheLock.
     */
    private List<AnzhiDownloadInfo> downloadInfos = null;
    /**
     * Index by app id, the one getDownloadInfo reads; a pre-deleted record stays here until its
     * database delete is confirmed.
     */
    private Map<Long, AnzhiDownloadInfo> infosByAppId = null;
    /**
     * Index by package name; a later record for the same package replaces the earlier entry.
     */
    private Map<String, AnzhiDownloadInfo> infosByPackage = null;
    /**
     * Ids of records not in state 5, filled by loadCache and pruned when a record reaches state 5
     * or is removed.
     */
    private Set<Long> activeAppIds = new HashSet<Long>();
    /**
     * Records added to the cache whose database insert has not been confirmed yet.
     */
    private Set<AnzhiDownloadInfo> insertedInfos = null;
    /**
     * Records whose state was changed in the cache ahead of the database write.
     */
    private Set<AnzhiDownloadInfo> updatedInfos = null;
    /**
     * Records taken out of the list ahead of the database delete; isSynced treats membership in
     * any of these three sets as not synchronised.
     */
    private Set<AnzhiDownloadInfo> deletedInfos = null;
    /**
     * Reset to false after a failed space check and at the end of each redownload run.
     */
    private AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Guards the three marker sets and compound changes to the cache collections.
     */
    private Object cacheLock = new Object();

    /**
     * Listeners for added, progress, state and removal events; each notifier copies the list under
     * its lock and calls the listeners after releasing it.
     */
    private List<DownloadListener2> listeners;
    /**
     * Listeners for installed and removed packages; unlike the download listeners, they are called
     * while the list is locked.
     */
    private List<PackageListener> packageListeners;
    /**
     * One ReentrantLock per app id, created on the first lockApp; scheduled tasks hold it while
     * they write, so enqueue, pause and delete refuse that id meanwhile.
     */
    private Map<Long, ReentrantLock> appLocks = new HashMap<Long, ReentrantLock>();
    /**
     * App ids that currently hold a download slot; acquireDownloadSlot enforces the cap.
     */
    private List<Long> downloadingIds;
    /**
     * Whether loadCache has filled the cache from the database; clearCache sets it back to false.
     */
    private java.lang.Boolean cacheLoaded;

    /**
     * Ids whose running task could not be cancelled while pausing.
     */
    private List<Long> resumeIds;
    /**
     * Downloads whose multipart url is being fetched (DownloadRunnable), by app id.
     */
    final Map<Long, AnzhiDownloadInfo> tasks = new HashMap<Long, AnzhiDownloadInfo>();
    /**
     * Context used for database, package manager, file and service calls, taken from the first
     * getInstance call.
     */
    private Context context;
    /**
     * Handler on LooperThread's looper, used only by showToast; it stays null until that thread
     * has run.
     */
    private Handler uiHandler;

    /**
     * Creates empty caches and starts LooperThread, which sets uiHandler asynchronously, so a
     * toast requested right after construction may be dropped. The cache itself is loaded lazily
     * on the first lookup.
     */
    public DownloadManager2(Context context) {
        this.context = context;
        cacheLoaded = false;
        downloadInfos = new Vector<AnzhiDownloadInfo>();
        infosByAppId = new Hashtable<Long, AnzhiDownloadInfo>();
        infosByPackage = new Hashtable<String, AnzhiDownloadInfo>();
        insertedInfos = new HashSet<AnzhiDownloadInfo>();
        updatedInfos = new HashSet<AnzhiDownloadInfo>();
        deletedInfos = new HashSet<AnzhiDownloadInfo>();
        listeners = new LinkedList<DownloadListener2>();
        downloadingIds = new ArrayList<Long>();
        resumeIds = new ArrayList<Long>();
        packageListeners = new ArrayList<PackageListener>();
        new LooperThread().start();
    }


    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls still get one
     * instance; context arguments on later calls are ignored.
     */
    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    /**
     * Entry point that chooses an action from the cached state of the app id. No record leads to
     * prepareDownload, state 3 restarts, states 4 and 10 continue, and state 5 installs, or
     * downloads again when the file is gone. States 1 and 2 fall through with no action.
     */
    public void startDownload(AnzhiAppInfo anzhiAppInfo) {

        if (anzhiAppInfo != null) {
            // The completeness check applies only when a url is present and the id is positive; in
            // that case a missing icon url or package name, or a zero size or version code, aborts
            // with a logged exception.
            if (!StringUtils.isEmpty(anzhiAppInfo.getDownloadUrl()) && anzhiAppInfo.getAppId() > 0) {
                if (StringUtils.isEmpty(anzhiAppInfo.getIconUrl())
                        || StringUtils.isEmpty(anzhiAppInfo.getPackageName())
                        || anzhiAppInfo.getSize() == 0
                        || anzhiAppInfo.getVersionCode() == 0) {
                    Logger.warn("down url " + anzhiAppInfo.getDownloadUrl() + "icon url " + anzhiAppInfo.getIconUrl() + "page " +
                            anzhiAppInfo.getPackageName() + "size  " + anzhiAppInfo.getSize() + "version  " + anzhiAppInfo.getVersionCode());
                    Logger.logException(new Exception("缺少下载所需参数"));
                    return;
                }
            }


            // The record built here only supplies the app id for the lookup; the branches below
            // work on the cached record or the app info.
            final AnzhiDownloadInfo downloadInfo = AnzhiDownloadInfo.fromAppInfo(anzhiAppInfo);
            AnzhiDownloadInfo inMemInstaDownloadInfo = getDownloadInfo(downloadInfo.getAppId());

            Logger.debug("checkAndDownload " + inMemInstaDownloadInfo);

            // Null means neither the cache nor the database holds a record for this id.
            Integer downloadState = inMemInstaDownloadInfo == null ? null : inMemInstaDownloadInfo.getState();

            Logger.debug("downloadState " + downloadState);

            if (downloadState == null) {
                prepareDownload(anzhiAppInfo);
            } else if (3 == downloadState.intValue()) {
                restartDownload(anzhiAppInfo.getAppId());
            } else if (4 == downloadState.intValue() || 10 == downloadState.intValue()) {
                continueDownloadById(anzhiAppInfo.getAppId());
            } else if (5 == downloadState.intValue()) {
                if (anzhiAppInfo.getAppId() < 0) {  // 插件已下载完成时，如果文件不存在则删除并重新下载
                    if (!FileUtil.exists(inMemInstaDownloadInfo.getApkPath())) {
                        // For a finished plugin whose file is gone, the row, thread rows, cache
                        // entry, slot and files are dropped and startDownload recurses. The
                        // recursion ends because the record no longer exists, so the next pass
                        // reaches prepareDownload. If the delete removes no row, nothing happens.
                        if (getDatabase().delete("aid", anzhiAppInfo.getAppId()) > 0) {
                            ThreadInfoDao.getInstance(context).deleteByAid(anzhiAppInfo.getAppId());
                            deleteFromCache(inMemInstaDownloadInfo, true);
                            releaseDownloadSlot(anzhiAppInfo.getAppId());
                            deleteApkFiles(inMemInstaDownloadInfo.getApkPath());
                            startDownload(anzhiAppInfo);
                        }
                    } else {
                        // The plugin file is present, so listeners just get state 5 again; plugins
                        // are not sent to the installer.
                        notifyStateChanged(inMemInstaDownloadInfo, 5);
                    }
                } else {
                    // A finished app whose file exists goes to the installer; the record is read
                    // again so the latest cached copy is used.
                    if (FileUtil.exists(inMemInstaDownloadInfo.getApkPath())) {
                        if (new File(inMemInstaDownloadInfo.getApkPath()).exists()) {
                            this.installDownloaded(getDownloadInfo(inMemInstaDownloadInfo.getAppId()));
                        }
                    } else {
                        // The finished app's file is gone, so the record is removed and listeners
                        // are told before the recursive call starts a fresh download. Unlike the
                        // plugin branch, this branch releases no slot.
                        if (getDatabase().delete("aid", downloadInfo.getAppId()) > 0) {
                            ThreadInfoDao.getInstance(context).deleteByAid(downloadInfo.getAppId());
                            deleteFromCache(inMemInstaDownloadInfo, true);
                            notifyRemoved(inMemInstaDownloadInfo);

                            deleteApkFiles(inMemInstaDownloadInfo.getApkPath());
                            startDownload(anzhiAppInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs addDownload synchronously on the caller's thread once the app's size passes the space
     * check.
     */
    private void prepareDownload(final AnzhiAppInfo appInfo) {
        if (appInfo != null) {
            runAfterCheck(appInfo, new Runnable() {
                public void run() {
                    addDownload(appInfo);
                }
            });
        }
    }

    /**
     * Paused records go through redownload with restart set.
     */
    private void restartDownload(long appId) {
        redownload(appId, true);
    }

    /**
     * Re-enqueues a record after a space check sized by its required bytes. The record is looked
     * up again inside the runnable so that a change made in between is seen, and its error code is
     * reset to -1 before enqueueing. enqueueDownload ignores any state but 3.
     */
    public void redownload(final long appId, final boolean restart) {

        AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
        if (dInfo != null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
                    if (dInfo != null) {
                        dInfo.setErrorCode(-1);
                        enqueueDownload(dInfo, restart);
                    }
                    syncing.set(false);
                }
            };
            runWithSpaceCheck(dInfo.getRequiredSize(), runnable);
        }
    }

    /**
     * Moves a paused record to running or pending. It returns false when the record is null, its
     * app lock is held, its state is not 3, or its id already holds a slot. The cache is
     * pre-updated at once so listeners reading it see the new state. A task scheduled under the
     * app id then takes the app lock, writes the state, confirms the cache, notifies listeners and
     * calls processDownload. A failed write gives the slot back.
     */
    private boolean enqueueDownload(AnzhiDownloadInfo dInfo, boolean restart) {
        if (dInfo == null) {
            return false;
        }

        if (isLocked(dInfo.getAppId())) {
            Logger.error("aid " + dInfo.getAppId() + " is locked!!");
            return false;
        }

        if (3 != dInfo.getState())
            return false;

        int ret = acquireDownloadSlot(dInfo.getAppId());
        if (ret == 0) {
            return false;
        }

        final AnzhiDownloadInfo downloadInfo = dInfo;
        // acquireDownloadSlot returns 1 when a slot was taken and -1 at the cap. With ids 11 and
        // 12 holding slots, a third positive id gets -1 and is stored as pending (2), which
        // startQueued picks up later.
        final int newState = ret == 1 ? 1 : 2;

        updateCache(downloadInfo, newState, true, false);

        DelayedTaskExecutor.schedule(new Runnable() {
            public void run() {
                // Holding the app lock makes pause and delete refuse this id until the write and
                // processDownload have finished.
                lockApp(downloadInfo.getAppId());
                updateCache(downloadInfo, newState, true, false);
                if (getDatabase().updateColumn("download_state",
                        newState, "aid", new Object[]{downloadInfo.getAppId()}) >= 0) {
                    updateCache(downloadInfo, newState, true, true);
                    notifyStateChanged(downloadInfo, newState);
                    // canStartNext false takes processDownload's resume branch, which reuses the
                    // existing file and offsets.
                    processDownload(downloadInfo, false);
                } else {
                    releaseDownloadSlot(downloadInfo.getAppId());
                }
                unlockApp(downloadInfo.getAppId());
            }
        }, downloadInfo.getAppId());

        return true;
    }

    /**
     * Continues a record in state 4 or 10 after a space check; the record is fetched again inside
     * the runnable.
     */
    private void continueDownloadById(long id) {
        final long aId = id;
        final AnzhiDownloadInfo currentDInfo = getDownloadInfo(aId);

        if (currentDInfo != null) {
            Runnable run = new Runnable() {
                public void run() {
                    AnzhiDownloadInfo dInfo = getDownloadInfo(aId);
                    DownloadManager2.this.continueDownload(dInfo);
                }
            };

            runWithSpaceCheck(currentDInfo.getRequiredSize(), run);
        }
    }

    /**
     * Same flow as enqueueDownload but for states 4 and 10, and it neither checks nor takes the
     * app lock.
     */
    private boolean continueDownload(AnzhiDownloadInfo dInfo) {
        if (dInfo == null) {
            return false;
        }

        final int state = dInfo.getState();

        if (4 != state && 10 != state)
            return false;

        int ret = acquireDownloadSlot(dInfo.getAppId());
        if (ret == 0) {
            return false;
        }

        final AnzhiDownloadInfo downloadInfo = dInfo;
        final int newState = ret == 1 ? 1 : 2; // STATE_RUNNING : STATE_PENDING

        updateCache(downloadInfo, newState, true, false);

        DelayedTaskExecutor.schedule(new Runnable() {
            public void run() {
                if (getDatabase().updateColumn("download_state",
                        newState, "aid", new Object[]{downloadInfo.getAppId()}) >= 0) {
                    updateCache(downloadInfo, newState, true, true);
                    notifyStateChanged(downloadInfo, newState);
                    processDownload(downloadInfo, false);
                } else {
                    releaseDownloadSlot(downloadInfo.getAppId());
                }
            }
        }, downloadInfo.getAppId());

        return true;
    }

    /**
     * Adds a record to the cache indexes. With insert false it pre-inserts ahead of the database
     * write: it fails if the id is already cached and marks the record in insertedInfos. With
     * insert true it confirms: an existing entry for the id takes the new fields through copyFrom
     * and loses its mark, otherwise the record is added unmarked. New records go to the front of
     * the list.
     */
    private boolean addToCache(AnzhiDownloadInfo di, boolean insert) {
        boolean isOk = false;
        if (di == null) {
            Logger.error("DownloadInfo to add cannot be null!");
        } else {
            synchronized (cacheLock) {
                AnzhiDownloadInfo currDi = infosByAppId.get(di.getAppId());
                if (insert) {
                    if (currDi != null) {
                        currDi.copyFrom(di);
                        insertedInfos.remove(currDi);
                    }
                } else {
                    if (currDi != null) {
                        Logger.error("DownloadInfo to add already in cache!");
                        return false;
                    } else {
                        insertedInfos.add(di);
                    }
                }
                if (currDi == null) {
                    downloadInfos.add(0, di);
                    infosByAppId.put(di.getAppId(), di);
                    infosByPackage.put(di.getPackageName(), di);
                    currDi = di;
                }
                if (insert) {
                    Logger.debug("Cache data inserted, appId=" + currDi.getAppId() + ", packageName=" + currDi.getPackageName() + ", state=" + currDi.getState());
                } else {
                    Logger.debug("Cache data pre-inserted, appId=" + currDi.getAppId() + ", packageName=" + currDi.getPackageName() + ", state=" + currDi.getState());
                }

                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Sets a cached record's state. With insert false it pre-updates: it refuses while the record
     * has any unconfirmed insert, update or delete, and otherwise marks it in updatedInfos. With
     * insert true it confirms a database write and clears the update mark. In both cases the state
     * is set on the object passed in.
     */
    private boolean updateCache(AnzhiDownloadInfo di, int state, boolean sync, boolean insert) {
        boolean isOk = false;
        if (di == null) {
            Logger.error("DownloadInfo to update cannot be null!");
        } else if (di.getState() == 5
                && (state == 1 || state == 3)) {
            //when full download completed, cannot change state back to running or paused
        } else {
            synchronized (cacheLock) {
                if (insert) {
                    updatedInfos.remove(di);
                } else {
                    if (!isSynced(di)) {
                        Logger.warn("Cannot update a downloadInfo that is still not synchronized.");
                        return isOk;
                    }
                    updatedInfos.add(di);
                }
                di.setState(state);
                if (insert) {
                    Logger.debug("Cache data updated, appId=" + di.getAppId() + ", packageName=" + di.getPackageName() + ", state=" + di.getState());
                } else {
                    Logger.debug("Cache data pre-updated, appId=" + di.getAppId() + ", packageName=" + di.getPackageName() + ", state=" + di.getState());
                }

                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Looks the record up by id without loading the cache and deletes it through deleteFromCache;
     * returns false when the id is not cached.
     */
    public boolean removeFromCache(long appId, boolean sync) {
        AnzhiDownloadInfo downloadInfo = infosByAppId.get(appId);
        boolean isOk = false;
        if (downloadInfo == null) {
            Logger.warn("DownloadInfo not found in cache!");
        } else {
            isOk = deleteFromCache(downloadInfo, sync);
        }
        return isOk;
    }

    /**
     * With sync true it confirms the delete: the record leaves all three indexes and the deleted
     * mark. With sync false it pre-deletes. A record whose insert or update is still unconfirmed
     * is dropped from the indexes and the insert set at once, and false is returned. Otherwise the
     * record is marked deleted and removed from the list only, so lookups by id or package still
     * find it until the database delete is confirmed.
     */
    private boolean deleteFromCache(AnzhiDownloadInfo dInfo, boolean sync) {
        boolean isOk = false;
        if (dInfo == null) {
            Logger.error("DownloadInfo to delete cannot be null!");
        } else {
            synchronized (cacheLock) {
                if (sync) {
                    if (deletedInfos.contains(dInfo)) {

                    }
                    deletedInfos.remove(dInfo);
                    downloadInfos.remove(dInfo);
                    infosByAppId.remove(dInfo.getAppId());
                    infosByPackage.remove(dInfo.getPackageName());
                    Logger.debug("Cache data deleted, appId=" + dInfo.getAppId() + ", packageName=" + dInfo.getPackageName() + ", state=" + dInfo.getState());
                } else {
                    if (!isSynced(dInfo)) {
                        Logger.warn("Cannot delete a downloadInfo that is still not synchronized.");
                        downloadInfos.remove(dInfo);
                        infosByAppId.remove(dInfo.getAppId());
                        infosByPackage.remove(dInfo.getPackageName());
                        insertedInfos.remove(dInfo);
                        return isOk;
                    }
                    deletedInfos.add(dInfo);
                    Logger.warn("ok " + downloadInfos.remove(dInfo));
                    Logger.debug("Cache data pre-deleted, appId=" + dInfo.getAppId() + ", packageName=" + dInfo.getPackageName() + ", state=" + dInfo.getState());
                }
                isOk = true;
            }

        }
        return isOk;
    }

    /**
     * True when the record is in none of the three pending sets; membership follows the record's
     * equals and hashCode.
     */
    private boolean isSynced(AnzhiDownloadInfo di) {
        boolean isSynced = true;
        if (insertedInfos.contains(di) || updatedInfos.contains(di) || deletedInfos.contains(di)) {
            isSynced = false;
        }
        return isSynced;
    }

    /**
     * Removes the record for an app that is now installed: database and thread rows first, then
     * the cache entry and listeners, and only if the delete removed a row. The apk is deleted only
     * when the passed record's path lies under the app cache directory, whatever the delete
     * result.
     */
    void removeDownload(AnzhiDownloadInfo appInfo) {
        if (appInfo != null) {
            AnzhiDownloadInfo downloadInfo = getDownloadInfo(appInfo.getAppId());

            if (downloadInfo != null) {
                long appId = downloadInfo.getAppId();
                if (getDatabase().delete("aid", appId) > 0) {
                    ThreadInfoDao.getInstance(context).deleteByAid(appId);
                    removeFromCache(appId, true);
                    notifyRemoved(downloadInfo);
                }

                //删除apk文件
                if (appInfo.getApkPath() != null && appInfo.getApkPath().startsWith(context.getCacheDir().getAbsolutePath())) {
                    deleteApkFiles(appInfo.getApkPath());
                }
            }
        }
    }

    /**
     * runAfterCheck, checkSpaceAndRun, runWithSpaceCheck and checkSpaceForSize all lead to
     * ensureSpaceThenRun; of the app info, only its size is used.
     */
    private void runAfterCheck(AnzhiAppInfo appInfo, final Runnable runnable) {
        checkSpaceAndRun(appInfo, runnable);
    }

    private void checkSpaceAndRun(AnzhiAppInfo appInfo, Runnable runnable) {
        checkSpaceForSize(appInfo, appInfo.getSize(), runnable);
    }

    /**
     * Variant for an existing record, given the bytes it still needs.
     */
    private void runWithSpaceCheck(long fileSize, Runnable runnable) {
        checkSpaceForSize(null, fileSize, runnable);
    }

    private void checkSpaceForSize(AnzhiAppInfo appInfo, long fileSize, final Runnable runnable) {
        Logger.debug("downloadCheckStep4");
        ensureSpaceThenRun(appInfo, fileSize, runnable);
    }

    /**
     * When space suffices, runs the runnable synchronously on the calling thread. Otherwise it
     * shows the insufficient-space toast, clears syncing, and the runnable never runs.
     */
    private void ensureSpaceThenRun(AnzhiAppInfo appInfo, long fileSize, final Runnable runnable) {
        Logger.debug("downloadCheckStep5");
        if (!hasEnoughSpace(fileSize, true)) {
            showToast("存储空间不足", 0);
            syncing.set(false);
        } else {
            runnable.run();
        }
    }

    /**
     * Measures free bytes on external storage when it is mounted, otherwise in the app cache
     * directory. The other figure stays 0, so the result is false only when the measured value
     * does not exceed fileSize. For example, 500 MB free on a mounted card with a 600 MB file
     * gives false. A failed cache measurement returns -1 and so fails for any size of 0 or more.
     */
    public boolean hasEnoughSpace(long fileSize, boolean overProtection) {
        boolean hasEnoughSpace = true;

        long freeOfSdCardBytes = 0;
        long freeOfSystemBytes = 0;

        if (FileUtil.isSdCardMounted()) {
            freeOfSdCardBytes = FileUtil.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            freeOfSystemBytes = this.getAvailableCacheBytes();
        }

        if (freeOfSdCardBytes <= fileSize
                && freeOfSystemBytes <= fileSize) {
            hasEnoughSpace = false;
        }

        return hasEnoughSpace;
    }

    /**
     * Free bytes in the cache directory, computed as available blocks times block size in long
     * arithmetic so large volumes do not overflow; returns -1 if StatFs throws.
     */
    private long getAvailableCacheBytes() {
        String path;
        long availableCacheBytes = -1;
        try {
            path = context.getCacheDir().getAbsolutePath();
            StatFs stats = new StatFs(path);
            long avalBlockCount = stats.getAvailableBlocks();
            long blockSize = stats.getBlockSize();
            availableCacheBytes = avalBlockCount * blockSize;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return availableCacheBytes;
    }

    /**
     * Creates a new record for an app. It takes a slot first and returns false when the id already
     * holds one. The record gets the pending ".go" path and state 1 or 2, and is pre-inserted into
     * the cache. A task scheduled under the app id then inserts the row. On success it confirms
     * the cache, sends onAdded and runs processDownload with canStartNext true; a failed insert
     * only gives the slot back.
     */
    public boolean addDownload(AnzhiAppInfo appInfo) {

        boolean isOk = false;
        if (appInfo != null) {

            final AnzhiDownloadInfo downloadInfo = AnzhiDownloadInfo.fromAppInfo(appInfo);
            int ret = acquireDownloadSlot(appInfo.getAppId());
            Logger.warn("added " + ret);
            if (ret != 0) {
                downloadInfo.setApkPath(toPendingPath(buildApkPath(downloadInfo.getAppId(), downloadInfo.getPackageName())));
                int newState = 2; // STATE_PENDING
                if (ret == 1) {
                    newState = 1; // STATE_RUNNING
                }
                downloadInfo.setState(newState);
                addToCache(downloadInfo, false);

                DelayedTaskExecutor.schedule(new Runnable() {
                    public void run() {
                        long id = getDatabase().insert(downloadInfo);
                        if (id >= 0) {
                            addToCache(downloadInfo, true);
                            notifyAdded(downloadInfo);
                            processDownload(downloadInfo, true);
                        } else {
                            DownloadManager2.this.releaseDownloadSlot(downloadInfo.getAppId());
                        }
                    }
                }, downloadInfo.getAppId());

                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Admits an id to downloadingIds. Returns 0 when the id already holds a slot, and -1 when two
     * or more ids hold slots and this id is non-negative. Otherwise it adds the id and returns 1.
     * Negative plugin ids skip the cap, so the list can grow past two: with 11 and 12 running, -3
     * still gets 1 while 13 gets -1.
     */
    private int acquireDownloadSlot(long id) {
        synchronized (downloadingIds) {
            if (downloadingIds.contains(id)) {
                return 0;
            } else {
                if ((downloadingIds.size() >= 2)
                        && id >= 0) {
                    return -1;
                } else {
                    downloadingIds.add(id);
                    return 1;
                }
            }
        }
    }

    /**
     * Frees the slot held by id; the explicit boxing makes remove match by value rather than by
     * index. Returns 1 if a slot was freed and 0 if the id held none.
     */
    private int releaseDownloadSlot(long id) {
        synchronized (downloadingIds) {
            if (downloadingIds.remove(Long.valueOf(id))) {
                Logger.info("Download removed, now " + downloadingIds.size());
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * True while any thread holds this app's lock; an id without a lock counts as unlocked.
     */
    public boolean isLocked(long appId) {
        boolean isLocked;
        synchronized (appLocks) {
            ReentrantLock lock = appLocks.get(appId);
            isLocked = (null != lock && lock.isLocked());
        }
        return isLocked;
    }

    /**
     * Blocks until the app's lock is free. The map is locked only to look up or create the lock,
     * so the waiting happens outside it. The lock is reentrant: a thread may take it again but
     * must unlock as many times.
     */
    public void lockApp(long appId) {
        ReentrantLock lock;
        synchronized (appLocks) {
            lock = appLocks.get(appId);
            if (null == lock) {
                lock = new ReentrantLock();
                appLocks.put(appId, lock);
            }
        }
        lock.lock();
    }

    /**
     * Releases one hold on the app's lock while the map is locked. An unlock by a thread that does
     * not hold the lock throws IllegalMonitorStateException, which is logged and ignored.
     */
    public void unlockApp(long appId) {
        synchronized (appLocks) {
            ReentrantLock lock = appLocks.get(appId);
            if (null != lock) {
                try {
                    lock.unlock();
                } catch (java.lang.IllegalMonitorStateException e) {
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Starts at most one pending record; returns true if one was started.
     */
    private boolean startOneQueued() {
        return startQueued(1) == 1;
    }

    /**
     * Starts up to limit pending records, oldest first, by walking the newest-first cache copy
     * backwards. A record whose id already holds a slot is skipped, and the walk stops when the
     * cap returns -1. Each started record is pre-updated to running. A task under its id then
     * takes the app lock, writes state 1, confirms, notifies and calls processDownload with
     * canStartNext true. A limit of 0 starts nothing.
     */
    private int startQueued(int limit) {
        int startedCount;

        if (limit == 0) {
            startedCount = 0;
        } else {
            List<AnzhiDownloadInfo> downloads = getAllDownloads();
            startedCount = 0;

            for (int i = downloads.size() - 1; i >= 0; i--) {
                AnzhiDownloadInfo downloadInfo = downloads.get(i);
                if (downloadInfo != null && 2 == downloadInfo.getState()) {  // STATE_PENDING
                    int ret = acquireDownloadSlot(downloadInfo.getAppId());
                    if (ret == 0) {
                        continue;
                    } else if (ret == 1) {
                        final AnzhiDownloadInfo info = downloadInfo;
                        limit--;
                        startedCount++;
                        updateCache(downloadInfo, 1, true, false);  //STATE_RUNNING
                        DelayedTaskExecutor.schedule(
                                new Runnable() {
                                    public void run() {
                                        lockApp(info.getAppId());
                                        long id = getDatabase().updateColumn("download_state", 1, "aid", new Object[]{info.getAppId()});//STATE_RUNNING
                                        if (id >= 0) {
                                            updateCache(info, 1, true, true);  //STATE_RUNNING
                                            notifyStateChanged(info, 1);  //STATE_RUNNING
                                            processDownload(info, true);
                                        } else {
                                            releaseDownloadSlot(info.getAppId());
                                        }
                                        unlockApp(info.getAppId());
                                    }
                                }, downloadInfo.getAppId());
                        if (limit == 0)
                            break;
                    } else {
                        break;
                    }
                }
            }
        }

        return startedCount;
    }

    /**
     * Asks MultipartUrlRequest for the record's multipart url and stores it on the record only
     * when the call returns 200; the status code is returned either way.
     */
    public int fetchDownloadInfo(AnzhiDownloadInfo dInfo) {
        int rc = 0;
        MultipartUrlRequest request = new MultipartUrlRequest(context, dInfo.getAppId(), dInfo.getPackageName(),
                dInfo.getTotalSize(), dInfo.getDownloadUrl(), dInfo.isUrlPreset(), dInfo.getRequestExtra());
        rc = request.execute();
        if (rc == 200) {
            String multipartUrl = (String) request.getResult();
            dInfo.setMultipartUrl(multipartUrl);
        }


        return rc;
    }

    /**
     * Prepares and starts the transfer for a record that holds a slot. The method is synchronized
     * on the manager, so one call runs at a time. A complete apk already at the final path goes
     * straight to state 5 and install. canStartNext true is the fresh path and false the resume
     * path. Both look up a url when the record has none, turn a failed lookup into state 4 (or
     * removal for 204 and 410), and save the record. Each failure frees the slot and starts one
     * queued record.
     */
    private synchronized void processDownload(
            final AnzhiDownloadInfo dInfo,
            final boolean canStartNext) {
        // check if apk exists

        if (checkApkFile(dInfo)) {
            // updateColumns returns a row count here, so the cache and listeners change only when
            // a row was written; the slot is freed and the next record started in any case.
            long id = getDatabase().updateColumns(
                    "aid=" + dInfo.getAppId(),
                    new String[]{"download_state",
                            "apk_path"},
                    new Object[]{5,  // STATE_FINISHED
                            dInfo.getApkPath()});

            if (id >= 1) {
                updateCache(dInfo, 5, true, true);            // STATE_FINISHED
                notifyStateChanged(dInfo, 5);                 // STATE_FINISHED
            }
            releaseDownloadSlot(dInfo.getAppId());
            startOneQueued();
            installDownloaded(dInfo);
            return;
        }

        // prepare apk file for download

        if (canStartNext) {
            // Creates an empty pending file; if that fails, the else branch below moves the record
            // to state 4.
            if (prepareApkFile(dInfo)) {
                // see if we need to get mDownloadUrl
                int rc = 0;
                // The url source depends on the id. A positive id for another package uses
                // DownloadRequest. A negative id asks for a plugin update, sending the installed
                // plugin's version and signature hash. This app's own package uses the self-update
                // check. An id of 0 for another package matches none and keeps rc at 0, which
                // counts as a failure.
                if (StringUtils.isEmpty(dInfo.getDownloadUrl())) {
                    if (dInfo.getAppId() > 0 && !context.getPackageName().equals(dInfo.getPackageName())) {
                        DownloadRequest request =
                                new DownloadRequest(context, null, dInfo, dInfo.isDelta());
                        rc = request.execute();
                    } else if (dInfo.getAppId() < 0) {
                        PackageInfo pi = context.getPackageManager()
                                .getPackageArchiveInfo(PluginManager.getInstance(context)
                                        .getPluginPath(PluginInfo.pluginPackage), 0);
                        if (pi != null) {
                            int versionCode = pi.versionCode;
                            String hash = PluginInfo.pluginSign;
                            // When PluginInfo holds no signature string, the MD5 of the plugin
                            // file is sent as the hash instead.
                            if (StringUtils.isEmpty(hash)) {
                                File file = new File(PluginManager.getInstance(context)
                                        .getPluginPath(PluginInfo.pluginPackage));
                                hash = Md5Hasher.hashFile(file);
                            }
                            PluginUpdateRequest request = new PluginUpdateRequest(
                                    context, SystemInfo.getJarVersionCode(context), versionCode, hash, false, System.currentTimeMillis());
                            rc = request.execute();
                            if (rc == 200) {
                                UpdateInfo pluginUpdateInfo = (UpdateInfo) request.getResult();
                                dInfo.setDownloadUrl(pluginUpdateInfo.getUrl());
                            }
                        }
                    } else if (context.getPackageName().equals(dInfo.getPackageName())) {
                        UpdateCheckRequest request = new UpdateCheckRequest(context, false);
                        rc = request.execute();
                        if (rc == 200) {
                            AppUpdateInfo selfUpdateInfo = (AppUpdateInfo) request.getResult();
                            dInfo.setDownloadUrl(selfUpdateInfo.getDownloadUrl());
                        }
                    }
                    // Any status but 200 clears the url and stores state 4. A 204 or 410 also
                    // deletes the row, thread rows, cache entry and files, then notifies removal.
                    if (rc != 200) {
                        dInfo.setDownloadUrl("");
                        dInfo.setState(4);             // STATE_ERROR
                        long id = getDatabase().updateFull(dInfo, true);
                        if (id >= 1) {
                            updateCache(dInfo, 4, true, true);          // STATE_ERROR
                            notifyStateChanged(dInfo, 4);           // STATE_ERROR
                        }
                        if (rc == 204 || rc == 410) {
                            showToast("软件已下架", 0);
                            dInfo.addErrorInfo(rc, dInfo.getAppName(), "软件已下架", NetworkManager.getInstance(context).getConnectionInfo());
                            getDatabase().deleteWhere("aid=" + dInfo.getAppId());
                            ThreadInfoDao.getInstance(context).deleteByAid(dInfo.getAppId());
                            deleteFromCache(dInfo, true);
                            deleteApkFiles(dInfo.getApkPath());

                            notifyRemoved(dInfo);
                        } else {
                            showToast("网络异常，请重试", 0);
                            dInfo.addErrorInfo(rc, "", "网络异常，请重试", NetworkManager.getInstance(context).getConnectionInfo());
                        }
                        releaseDownloadSlot(dInfo.getAppId());
                        startOneQueued();
                        return;
                    }
                } else {
                    // a preset url: its multipart url is fetched in the background (DownloadRunnable)
                    synchronized (tasks) {
                        // Keying tasks by app id keeps a second processDownload call from starting
                        // another background fetch for the same record.
                        if (!tasks.containsKey(dInfo.getAppId())) {
                            tasks.put(dInfo.getAppId(), dInfo);
                            TaskRunner.execute(new DownloadRunnable(new DownloadRequest2(this, context, dInfo)));
                        }
                    }
                }

                // now there is a url to download, start download task now
                getDatabase().updateFull(dInfo, false);
                // A pending record (state 2) is saved but not started, and startQueued runs it
                // later. Any other state starts the download service with the DOWNLOAD operation
                // and the app id.
                if (dInfo.getState() != 2) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
                    intent.putExtra("EXTRA_OPT", "DOWNLOAD");
                    intent.putExtra("EXTRA_DOWNLOAD_APP_ID", dInfo.getAppId());
                    context.startService(intent);
                }
            } else {
                // File creation failed, so state 4 is written together with the apk path that
                // createApkFile set.
                dInfo.setState(4);               // STATE_ERROR
                long id = getDatabase().updateApkPath(dInfo, true);
                if (id >= 1) {
                    updateCache(dInfo, 4, true, true);            // STATE_ERROR
                    notifyStateChanged(dInfo, 4);             // STATE_ERROR
                }
                showToast("创建下载文件失败", 0);
                dInfo.addErrorInfo(-1, "", "创建下载文件失败", NetworkManager.getInstance(context).getConnectionInfo());
                releaseDownloadSlot(dInfo.getAppId());
                startOneQueued();
                return;
            }
        } else {
            // Resume path: the pending path is rebuilt from buildApkPath, which may choose a
            // different directory than before.
            dInfo.setApkPath(toPendingPath(buildApkPath(dInfo.getAppId(), dInfo.getPackageName())));

            // apkChanged records whether creating a fresh file moved the path, which decides
            // whether the full row or only the progress columns are saved.
            boolean apkChanged = false;
            String apkPath = dInfo.getApkPath();
            // A missing partial file makes the stored offsets useless, so they are zeroed, keeping
            // the url, and a new empty file is created.
            if (!FileUtil.exists(apkPath)) {
                resetDownloadFields(dInfo, false);
                Logger.warn("Apk " + dInfo.getApkPath() + " not found, reset download!");
                if (!prepareApkFile(dInfo)) {
                    dInfo.setState(4);            // STATE_ERROR
                    long id = getDatabase().updateApkPath(dInfo, true);
                    if (id >= 1) {
                        ThreadInfoDao.getInstance(context).deleteByAid(dInfo.getAppId());
                        updateCache(dInfo, 4, true, true);        // STATE_ERROR
                        notifyStateChanged(dInfo, 4);         // STATE_ERROR
                    }
                    showToast("创建下载文件失败", 0);
                    dInfo.addErrorInfo(-1, "", "创建下载文件失败", NetworkManager.getInstance(context).getConnectionInfo());
                    releaseDownloadSlot(dInfo.getAppId());
                    startOneQueued();
                    return;
                } else if (!dInfo.getApkPath().equals(apkPath)) {
                    apkChanged = true;
                }
            }

            // urlFetched ends true when a url had to be looked up and false when the record
            // already had one.
            int rc = 0;
            boolean urlFetched = true;

            // see if we need to get mDownloadUrl
            if (StringUtils.isEmpty(dInfo.getDownloadUrl())) {
                long id;
                if (dInfo.getAppId() > 0 && !context.getPackageName().equals(dInfo.getPackageName())) {
                    DownloadRequest request = new DownloadRequest(context, null, dInfo, dInfo.isDelta());
                    rc = request.execute();
                } else if (dInfo.getAppId() < 0) {
                    PackageInfo pi = context.getPackageManager()
                            .getPackageArchiveInfo(PluginManager.getInstance(context)
                                    .getPluginPath(PluginInfo.pluginPackage), 0);
                    if (pi != null) {
                        int versionCode = pi.versionCode;
                        String hash = PluginInfo.pluginSign;
                        if (StringUtils.isEmpty(hash)) {
                            File file = new File(PluginManager.getInstance(context)
                                    .getPluginPath(PluginInfo.pluginPackage));
                            hash = Md5Hasher.hashFile(file);
                        }
                        PluginUpdateRequest request = new PluginUpdateRequest(
                                context, SystemInfo.getJarVersionCode(context), versionCode, hash, false, System.currentTimeMillis());
                        rc = request.execute();
                        if (rc == 200) {
                            UpdateInfo pluginUpdateInfo = (UpdateInfo) request.getResult();
                            dInfo.setDownloadUrl(pluginUpdateInfo.getUrl());
                        }
                    }
                } else if (context.getPackageName().equals(dInfo.getPackageName())) {
                    UpdateCheckRequest request = new UpdateCheckRequest(context, false);
                    rc = request.execute();
                    if (rc == 200) {
                        AppUpdateInfo selfUpdateInfo = (AppUpdateInfo) request.getResult();
                        dInfo.setDownloadUrl(selfUpdateInfo.getDownloadUrl());
                    }
                } else {
                    rc = 0;
                }
                // On failure the offsets, url and delta flag are cleared. The row is saved in full
                // if the path moved, otherwise only its progress columns, and thread rows are
                // dropped so the next attempt starts from zero.
                if (rc != 200) {
                    resetDownloadFields(dInfo, true);
                    dInfo.setState(4);           // STATE_ERROR
                    if (apkChanged) {
                        id = getDatabase().updateFull(dInfo, true);
                    } else {
                        id = getDatabase().updateProgress(dInfo, true);
                    }
                    if (id >= 1) {
                        ThreadInfoDao.getInstance(context).deleteByAid(dInfo.getAppId());
                        updateCache(dInfo, 4, true, true);          // STATE_ERROR
                        notifyStateChanged(dInfo, 4);           // STATE_ERROR
                    }
                    if (rc == 204 || rc == 410) {
                        showToast("软件已下架", 0);
                        dInfo.addErrorInfo(rc, "", "软件已下架", NetworkManager.getInstance(context).getConnectionInfo());
                        getDatabase().deleteWhere("aid=" + dInfo.getAppId());
                        ThreadInfoDao.getInstance(context).deleteByAid(dInfo.getAppId());
                        deleteFromCache(dInfo, true);
                        deleteApkFiles(dInfo.getApkPath());

                        notifyRemoved(dInfo);
                    } else {
                        showToast("网络异常，请重试", 0);
                        // Unlike the fresh-download branch, the error info here records -1 rather
                        // than the status code.
                        dInfo.addErrorInfo(-1, "", "网络异常，请重试", NetworkManager.getInstance(context).getConnectionInfo());
                    }
                    releaseDownloadSlot(dInfo.getAppId());
                    startOneQueued();
                    return;
                }
            } else {
                urlFetched = false;
            }

            // now there is a url to download, start download task now
            if (urlFetched) {
                // Chooses the smallest database write: the full row when the path moved, the
                // progress columns after a url lookup, the apk path alone when only the path
                // moved, and nothing when neither happened.
                if (apkChanged) {
                    getDatabase().updateFull(dInfo, false);
                } else {
                    getDatabase().updateProgress(dInfo, false);
                }
            } else if (apkChanged) {
                getDatabase().updateApkPath(dInfo, false);
            }
            if (dInfo.getState() != 2) {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
                intent.putExtra("EXTRA_OPT", "DOWNLOAD");
                intent.putExtra("EXTRA_DOWNLOAD_APP_ID", dInfo.getAppId());
                context.startService(intent);
            }
        }
    }

    /**
     * Builds a pending path and creates an empty file there, deleting any old file first so the
     * download starts from zero bytes. When canUseExternal is true the path is
     * <appId>_<package>.apk.go in the app cache directory; otherwise it comes from buildApkPath.
     * The path is set on the record even when creation fails, and an exception returns false.
     */
    private boolean createApkFile(final AnzhiDownloadInfo dInfo, boolean canUseExternal) {
        boolean isOk = false;
        File file;
        String apkPath = toPendingPath(canUseExternal
                ? context.getCacheDir().getAbsolutePath() + "/" + dInfo.getAppId() + "_" + dInfo.getPackageName() + ".apk"
                : buildApkPath(dInfo.getAppId(), dInfo.getPackageName()));

        dInfo.setApkPath(apkPath);
        try {
            Logger.debug("make apk path " + apkPath);
            file = new File(apkPath);
            file.delete();
            isOk = file.createNewFile();
            if (!isOk) {
                showToast("创建目录失败", 0);
            }

        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }

        Logger.info("apk path " + apkPath + ", isOk " + isOk);

        return isOk;
    }

    // call this method to make .apk download destination
    private boolean prepareApkFile(final AnzhiDownloadInfo dInfo) {
        // Tries the buildApkPath location first, and only if that fails for a path on external
        // storage does it retry in the app cache directory.
        boolean isOk = createApkFile(dInfo, false);

        if (!isOk && dInfo.getApkPath() != null
                && dInfo.getApkPath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // create failure on sd card, try again
            isOk = createApkFile(dInfo, true);
        }
        return isOk;
    }

    /**
     * Marks an in-progress file by appending ".go", so /d/42_a.b.apk becomes /d/42_a.b.apk.go;
     * renamePendingApk strips the suffix once the download completes.
     */
    public String toPendingPath(String path) {
        return path + ".go";
    }

    /**
     * Looks for a complete apk at the final, unsuffixed path.
     */
    private boolean checkApkFile(AnzhiDownloadInfo dInfo) {
        return verifyApkFile(dInfo, null);
    }

    /**
     * Clears the record's apkReady flag, then checks path for a regular file whose length equals
     * the record's total size before isApkMatching parses it. path defaults to the final path from
     * buildApkPath, so a partial file or the pending .go file never matches in that case.
     */
    public boolean verifyApkFile(AnzhiDownloadInfo dInfo, String path) {
        boolean isOk = false;

        if (dInfo != null) {
            dInfo.setApkReady(false);

            long size = dInfo.getTotalSize();
            if (path == null) {
                path = buildApkPath(dInfo.getAppId(), dInfo.getPackageName());
            }

            if (path == null) {
                return isOk;
            }

            File file = new File(path);
            Logger.verbose("Finding " + path + "[" + size + "B]");
            if (file.exists() && file.isFile() && file.length() == size) {
                return isApkMatching(dInfo, path);
            }
        }
        Logger.verbose("Apk not downloaded yet.");
        return isOk;
    }

    /**
     * Returns <dir>/<appId>_<package>.apk, so id 42 with package a.b gives .../42_a.b.apk. The
     * directory comes from DownloadPaths for the id. If it is missing and cannot be created, the
     * fallback download path is tried, then the app cache directory. Directories are created as a
     * side effect.
     */
    public String buildApkPath(long appId, String packageName) {
        File dir = new File(DownloadPaths.getDownloadPath(context, appId));

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = new File(DownloadPaths.getFallbackDownloadPath(context));
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    dir = new File(context.getCacheDir().getAbsolutePath());
                }
            }
        }

        return dir.getAbsolutePath() + "/" + appId + "_" + packageName + ".apk";
    }

    /**
     * Parses the archive and accepts it when the package name and version code equal the record's,
     * and the version name too unless the record has none. A match marks the record ready and
     * points its apk path at the checked file.
     */
    private boolean isApkMatching(AnzhiDownloadInfo dInfo, String path) {
        boolean isOk = false;
        String apkPath = path;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);

        isOk = pi != null
                && dInfo.getPackageName() != null
                && dInfo.getPackageName().equals(pi.packageName)
                && dInfo.getVersionCode() == pi.versionCode
                && (StringUtils.isEmpty(dInfo.getVersionName())
                || dInfo.getVersionName().equals(pi.versionName));

        if (isOk) {
            Logger.verbose("Apk already downloaded on " + path);
            dInfo.setApkReady(true);
            dInfo.setApkPath(apkPath);
        }

        return isOk;
    }

    /**
     * Turns a finished .go file into the final apk: it deletes any file already at the target,
     * renames the file, and updates apk_path in the database. The cached record is updated only if
     * both the rename and the update succeed. A path without the suffix is left alone.
     */
    private void renamePendingApk(final AnzhiDownloadInfo dInfo) {
        String apkPath = dInfo.getApkPath();
        if (apkPath.endsWith(".go")) {
            File oldFile = new File(apkPath);
            apkPath.substring(apkPath.lastIndexOf('/') + 1);
            apkPath = apkPath.substring(0, apkPath.length() - ".go".length());
            Logger.verbose("Rename old path to " + apkPath);
            File newFile = new File(apkPath);
            if (newFile.exists()) {
                newFile.delete();
            }
            if (oldFile.renameTo(newFile)
                    && getDatabase().updateTextColumn(
                    "apk_path",
                    apkPath,
                    "aid",
                    new Object[]{dInfo.getAppId()}) > 0) {
                AnzhiDownloadInfo dUpdate = infosByAppId.get(dInfo.getAppId());
                if (dUpdate != null) {
                    dUpdate.setApkPath(apkPath);
                }
            }
        }

        // Files under the app cache directory get a tag written by FileUtil.writeTag.
        if (apkPath != null && apkPath.startsWith(context.getCacheDir().getAbsolutePath())) {
            FileUtil.writeTag(apkPath, "604");
        }

    }

    /**
     * Database access goes through the DAO singleton for this context.
     */
    private DownloadInfoDao getDatabase() {
        return DownloadInfoDao.getInstance(context);
    }

    /**
     * Automatic install after download, only for positive ids, so plugin files are not offered to
     * the installer.
     */
    private void installDownloaded(final AnzhiDownloadInfo dInfo) {
        if (dInfo.getAppId() > 0) {
            verifyAndInstall(dInfo, false, true);
        }
    }

    /**
     * Installs a cached record on request; returns false when it is missing or fails the file
     * checks.
     */
    public boolean installById(long appId, boolean showFailure) {
        AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
        return verifyAndInstall(dInfo, false, showFailure);
    }

    /**
     * Installs only when the file exists, its size equals the record's total size and the archive
     * parses. A missing or wrong-sized file shows a toast and removes the record from the
     * database, thread rows, cache and listeners. True means the install chain was entered, even
     * if checkCompatibility then refuses.
     */
    private boolean verifyAndInstall(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            final boolean showFailure) {
        // verify package archive file
        boolean isOk = false;
        if (dInfo != null) {
            String apkPath = dInfo.getApkPath();
            if (FileUtil.exists(dInfo.getApkPath())
                    && FileUtil.getFileSize(apkPath) == dInfo.getTotalSize()) {
                if (verifyPackageArchive(dInfo)) {
                    installStep1(dInfo, isMulti, showFailure);
                    isOk = true;
                }
            } else {
                Logger.warn(dInfo.getApkPath() + " not founded.");
                showToast("文件未找到，请重新下载", 0);
                long id = getDatabase().delete("aid",
                        dInfo.getAppId());
                if (id > 0) {
                    ThreadInfoDao.getInstance(context).deleteByAid(dInfo.getAppId());

                    deleteFromCache(dInfo, true);
                    notifyRemoved(dInfo);
                }
            }
        }
        return isOk;
    }

    /**
     * installStep1 through installStep3 only pass the call on to checkCompatibility.
     */
    private void installStep1(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            final boolean showFailure) {
        installStep2(dInfo, isMulti, showFailure);
    }

    private void installStep2(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            final boolean showFailure) {
        installStep3(dInfo, isMulti, showFailure);
    }

    private void installStep3(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            final boolean showFailure) {
        checkCompatibility(dInfo, isMulti, showFailure);
    }

    /**
     * The device SDK level must lie in the record's minSdk to maxSdk range, both inclusive; minSdk
     * 16 and maxSdk 28 reject a level 29 device with a toast.
     */
    private void checkCompatibility(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            final boolean showFailure) {
        if (dInfo.getMinSdk() <= Build.VERSION.SDK_INT
                && dInfo.getMaxSdk() >= Build.VERSION.SDK_INT) {
            launchInstall(dInfo, isMulti, showFailure);
        } else {
            showToast("该软件与您的手机不匹配，无法安装", 0);
        }
    }

    private void launchInstall(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            boolean isSilent) {
        launchInstallIntent(
                dInfo, isMulti, isSilent, false);
    }

    /**
     * Opens the system package installer with ACTION_VIEW on a file URI and the package-archive
     * MIME type. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. After
     * any failure the launch is retried once with that flag, and a second failure is only logged.
     * EXTRA_RETURN_RESULT asks the installer to return a result.
     */
    private void launchInstallIntent(
            final AnzhiDownloadInfo dInfo,
            boolean isMulti,
            boolean isSilent,
            boolean resultIntent) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (resultIntent)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(
                Uri.parse(
                        "file://" +
                                dInfo.getApkPath()),
                "application/vnd.android.package-archive");

        try {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                context.startActivity(intent);
            } catch (Exception e1) {
                Logger.logException(e1);
            }
        }
    }

    /**
     * Checks that the package manager can parse the archive. If it cannot, the file, row, thread
     * rows and cache entry are removed and listeners are told.
     */
    private boolean verifyPackageArchive(final AnzhiDownloadInfo dInfo) {
        boolean isOk = false;
        PackageInfo pInfo =
                context.getPackageManager()
                        .getPackageArchiveInfo(dInfo.getApkPath(), 0);
        if (pInfo == null) {
            showToast("文件有错误，请重新下载", 0);

            new File(dInfo.getApkPath()).delete();
            long id = getDatabase().delete(
                    "aid",
                    dInfo.getAppId());
            if (id > 0) {
                ThreadInfoDao.getInstance(context).deleteByAid(dInfo.getAppId());
                deleteFromCache(dInfo, true);
                notifyRemoved(dInfo);
            }
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Zeroes the downloaded bytes and start offset; reset also clears the url and delta flag, so
     * the next attempt looks the url up again.
     */
    private void resetDownloadFields(AnzhiDownloadInfo dInfo, boolean reset) {
        dInfo.setDownloadedBytes(0L);
        dInfo.setStartOffset(0L);
        if (reset) {
            dInfo.setDownloadUrl("");
            dInfo.setDelta(false);
        }
    }

    /**
     * Same as resetDownloadFields with reset true.
     */
    private void clearDownloadFields(AnzhiDownloadInfo dInfo) {
        dInfo.setDownloadedBytes(0L);
        dInfo.setStartOffset(0L);
        dInfo.setDownloadUrl("");
        dInfo.setDelta(false);
    }

    /**
     * Fraction done, from 0 to 1. For delta downloads, the part of the apk the patch does not
     * replace counts as done: total 100 MB, patch 20 MB and 5 MB downloaded gives (100 - 20 + 5) /
     * 100 = 0.85. Otherwise it is downloaded / total, and an unknown id gives 0.
     */
    public float getProgress(long appId) {
        AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
        float ratio = 0;
        if (dInfo == null) {
            ratio = 0;
        } else if (dInfo.isDelta()) {
            ratio = (float)
                    (dInfo.getTotalSize() - dInfo.getPatchSize() + dInfo.getDownloadedBytes())
                    / dInfo.getTotalSize();
        } else {
            ratio = (float) dInfo.getDownloadedBytes()
                    / dInfo.getTotalSize();
        }
        return ratio;
    }

    /**
     * Fills the cache from the database on first use, or every time when force is true. It runs
     * under cacheLock, so concurrent lookups wait instead of seeing half-loaded maps. Each loaded
     * record not in state 5 is added to activeAppIds.
     */
    private void loadCache(boolean force) {
        synchronized (cacheLock) {
            if (!cacheLoaded || force) {
                clearCache();
                DownloadInfoDao.getInstance(context)
                        .loadAll(downloadInfos, infosByAppId, infosByPackage);
                for (int i = 0; i < downloadInfos.size(); i++) {
                    AnzhiDownloadInfo dInfo = downloadInfos.get(i);
                    if (dInfo != null) {
                        Logger.debug("ADD| " + dInfo.getAppId()
                                + ", " + dInfo.getPackageName()
                                + "[" + dInfo.getVersionCode() + "], "
                                + dInfo.getState());
                        if (dInfo.getState() != 5)         // STATE_FINISHED
                            activeAppIds.add(dInfo.getAppId());
                    }
                }
                cacheLoaded = true;
            }
        }
    }

    /**
     * Empties the list, the id index, the marker sets and activeAppIds; the package index is left
     * for loadAll.
     */
    private void clearCache() {
        cacheLoaded = false;
        downloadInfos.clear();
        infosByAppId.clear();
        insertedInfos.clear();
        updatedInfos.clear();
        deletedInfos.clear();
        activeAppIds.clear();
    }

    /**
     * Every lookup loads the cache first, so the first call reads the database.
     */
    public AnzhiDownloadInfo getDownloadInfo(long aId) {
        loadCache(false);
        return infosByAppId.get(aId);
    }

    public AnzhiDownloadInfo getDownloadInfoByPackage(String pkgName) {
        loadCache(false);
        return infosByPackage.get(pkgName);
    }

    /**
     * Queries the database directly, bypassing the cache, for at most one row with this package
     * and version code; returns null when none exists.
     */
    public AnzhiDownloadInfo findByPackageAndVersion(String pkgName, int versionCode) {
        AnzhiDownloadInfo dInfo = null;
        // quotes are doubled so the name stays inside the SQL literal
        String safeName = pkgName == null ? null : pkgName.replace("'", "''");
        List<AnzhiDownloadInfo> list = DownloadInfoDao.getInstance(context)
                .query(
                        "package_name='" + safeName + "' and "
                                + "version_code=" + versionCode,
                        null, null, null,
                        1);
        if (list != null && list.size() > 0)
            dInfo = list.get(0);
        return dInfo;
    }

    /**
     * Null means no record; otherwise the cached state number.
     */
    public Integer getDownloadState(long id) {
        AnzhiDownloadInfo downloadInfo = getDownloadInfo(id);
        return downloadInfo == null ? null : downloadInfo.getState();
    }

    /**
     * Collects the ids of records in state 1 or 2 that are not silent, from a copy of the cache.
     */
    public List<Long> getActiveIds(boolean activeOnly) {
        List<AnzhiDownloadInfo> downloadInfos = getAllDownloads();
        List<Long> activeIds = null;

        if (downloadInfos != null) {
            activeIds = new LinkedList<Long>();
            for (AnzhiDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo != null) {
                    if (downloadInfo.isSilent()) {
                        continue;
                    } else {
                        int state = downloadInfo.getState();
                        if (1 == state           // STATE_RUNNING
                                || 2 == state) { // STATE_PENDING
                            activeIds.add(downloadInfo.getAppId());
                        }
                    }
                }
            }
        }

        return activeIds;
    }

    /**
     * Works on the copy from getAllDownloads, so removing finished records, and silent ones if
     * asked, leaves the cache untouched. The i-- after each removal keeps the next element from
     * being skipped.
     */
    public List<AnzhiDownloadInfo> getDownloadList(boolean hideSilentDownload) {
        List<AnzhiDownloadInfo> downloadInfos = getAllDownloads();
        for (int i = 0; i < downloadInfos.size(); i++) {
            AnzhiDownloadInfo downloadInfo = downloadInfos.get(i);
            if (downloadInfo != null) {
                if (downloadInfo.getState() == 5) {         // STATE_FINISHED
                    downloadInfos.remove(i--);
                } else if (hideSilentDownload) {
                    if (downloadInfo.isSilent()) {
                        downloadInfos.remove(i--);
                    }
                }
            }
        }
        return downloadInfos;
    }

    /**
     * Deletes both the given path and its .go twin, so one call clears the file at either stage;
     * the results are ORed together.
     */
    public boolean deleteApkFiles(String apkPath) {
        boolean isOk = false;
        String path = null;
        if (apkPath != null) {
            path = apkPath;
            isOk |= FileUtil.deleteFile(path);
        }
        path = toPendingPath(apkPath);
        if (path != null) {
            isOk |= FileUtil.deleteFile(path);
        }
        return isOk;
    }

    /**
     * Deletes by id after a cache lookup; a queued record may start afterwards.
     */
    public boolean deleteDownload(long appId) {
        AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
        return deleteDownloadInternal(dInfo, true);
    }

    /**
     * Refuses null and app-locked records. Otherwise it pre-deletes the record from the cache so
     * it leaves the list at once. A task under the app lock then calls DownloadTaskQueue.cancel if
     * the record was running and deletes the row, then cleans up and notifies. Only a running
     * record gives back its slot, and startNext then starts one queued record. Returns true once
     * the task is scheduled.
     */
    private boolean deleteDownloadInternal(
            AnzhiDownloadInfo dInfo,
            final boolean startNext) {

        Logger.warn("del dInfo " + dInfo);

        if (dInfo == null) {
            return false;
        }

        if (isLocked(dInfo.getAppId())) {
            Logger.error("aid " + dInfo.getAppId() + " is locked!!");
            return false;
        }

        final AnzhiDownloadInfo downloadInfo = dInfo;
        final int state = dInfo.getState();

        deleteFromCache(downloadInfo, false);

        final boolean wasActive = (1 == state);  //STATE_RUNNING

        DelayedTaskExecutor.cancel(downloadInfo.getAppId());

        DelayedTaskExecutor.schedule(new Runnable() {

            public void run() {
                lockApp(downloadInfo.getAppId());

                if (wasActive && !DownloadTaskQueue.cancel(downloadInfo.getAppId())) {

                }

                int result = getDatabase().delete(
                        "aid",
                        downloadInfo.getAppId());

                Logger.error("del rows = " + result);

                // Cleanup runs for any non-negative result, including 0 rows, so a record whose
                // row never reached the database still leaves the cache, files and listeners.
                if (result >= 0) {
                    ThreadInfoDao.getInstance(context)
                            .deleteByAid(downloadInfo.getAppId());
                    deleteFromCache(downloadInfo, true);
                    deleteApkFiles(downloadInfo.getApkPath());
                    notifyRemoved(downloadInfo);
                }

                if (wasActive) {
                    releaseDownloadSlot(downloadInfo.getAppId());
                    if (startNext) {
                        startOneQueued();
                    }
                }

                unlockApp(downloadInfo.getAppId());
            }
        }, downloadInfo.getAppId());

        return true;

    }

    /**
     * Returns a new ArrayList copied from the cache, so callers may change it freely; it is a
     * snapshot and can go stale.
     */
    public List<AnzhiDownloadInfo> getAllDownloads() {
        loadCache(false);
        return new ArrayList<AnzhiDownloadInfo>(downloadInfos);
    }

    /**
     * Ignores null and duplicates.
     */
    public void addListener(DownloadListener2 listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Pauses each running or pending download with a non-negative id; getDownloadList(false)
     * already leaves out finished records.
     */
    public void pauseAll() {
        List<AnzhiDownloadInfo> downloads = getDownloadList(false);
        for (int i = 0; i < downloads.size(); i++) {
            AnzhiDownloadInfo download = downloads.get(i);
            if (download.getAppId() < 0) { // 不暂停插件下载
                continue;
            }
            if (download.getState() ==                 // STATE_RUNNING
                    1
                    || download.getState() ==          // STATE_PENDING
                    2) {
                pauseDownload(download.getAppId());
                Logger.verbose("Pause aid=" + download.getAppId());
            }
        }
    }

    /**
     * Errored records go through continueDownloadById with a space check, and paused ones through
     * resumeDownload without one.
     */
    public void resumeAll() {
        List<AnzhiDownloadInfo> downloads = getDownloadList(false);
        for (int i = 0; i < downloads.size(); i++) {
            AnzhiDownloadInfo download = downloads.get(i);
            if (download.getState() == 4) {              // STATE_ERROR
                continueDownloadById(download.getAppId());
            } else if (download.getState() == 3) {       // STATE_PAUSED
                resumeDownload(download.getAppId());
            }
        }
    }

    /**
     * Pauses by id and lets the freed slot start one queued record.
     */
    public boolean pauseDownload(long appId) {
        AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
        return pauseDownloadInternal(dInfo, true);
    }

    /**
     * Pauses a running or pending record; null, locked, finished and other states return false.
     * The cache is pre-updated to state 3 at once. A task under the app lock then re-reads the
     * state and calls DownloadTaskQueue.cancel when the record is or was running, adding the id to
     * resumeIds if cancel returns false. It then writes state 3, confirms and notifies. A pending
     * record holds no slot, so only a running one frees its slot.
     */
    private boolean pauseDownloadInternal(
            AnzhiDownloadInfo dInfo,
            final boolean startNext) {
        boolean isOk = false;
        if (dInfo != null) {

            if (isLocked(dInfo.getAppId())) {
                Logger.error("aid " + dInfo.getAppId() + " is locked!!");
                return false;
            }

            int state = dInfo.getState();

            if (5 == state) {
                return isOk;
            }

            final AnzhiDownloadInfo downloadInfo = dInfo;

            boolean wasActive = (1 == state);        // STATE_RUNNING

            if (wasActive || 2 == state) {           // STATE_PENDING
                isOk = true;
            } else {
                return isOk;
            }

            updateCache(downloadInfo, 3, true, false);    // STATE_PAUSED

            final boolean finalWasActive = wasActive;

            DelayedTaskExecutor.schedule(new Runnable() {
                public void run() {
                    lockApp(downloadInfo.getAppId());

                    int state = downloadInfo.getState();

                    updateCache(downloadInfo, 3, true, false);    // STATE_PAUSED

                    if ((finalWasActive || 1 == state)
                            && !DownloadTaskQueue.cancel(downloadInfo.getAppId())) {
                        resumeIds.add(downloadInfo.getAppId());
                    }
                    long id = getDatabase().updateColumn(
                            "download_state",
                            3,                             // STATE_PAUSED
                            "aid",
                            new Object[]{downloadInfo.getAppId()});

                    if (id >= 0) {
                        updateCache(downloadInfo, 3, true, true);     // STATE_PAUSED
                        notifyStateChanged(downloadInfo, 3);           // STATE_PAUSED
                    }

                    // Uses both the state seen when pausing and the state re-read in the task, so
                    // a record that became running in between also frees its slot.
                    if (finalWasActive || state == 1) {  // STATE_RUNNING
                        releaseDownloadSlot(downloadInfo.getAppId());
                        if (startNext) {
                            startOneQueued();
                        }
                    }

                    unlockApp(downloadInfo.getAppId());
                }
            }, downloadInfo.getAppId());
        }
        return isOk;
    }

    /**
     * Resumes a paused record through enqueueDownload; unlike continueDownloadById, there is no
     * space check.
     */
    public boolean resumeDownload(long appId) {
        AnzhiDownloadInfo dInfo = getDownloadInfo(appId);
        return enqueueDownload(dInfo, true);
    }

    /**
     * Rewrites states 1, 2 and 9 to paused in the database only; cached records keep their state
     * until the cache is reloaded.
     */
    public void clearPending() {
        DownloadInfoDao.getInstance(context)
                .updateColumnWhere("download_state",
                        3,                            // STATE_PAUSED
                        "download_state IN (1,2)");
        DownloadInfoDao.getInstance(context)
                .updateColumnWhere("download_state",
                        3,                            // STATE_PAUSED
                        "download_state=9");
    }

    public void removeListener(DownloadListener2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addPackageListener(PackageListener listener) {
        synchronized (packageListeners) {
            if (listener != null && !packageListeners.contains(listener)) {
                packageListeners.add(listener);
            }
        }
    }

    public void removePackageListener(PackageListener listener) {
        synchronized (packageListeners) {
            packageListeners.remove(listener);
        }
    }

    /**
     * Looks up the installed package with its activities and calls each package listener while
     * holding the list lock. If the package cannot be found, the exception is logged and no
     * listener is called.
     */
    public void notifyPackageAdded(String packageName, boolean silent) {
        synchronized (packageListeners) {

            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                Logger.logException(e);
            }

            if (packageInfo != null) {
                for (int i = 0; i < packageListeners.size(); i++) {
                    packageListeners.get(i)
                            .onPackageChanged(packageInfo, silent);
                }
            }
        }
    }

    /**
     * Calls each package listener with the package name, under the list lock.
     */
    public void notifyPackageRemoved(String packageName, boolean silent) {
        synchronized (packageListeners) {
            for (int i = 0; i < packageListeners.size(); i++) {
                packageListeners.get(i)
                        .onPackageStatus(packageName, silent);
            }
        }
    }

    /**
     * Copies the listeners under the lock and calls them outside it, so a listener can add or
     * remove listeners during the callback without disturbing the loop.
     */
    private void notifyAdded(AnzhiDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            List<DownloadListener2> temp = new LinkedList<DownloadListener2>();
            synchronized (listeners) {
                temp.addAll(listeners);
            }
            for (DownloadListener2 listener : temp) {
                listener.onAdded(downloadInfo);
            }
            temp.clear();
        }
    }

    /**
     * Same copy-then-call pattern; reaching state 5 also drops the id from activeAppIds.
     */
    private void notifyStateChanged(
            AnzhiDownloadInfo downloadInfo,
            int downloadState) {
        if (downloadInfo != null) {
            List<DownloadListener2> temp = new LinkedList<DownloadListener2>();
            synchronized (listeners) {
                temp.addAll(listeners);
            }
            for (DownloadListener2 listener : temp) {
                listener.onStateChanged(
                        downloadInfo,
                        downloadState);
            }
            temp.clear();

            // if download completed
            if (downloadState == 5) {            // STATE_FINISHED
                activeAppIds.remove(downloadInfo.getAppId());
            }
        }
    }

    /**
     * Copy-then-call pattern for byte counts.
     */
    private void notifyProgress(
            AnzhiDownloadInfo downloadInfo,
            long currentBytes, long totalBytes) {
        if (downloadInfo != null) {
            List<DownloadListener2> temp = new LinkedList<DownloadListener2>();
            synchronized (listeners) {
                temp.addAll(listeners);
            }
            for (DownloadListener2 listener : temp) {
                listener.onProgress(downloadInfo,
                        currentBytes, totalBytes);
            }
            temp.clear();
        }
    }

    /**
     * Expects a non-null record; it also drops the id from activeAppIds.
     */
    private void notifyRemoved(AnzhiDownloadInfo downloadInfo) {
        List<DownloadListener2> temp = new LinkedList<DownloadListener2>();
        synchronized (listeners) {
            temp.addAll(listeners);
        }
        for (DownloadListener2 listener : temp) {
            listener.onRemoved(downloadInfo);
        }
        temp.clear();

        activeAppIds.remove(downloadInfo.getAppId());
    }

    /**
     * Transfer started: saves the state and passes it to listeners whether or not a row was
     * written.
     */
    @Override
    public void onStart(
            final AnzhiDownloadInfo downloadInfo) {

        long id = getDatabase().updateState(downloadInfo);

        if (id < 1) {
        }

        notifyStateChanged(downloadInfo, downloadInfo.getState());
    }

    /**
     * Saves the byte count on every call but forwards progress to listeners only while the record
     * is running, so updates arriving after a pause are not shown.
     */
    @Override
    public void onProgress(final AnzhiDownloadInfo downloadInfo) {
        long id = getDatabase().updateBytes(downloadInfo);

        if (id < 1) {
        }

        if (downloadInfo.getState() ==
                1) {      // STATE_RUNNING
            notifyProgress(
                    downloadInfo,
                    downloadInfo.getDownloadedBytes(),
                    downloadInfo.getTotalSize());
        }
    }

    /**
     * Finishes a transfer while holding the app lock. A delta download for a positive id is
     * checked for space and then patched in state 9; a failed patch ends in state 4 with the slot
     * freed. Otherwise the .go file is renamed, state 5 is saved and announced, the slot is freed
     * and the next record started. A return inside the try leaves the method after finally, so
     * only runs without an early return reach the silent or install step below.
     */
    @Override
    public void onComplete(final AnzhiDownloadInfo downloadInfo) {   // STATE_FINISHED
        Logger.debug("onDownloadComplete " + downloadInfo.getAppId()
                + ", isSilent " + downloadInfo.isSilent());
        lockApp(downloadInfo.getAppId());
        try {
            if (downloadInfo.isDelta()
                    && downloadInfo.getAppId() > 0) {
                // The patched file is written next to the apk with a .tmp suffix. When that lies
                // on external storage with less free space than the full apk size, the record goes
                // to state 8, is reported through reportStorageIssue and gives up its slot.
                if ((downloadInfo.getApkPath() + ".tmp").startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
                        && FileUtil.getExternalAvailableSize() < downloadInfo.getTotalSize()) {
                    long id = getDatabase().updateColumn(
                            "download_state",
                            8,                            // STATE_NO_SPACE
                            "aid",
                            new Object[]{downloadInfo.getAppId()});
                    if (id >= 1) {
                        updateCache(downloadInfo, 8, true, true);   // STATE_NO_SPACE
                        notifyStateChanged(downloadInfo, 8);        // STATE_NO_SPACE
                    }
                    releaseDownloadSlot(downloadInfo.getAppId());
                    startOneQueued();

                    reportStorageIssue(downloadInfo);
                    showToast("SD卡存储空间不足，请释放空间", 0);

                    return;
                }

                long id = getDatabase().updateColumn(
                        "download_state",
                        9,                            // STATE_PATCHING
                        "aid",
                        new Object[]{downloadInfo.getAppId()});
                if (id >= 1) {
                    updateCache(downloadInfo, 9, true, true);    // STATE_PATCHING
                    notifyStateChanged(downloadInfo, 9);         // STATE_PATCHING
                }

                String errorInfo = patchApk(downloadInfo);

                if (errorInfo != null) {
                    Logger.warn(errorInfo);
                    downloadInfo.setErrorCode(7);
                    downloadInfo.addErrorInfo(-1, "", errorInfo,
                            NetworkManager.getInstance(context).getConnectionInfo());
                    // The copy keeps the url and offsets for the cancel report before
                    // clearDownloadFields wipes them.
                    AnzhiDownloadInfo pendingInfo
                            = downloadInfo.copy();

                    clearDownloadFields(downloadInfo);

                    downloadInfo.setState(4);         // STATE_ERROR

                    id = getDatabase().updateProgress(downloadInfo, true);
                    if (id >= 1) {
                        ThreadInfoDao.getInstance(context).deleteByAid(downloadInfo.getAppId());
                        updateCache(downloadInfo, 4, true, true);        // STATE_ERROR
                        notifyStateChanged(downloadInfo, 4);         // STATE_ERROR
                    }

                    releaseDownloadSlot(downloadInfo.getAppId());
                    startOneQueued();

                    reportCancel(pendingInfo);

                    showToast("文件合并失败，请重新下载", 0);

                    return;
                }
            }

            renamePendingApk(downloadInfo);

            long id = getDatabase().updateColumn(
                    "download_state",
                    5,                            // STATE_FINISHED
                    "aid",
                    new Object[]{downloadInfo.getAppId()});
            Logger.debug("onDownloadComplete update state "
                    + downloadInfo.getAppId() + " ,rows " + id);
            if (id >= 1) {
                updateCache(downloadInfo,
                        5, true, true);    // STATE_FINISHED
                notifyStateChanged(downloadInfo,
                        5);             // STATE_FINISHED
            }
            releaseDownloadSlot(downloadInfo.getAppId());
            startOneQueued();

            reportStarted(downloadInfo);


        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            unlockApp(downloadInfo.getAppId());
        }

        // A silent download is not installed; its silent flag is cleared in memory and in the
        // from_silent column, so lists that hide silent records show it afterwards.
        if (downloadInfo.isSilent()) {
            downloadInfo.setSilent(false);
            DownloadInfoDao.getInstance(context).updateColumnWhere("from_silent",
                    0, "aid=" + downloadInfo.getAppId());

        } else {
            installDownloaded(downloadInfo);
        }
    }

    /**
     * Handles a failed transfer, changing the state only while the record is still running, so an
     * already paused record keeps state 3. Codes 3, 8, 11 and 12 clear offsets, url and delta flag
     * and store state 4. Code 7, which onComplete sets when a patch fails, does the same but
     * reports the uncleared copy. Code 9 drops the apk path and pauses the record. Any other code
     * only writes state 4. The slot is always freed and a cancel reported.
     */
    @Override
    public void onError(final AnzhiDownloadInfo downloadInfo) {
        // download failed
        long id;

        AnzhiDownloadInfo pendingInfo = null;

        if (1 ==                        // STATE_RUNNING
                downloadInfo.getState()) {
            if (downloadInfo.getErrorCode() == 3
                    || downloadInfo.getErrorCode() == 8
                    || downloadInfo.getErrorCode() == 12
                    || downloadInfo.getErrorCode() == 11) {
                resetDownloadFields(downloadInfo, true);

                downloadInfo.setState(
                        4);       // STATE_ERROR

                id = getDatabase().updateProgress(downloadInfo, true);
                if (id >= 1) {
                    ThreadInfoDao.getInstance(context).deleteByAid(downloadInfo.getAppId());
                    updateCache(downloadInfo, 4, true, true);       // STATE_ERROR
                    notifyStateChanged(downloadInfo, 4);        // STATE_ERROR
                }
            } else if (downloadInfo.getErrorCode() == 7) {
                pendingInfo = downloadInfo.copy();

                clearDownloadFields(downloadInfo);

                downloadInfo.setState(4);       // STATE_ERROR

                id = getDatabase().updateProgress(downloadInfo, true);
                if (id >= 1) {
                    ThreadInfoDao.getInstance(context).deleteByAid(downloadInfo.getAppId());
                    updateCache(downloadInfo, 4, true, true);       // STATE_ERROR
                    notifyStateChanged(downloadInfo, 4);        // STATE_ERROR
                }
            } else if (downloadInfo.getErrorCode() == 9) {
                downloadInfo.addErrorInfo(-1, "", "No storage space, download path is " + downloadInfo.getApkPath(),
                        NetworkManager.getInstance(context).getConnectionInfo());
                pendingInfo = downloadInfo.copy();

                downloadInfo.setApkPath(null);
                // The pause is announced before the database write and again after it succeeds, so
                // listeners may receive state 3 twice.
                updateCache(downloadInfo, 3, true, false);  // STATE_PAUSED
                notifyStateChanged(downloadInfo, 3);        // STATE_PAUSED
                if (getDatabase().updateProgress(downloadInfo, true) >= 1) {
                    updateCache(downloadInfo, 3, true, true);  // STATE_PAUSED
                    notifyStateChanged(downloadInfo, 3);        // STATE_PAUSED

                }
            } else {
                id = getDatabase().updateColumn(
                        "download_state",
                        4,                              // STATE_ERROR
                        "aid",
                        new Object[]{downloadInfo.getAppId()});
                if (id >= 1) {
                    updateCache(downloadInfo, 4, true, true);   // STATE_ERROR
                    notifyStateChanged(downloadInfo, 4);    // STATE_ERROR
                }
            }
        }

        releaseDownloadSlot(downloadInfo.getAppId());
        startOneQueued();

        if (pendingInfo != null)
            reportCancel(pendingInfo);
        else
            reportCancel(downloadInfo);
    }

    /**
     * Rebuilds the full apk from the installed copy and the downloaded patch. The file at the
     * record's apk path is the patch input. The output goes to path + .tmp, is checked against the
     * total size and is renamed over the apk path. Returns null on success or when the file
     * already has the full size, and otherwise the first error message found.
     */
    private String patchApk(AnzhiDownloadInfo downloadInfo) {
        String errorInfo = null;

        String newPath = downloadInfo.getApkPath();

        // A file already at the full size is taken as patched by another thread and left alone.
        if (FileUtil.getFileSize(newPath)
                == downloadInfo.getTotalSize()) {
            Logger.warn("other thread had PatchDelta! "
                    + downloadInfo.getAppName());
        } else {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager()
                        .getApplicationInfo(downloadInfo.getPackageName(),
                                PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
            }

            Logger.debug(">>> doPatchDelta installed:"
                    + (appInfo == null ? false : true) + ", apkPath " + newPath);

            if (appInfo == null
                    || appInfo.publicSourceDir == null) {
                errorInfo = "Installed " + downloadInfo.getPackageName() + " cannot be found now!";
            } else {
                String oldPath = appInfo.publicSourceDir;
                Logger.debug(">>> oldPath:" + oldPath);
                String goingPath = downloadInfo.getApkPath()
                        + ".tmp";
                File going = new File(goingPath);
                if (going.exists()) {
                    going.delete();
                }

                try {
                    BSDiff.getInstance(context)
                            .applyPatch(oldPath, goingPath, newPath);
                } catch (Throwable e) {
                    // A thrown error's message takes precedence over the file checks below; if the
                    // message is null, those checks supply one.
                    errorInfo = e.getMessage();
                }

                if (!going.exists()) {
                    if (errorInfo == null)
                        errorInfo = "NewFile "
                                + goingPath
                                + " cannot be found after patch!";
                } else if (going.length() != downloadInfo.getTotalSize()) {
                    if (errorInfo == null)
                        errorInfo = "NewFile "
                                + goingPath
                                + " size "
                                + going.length()
                                + ", expected " + downloadInfo.getTotalSize();
                } else {
                    File apkFile = new File(newPath);
                    apkFile.delete();
                    going.renameTo(apkFile);
                    errorInfo = null;
                }
            }
        }

        return errorInfo;
    }

    /**
     * Transfer paused: pre-updates the cache and writes state 3, then confirms, notifies and frees
     * the slot only after a row was written.
     */
    @Override
    public void onPause(final AnzhiDownloadInfo downloadInfo) {
        updateCache(downloadInfo, 3, true, false);
        long id = getDatabase().updateColumn(
                "download_state",
                3,                                  // STATE_PAUSED
                "aid",
                new Object[]{downloadInfo.getAppId()});
        if (id >= 1) {
            updateCache(downloadInfo, 3, true, true);            // STATE_PAUSED
            notifyStateChanged(downloadInfo, 3);                 // STATE_PAUSED
            releaseDownloadSlot(downloadInfo.getAppId());
        }
    }

    /**
     * Posts a DownloadStateRequest with status 1 and the record's url, error list and summary; the
     * network type is sent as its ordinal minus one.
     */
    public void reportStarted(final AnzhiDownloadInfo info) {
        TaskRunner.post(new Runnable() {
            public void run() {
                NetworkManager monitor = NetworkManager.getInstance(context);
                DownloadStateRequest request = new DownloadStateRequest(
                        context, null, info.getAppId(), info.getPackageName(),
                        monitor.getNetworkType().ordinal() - 1, 1,
                        info.getErrorInfos(), info.getSummary(),
                        info.isDelta(), info.isSilent(),
                        info.getDownloadUrl(), info.isUrlPreset(),
                        info.getStatExtra(), info.getRequestExtra());
                request.execute();
            }
        });
    }

    /**
     * Same request with status 2, sent when a delta download lacks space.
     */
    public void reportStorageIssue(final AnzhiDownloadInfo info) {
        TaskRunner.post(new Runnable() {
            public void run() {
                NetworkManager monitor = NetworkManager.getInstance(context);
                DownloadStateRequest request = new DownloadStateRequest(
                        context, null, info.getAppId(), info.getPackageName(),
                        monitor.getNetworkType().ordinal() - 1,
                        2,
                        info.getErrorInfos(), info.getSummary(),
                        info.isDelta(), info.isSilent(),
                        info.getDownloadUrl(), info.isUrlPreset(),
                        info.getStatExtra(), info.getRequestExtra());
                request.execute();
            }
        });
    }

    /**
     * Same request with status 0 and no url, sent after errors.
     */
    public void reportCancel(final AnzhiDownloadInfo info) {
        TaskRunner.post(new Runnable() {
            public void run() {
                NetworkManager monitor = NetworkManager.getInstance(context);
                DownloadStateRequest request = new DownloadStateRequest(
                        context, null, info.getAppId(), info.getPackageName(),
                        monitor.getNetworkType().ordinal() - 1,
                        0,
                        info.getErrorInfos(), info.getSummary(),
                        info.isDelta(), info.isSilent(),
                        null, false,
                        info.getStatExtra(), info.getRequestExtra());
                request.execute();
            }
        });
    }


    /**
     * True unless an active network exists and reports itself connected; a missing manager or any
     * exception counts as unavailable.
     */
    public boolean isNetworkUnavailable() {
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                info = manager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
        }
        if (info != null) {
            return !info.isConnected();
        }
        return true;
    }

    /**
     * Called with an installed package's info. A record with the same package and version code is
     * removed outright. Otherwise any cached record for the package is compared with the installed
     * apk on a new thread. Files of equal length up to 10 MB (10,485,760 bytes) are compared by
     * MD5, and larger ones by the text of their first 20 reads of 6 KB. A match removes the
     * download.
     */
    public void checkInstalledPackage(final String packageName, PackageInfo packageInfo) {
        AnzhiDownloadInfo dInfo = findByPackageAndVersion(packageName,
                packageInfo.versionCode);
        if (dInfo != null) {
            removeDownload(dInfo);
        } else {
            final AnzhiDownloadInfo cached = getDownloadInfoByPackage(packageName);
            if (cached != null) {
                new Thread() {
                    public void run() {
                        byte[] buffer = null;
                        StringBuffer sb = null;
                        try {
                            ApplicationInfo appInfo = context.getPackageManager()
                                    .getApplicationInfo(packageName,
                                            PackageManager.GET_SIGNATURES);
                            String sourceDir = appInfo.sourceDir;
                            if (sourceDir != null && FileUtil.exists(sourceDir)) {
                                File file = new File(sourceDir);
                                String apkPath = cached.getApkPath();
                                File file2 = null;
                                if (apkPath != null && FileUtil.exists(apkPath)) {
                                    file2 = new File(apkPath);
                                }
                                // Equal length is required before any content comparison.
                                if (file2 != null && file.length() == file2.length()) {
                                    if (file2.length() <= 1024l * 1024 * 10) {
                                        String md5 = Md5Hasher.hashFile(file);
                                        String md5_2 = Md5Hasher.hashFile(file2);
                                        if (!TextUtils.isEmpty(md5)
                                                && !TextUtils.isEmpty(md5_2)
                                                && md5.equals(md5_2)) {
                                            DownloadManager2.getInstance(context)
                                                    .removeDownload(cached);
                                        }
                                    } else {
                                        // Reads at most 20 chunks of 6,144 bytes, about 120 KB,
                                        // from each file, so large files are compared only by
                                        // their opening bytes.
                                        buffer = new byte[1024 * 6];
                                        sb = new StringBuffer();
                                        try {
                                            FileInputStream inputStream = new FileInputStream(file);
                                            int i = 0;
                                            while ((inputStream.read(buffer)) != -1) {
                                                if (i >= 20) {
                                                    break;
                                                }
                                                sb.append(new String(buffer));
                                                i++;
                                            }
                                            inputStream.close();
                                            buffer = new byte[1024 * 6];
                                            StringBuffer sb2 = new StringBuffer();
                                            inputStream = new FileInputStream(file2);
                                            int j = 0;
                                            while ((inputStream.read(buffer)) != -1) {
                                                if (j >= 20) {
                                                    break;
                                                }
                                                sb2.append(new String(buffer));
                                                j++;
                                            }
                                            inputStream.close();
                                            if (!TextUtils.isEmpty(sb2.toString())
                                                    && sb2.toString().equals(sb.toString())) {
                                                DownloadManager2.getInstance(context)
                                                        .removeDownload(cached);
                                            }
                                        } catch (IOException e) {
                                            Logger.logException(e);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Posts the toast to uiHandler's looper thread, which Toast needs; before LooperThread has set
     * the handler, the message is dropped.
     */
    public void showToast(final String msg, final int duration) {
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }

    }


    /**
     * Callbacks for UI code about download records; the notify methods call them on whichever
     * thread changed the record.
     */
    public interface DownloadListener2 {
        public void onAdded(AnzhiDownloadInfo downloadInfo);

        public void onProgress(AnzhiDownloadInfo downloadInfo,
                               long downloadedBytes,
                               long totalBytes);

        public void onStateChanged(AnzhiDownloadInfo downloadInfo,
                                   int state);

        public void onRemoved(AnzhiDownloadInfo downloadInfo);
    }

    /**
     * Callbacks for installed packages (onPackageChanged, with the PackageInfo) and removed ones
     * (onPackageStatus, with the name), fed by notifyPackageAdded and notifyPackageRemoved.
     */
    public interface PackageListener {
        public void onPackageChanged(PackageInfo packageInfo,
                                   boolean fromSilent);

        public void onPackageStatus(String packageName,
                                     boolean fromSilent);
    }


    /**
     * Background thread that prepares a Looper, creates uiHandler on it and then loops; the
     * handler ignores messages and only runs posted Runnables.
     */
    class LooperThread extends Thread {
        public void run() {
            Looper.prepare();
            uiHandler = new Handler() {
                public void handleMessage(Message msg) {
                }
            };
            Looper.loop();
        }
    }
}
