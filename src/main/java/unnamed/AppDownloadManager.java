/*
 * Tracks app download records in an in-memory cache loaded from DownloadDao, schedules them with a
 * limit on running downloads, prepares target files and download URLs, and reacts to the
 * downloader's start, progress, completion, failure and cancel callbacks. A request flows from
 * download() through a free-space check into task runnables, then prepareDownload(), then the
 * downloader, and back through the onDownload* callbacks. Those callbacks persist state, release
 * the running slot, start the next waiting record, and finally patch, rename or hand the APK to
 * the installer. Cache changes go through two phases: a pre-change with isSynced false, recorded
 * in the pending sets, then a confirmed change with isSynced true after the database row is
 * written. The cache collections are guarded by the lock object, running ids by the activeIds
 * list, and completion work by per-app locks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.market.util.BSDiff;
import com.priravan.plugin.loader.PluginManager;
import com.priravan.usercenter.sdk.item.AppUpdateInfo;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import java.io.File;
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
 * Single process-wide manager that also receives the downloader's callbacks, so every state change
 * reported by a download passes through the on* methods below.
 */
public final class AppDownloadManager implements DownloadListener3 {
    /**
     * Lazily created by getInstance; the context given to the first call is kept for the lifetime
     * of the process.
     */
    private static AppDownloadManager instance;

    public Context context;

    /**
     * Guarded by its own monitor; notify* copies it before calling out, so listeners can add or
     * remove themselves from inside a callback.
     */
    List listeners;
    /**
     * showToast only posts when this is non-null, so toasts requested before it is set are
     * silently dropped.
     */
    Handler handler;
    List queue;
    private List fileListeners;
    private Boolean loaded;
    /**
     * Ordered newest first, because both addToCache and loadCache insert at index 0;
     * resumeNextWaiting relies on this order by walking it backwards.
     */
    private List cachedInfos;
    /**
     * Lookup maps keyed by app id and by package name; they hold the same objects as cachedInfos,
     * so changing a record through one view changes it in all.
     */
    private Map infoById;
    private Map infoByPackage;
    /**
     * Records changed in memory whose database write is not yet confirmed; isSynced() is true only
     * when a record is in none of the three sets.
     */
    private Set pendingInserts;
    private Set pendingUpdates;
    private Set pendingDeletes;
    /**
     * App ids that currently hold a running slot, managed only by tryAcquireSlot and releaseSlot.
     */
    private List activeIds;
    /**
     * Monitor for cachedInfos, the two maps and the three pending sets; loadCache, addToCache,
     * updateCache and deleteFromCache all take it.
     */
    private Object lock;
    /**
     * Filled by loadCache with ids of records whose state is not 5, and emptied for an id by
     * notifyStateChanged with state 5 or by notifyCancelled.
     */
    private Set completedIds;
    /**
     * Cleared by checkStorageThenRun when there is not enough space, so a caller can start a new
     * check.
     */
    AtomicBoolean checking;
    /**
     * Per-app ReentrantLock objects created on first use by lockApp and kept in the map
     * afterwards.
     */
    private Map appLocks;

    /**
     * Fields are first set to defaults and then assigned their real collections; the message
     * thread is started last, once every collection exists.
     */
    private AppDownloadManager(Context context) {
        this.lock = new Object();
        this.cachedInfos = null;
        this.infoById = null;
        this.infoByPackage = null;
        this.completedIds = new HashSet();
        this.pendingInserts = null;
        this.pendingUpdates = null;
        this.pendingDeletes = null;
        this.checking = new AtomicBoolean(false);
        this.appLocks = new HashMap();
        this.context = context;
        this.loaded = false;
        this.cachedInfos = new Vector();
        this.infoById = new Hashtable();
        this.infoByPackage = new Hashtable();
        this.pendingInserts = new HashSet();
        this.pendingUpdates = new HashSet();
        this.pendingDeletes = new HashSet();
        this.listeners = new LinkedList();
        this.activeIds = new ArrayList();
        this.queue = new ArrayList();
        this.fileListeners = new ArrayList();
        // Started at once and given this manager, so it may reach the fields above from its own
        // thread.
        MessageThread mt = new MessageThread(this, (byte) 0);
        mt.start();
    }

    /**
     * Static bridges that let helper classes reach the database and the private cache update
     * through a manager reference.
     */
    static BaseDao getDao(AppDownloadManager manager) { return DownloadDao.getInstanceForContext(manager.context); }
    /**
     * Forwards to updateCache with the given state and sync flag.
     */
    static boolean updateCacheState(AppDownloadManager manager, AnzhiDownloadInfo info, int state, boolean notify, boolean isSynced) { return manager.updateCache(info, state, isSynced); }

    /**
     * Synchronized so two threads calling at once cannot create two managers.
     */
    public static synchronized AppDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDownloadManager(context);
        }
        return instance;
    }

    /**
     * Entry point for a user request; decides from the saved record's state whether to add a new
     * task, restart, resume, install or clear a stale finished record and start over.
     */
    public final void download(AnzhiAppInfo info) {
        // loops again after a stale finished record has been removed
        while (info != null) {
            // Rejects only requests that have a URL and a positive id but lack an icon URL, kind,
            // file size or SDK version; a request with an empty URL or a non-positive id passes
            // this check.
            if (!StringUtils.isEmpty(info.getDownloadUrl()) && info.getAppId() > 0L
                    && (StringUtils.isEmpty(info.getIconUrl()) || info.getKind() == null
                    || info.getFileSize() == 0L || info.getSdkVersion() == 0)) {
                Logger.w("down url " + info.getDownloadUrl() + "icon url " + info.getIconUrl() + "page " + info.getKind() + "size  " + info.getFileSize() + "version  " + info.getSdkVersion());
                Logger.printStackTrace(new Exception("缺少下载所需参数"));
                break;
            }
            // The request is converted only to read its app id, and the saved record for that id
            // decides the branch taken below.
            AnzhiDownloadInfo cachedInfo = AnzhiDownloadInfo.fromAppInfo(info);
            AnzhiDownloadInfo savedInfo = this.getInfo(cachedInfo.getAppId());
            Logger.i("checkAndDownload " + savedInfo);
            Integer state;
            if (savedInfo == null) {
                state = null;
            } else {
                state = savedInfo.getState();
            }
            Logger.i("downloadState " + state);
            // No saved record, so a new task is added, but only after the free-space check passes
            // for the full file size.
            if (state == null) {
                if (info != null) {
                    AddTaskRunnable startRunnable = new AddTaskRunnable(this, info);
                    this.checkStorageThenRun(info, info.getFileSize(), startRunnable);
                }
                break;
            }
            // For state 3 the record is restarted by ResetStateRunnable, checked against the space
            // the record reports as its download size.
            if (3 == state.intValue()) {
                long aid = info.getAppId();
                AnzhiDownloadInfo anzhiDownloadInfo = this.getInfo(aid);
                if (anzhiDownloadInfo != null) {
                    ResetStateRunnable resetRunnable = new ResetStateRunnable(this, aid, true);
                    this.checkStorageThenRun(null, anzhiDownloadInfo.getDownloadSize(), resetRunnable);
                }
                break;
            }
            // States 4 and 10 share one path: ResumeCheckRunnable runs if the record's download
            // size still fits in free storage.
            if (4 == state.intValue() || 10 == state.intValue()) {
                long aid = info.getAppId();
                AnzhiDownloadInfo anzhiDownloadInfo = this.getInfo(aid);
                if (anzhiDownloadInfo != null) {
                    ResumeCheckRunnable resumeRunnable = new ResumeCheckRunnable(this, aid);
                    this.checkStorageThenRun(null, anzhiDownloadInfo.getDownloadSize(), resumeRunnable);
                }
                break;
            }
            // Any state other than 3, 4, 5, 10 or none leaves the request ignored.
            if (5 != state.intValue()) {
                break;
            }
            // State 5 with a negative id: if the finished file exists only listeners are told
            // again; otherwise the stale row, cache entry, slot and files are removed and the loop
            // runs again.
            if (info.getAppId() < 0L) {
                if (FileUtil.existsAt(savedInfo.getApkPath())) {
                    this.notifyStateChanged(savedInfo, 5);
                } else if (DownloadDao.getInstanceForContext(this.context).countWhere("aid", Long.valueOf(info.getAppId())) > 0) {
                    DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(info.getAppId());
                    this.deleteFromCache(savedInfo, true);
                    this.releaseSlot(info.getAppId());
                    this.deleteApkFiles(savedInfo.getApkPath());
                    // On the next pass getInfo returns null for this id, so the request falls into
                    // the new-task branch; for example a finished record whose file was deleted is
                    // downloaded again.
                    continue;
                }
            } else if (FileUtil.existsAt(savedInfo.getApkPath())) {
                if (new File(savedInfo.getApkPath()).exists()) {
                    this.tryInstall(this.getInfo(savedInfo.getAppId()));
                }
            } else if (DownloadDao.getInstanceForContext(this.context).countWhere("aid", Long.valueOf(cachedInfo.getAppId())) > 0) {
                DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(cachedInfo.getAppId());
                this.deleteFromCache(savedInfo, true);
                this.notifyCancelled(savedInfo);
                this.deleteApkFiles(savedInfo.getApkPath());
                continue;
            }
            break;
        }
    }

    /**
     * Resumes only a record in state 3 that is not locked by completion work; returns true when a
     * restart task was scheduled.
     */
    boolean resumeDownload(AnzhiDownloadInfo anzhiDownloadInfo) {
        boolean isNextStop = false;
        do {
            if (anzhiDownloadInfo == null) {
                break;
            }
            if (this.isLocked(anzhiDownloadInfo.getAppId())) {
                Logger.e("aid " + anzhiDownloadInfo.getAppId() + " is locked!!");
                break;
            }
            if (3 != anzhiDownloadInfo.getState()) {
                break;
            }
            // tryAcquireSlot returns 0 when the id already holds a slot, in which case nothing is
            // scheduled and false is returned.
            int nextStop = this.tryAcquireSlot(anzhiDownloadInfo.getAppId());
            if (nextStop == 0) {
                break;
            }
            // Maps the slot result to the new state: 1 (slot granted) stays 1, and -1 (both slots
            // taken) becomes 2, so a resume with two downloads running ends in state 2.
            if (nextStop == 1) {
                nextStop = 1;
            } else {
                nextStop = 2;
            }
            this.updateCache(anzhiDownloadInfo, nextStop, false);
            // The restart is queued by app id, so this work is scheduled under the same key as
            // other delayed tasks for this record.
            DelayedTaskExecutor.schedule(new RestartDownloadRunnable(this, anzhiDownloadInfo, nextStop), anzhiDownloadInfo.getAppId());
            isNextStop = true;
        } while (false);
        return isNextStop;
    }

    /**
     * Adds a record in one of two phases and returns true unless the record is null or a
     * pre-insert finds the id already cached.
     */
    boolean addToCache(AnzhiDownloadInfo info, boolean isSynced) {
        boolean isAdd = false;
        do {
            if (info == null) {
                Logger.e("DownloadInfo to add cannot be null!");
                break;
            }
            Object lock = this.lock;
            synchronized (lock) {
                AnzhiDownloadInfo oldInfo = (AnzhiDownloadInfo) this.infoById.get(info.getAppId());
                // A confirmed insert of a record that was pre-inserted copies the new fields into
                // the cached object and clears its pending mark, so existing references keep
                // seeing one object.
                if (isSynced) {
                    if (oldInfo != null) {
                        oldInfo.copyFrom(info);
                        this.pendingInserts.remove(oldInfo);
                    }
                } else if (oldInfo != null) {
                    Logger.e("DownloadInfo to add already in cache!");
                    break;
                } else {
                    this.pendingInserts.add(info);
                }
                // From here info refers to the object actually held in the cache; a new one goes
                // to the front of the list and into both maps.
                if (oldInfo != null) {
                    info = oldInfo;
                } else {
                    this.cachedInfos.add(0, info);
                    this.infoById.put(info.getAppId(), info);
                    this.infoByPackage.put(info.getPackageName(), info);
                }
                if (isSynced) {
                    Logger.i("Cache data inserted, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() + ", state=" + info.getState());
                } else {
                    Logger.i("Cache data pre-inserted, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() + ", state=" + info.getState());
                }
                isAdd = true;
            }
        } while (false);
        return isAdd;
    }

    /**
     * Changes a cached record's state; returns false when the record is null, when a pre-update
     * meets a record with unconfirmed changes, or when the guard below skips the change.
     */
    boolean updateCache(AnzhiDownloadInfo info, int newState, boolean isSynced) {
        boolean isUpdated = false;
        do {
            if (info == null) {
                Logger.e("DownloadInfo to update cannot be null!");
                break;
            }
            // A record in state 5 cannot be moved to 1 or 3; for example a finished record that
            // pause or resume tries to set to 3 keeps state 5 and this returns false.
            if (info.getState() != 5 || (newState != 1 && newState != 3)) {
                Object lock = this.lock;
                synchronized (lock) {
                    // A confirmed update clears the pending mark, while a pre-update is refused if
                    // any earlier change is still pending and otherwise adds the record to
                    // pendingUpdates.
                    if (isSynced) {
                        this.pendingUpdates.remove(info);
                    } else if (!this.isSynced(info)) {
                        Logger.w("Cannot update a downloadInfo that is still not synchronized.");
                        break;
                    } else {
                        this.pendingUpdates.add(info);
                    }
                    info.setState(newState);
                    if (isSynced) {
                        Logger.i("Cache data updated, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() + ", state=" + info.getState());
                    } else {
                        Logger.i("Cache data pre-updated, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() + ", state=" + info.getState());
                    }
                    isUpdated = true;
                }
            }
        } while (false);
        return isUpdated;
    }

    /**
     * Removes a record in one of two phases; the result is true for a confirmed delete and for a
     * pre-delete of a synchronized record.
     */
    public boolean deleteFromCache(AnzhiDownloadInfo info, boolean isSynced) {
        boolean isDeleted = false;
        do {
            if (info == null) {
                Logger.e("DownloadInfo to delete cannot be null!");
                break;
            }
            Object lock = this.lock;
            synchronized (lock) {
                // A confirmed delete drops the record from every collection, including the pending
                // delete mark.
                if (isSynced) {
                    this.pendingDeletes.contains(info);
                    this.pendingDeletes.remove(info);
                    this.cachedInfos.remove(info);
                    this.infoById.remove(Long.valueOf(info.getAppId()));
                    this.infoByPackage.remove(info.getPackageName());
                    Logger.i("Cache data deleted, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() + ", state=" + info.getState());
                } else if (!this.isSynced(info)) {
                    Logger.w("Cannot delete a downloadInfo that is still not synchronized.");

                    this.cachedInfos.remove(info);
                    this.infoById.remove(Long.valueOf(info.getAppId()));
                    this.infoByPackage.remove(info.getPackageName());
                    this.pendingInserts.remove(info);
                    break;
                } else {
                    this.pendingDeletes.add(info);
                    Logger.w("ok " + this.cachedInfos.remove(info));
                    Logger.i("Cache data pre-deleted, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() + ", state=" + info.getState());
                }
                isDeleted = true;
            }
        } while (false);
        return isDeleted;
    }

    /**
     * Must be called while holding lock, as the callers in this class do, since the pending sets
     * are plain HashSets.
     */
    private boolean isSynced(AnzhiDownloadInfo info) {
        return !this.pendingInserts.contains(info) && !this.pendingUpdates.contains(info) && !this.pendingDeletes.contains(info);
    }

    /**
     * Removes a download whose row still exists: thread rows, cache entry and listeners are
     * handled first, then the APK is deleted only if it lies under the app's internal cache
     * directory.
     */
    final void removeDownload(AnzhiDownloadInfo anzhiDownloadInfo) {
        if (anzhiDownloadInfo != null) {
            AnzhiDownloadInfo anzhiDB = this.getInfo(anzhiDownloadInfo.getAppId());

            if (anzhiDB != null) {
                long aid = anzhiDB.getAppId();
                if (DownloadDao.getInstanceForContext(this.context).countWhere("aid", Long.valueOf(aid)) > 0) {
                    DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(aid);
                    // The cache entry is read from infoById directly, so a record pre-deleted from
                    // the list but still in the map is found and confirmed here.
                    AnzhiDownloadInfo cache = (AnzhiDownloadInfo) this.infoById.get(aid);
                    if (cache == null) {
                        Logger.w("DownloadInfo not found in cache!");
                    } else {
                        this.deleteFromCache(cache, true);
                    }
                    this.notifyCancelled(anzhiDB);
                }

                // Uses the path of the argument, not the cached record, to decide whether to
                // delete files; files outside the cache directory are left in place.
                if (anzhiDownloadInfo.getApkPath() != null && anzhiDownloadInfo.getApkPath().startsWith(this.context.getCacheDir().getAbsolutePath())) {
                    this.deleteApkFiles(anzhiDownloadInfo.getApkPath());
                }
            }
        }
    }

    /**
     * Runs startRunnable only when the storage in use has strictly more free bytes than fileSize;
     * the SD card is checked when mounted, otherwise the internal cache directory.
     */
    private void checkStorageThenRun(AnzhiAppInfo appInfo, long fileSize, Runnable startRunnable) {
        long externalAvailable = 0L;
        long cacheAvailable = 0L;
        Logger.i("downloadCheckStep4");
        Logger.i("downloadCheckStep5");
        if (FileUtil.isSdCardMounted()) {
            externalAvailable = FileUtil.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            cacheAvailable = this.getAvailableBytes();
        }

        boolean isAvailable;
        // The comparison is strict: with fileSize 10485760 and exactly 10485760 bytes free, the
        // task does not start.
        if (externalAvailable > fileSize || cacheAvailable > fileSize) {
            isAvailable = true;
        } else {
            isAvailable = false;
        }

        // On shortage a toast is shown and checking is cleared; the runnable is never called, so
        // no task or state change happens.
        if (!isAvailable) {
            this.showToast("存储空间不足", 0);
            this.checking.set(false);
        } else {
            startRunnable.run();
        }
    }

    /**
     * Returns free bytes of the cache directory's file system, or -1 if StatFs fails, which is not
     * greater than any non-negative file size.
     */
    private long getAvailableBytes() {
        long cacheAvailable = -1L;
        try {
            String cachePath = this.context.getCacheDir().getAbsolutePath();
            StatFs cacheStat = new StatFs(cachePath);
            long availableBlocks = cacheStat.getAvailableBlocks();
            // availableBlocks is a long, so the product is computed in long arithmetic; for
            // example 4096-byte blocks times 1000000 free blocks gives 4096000000 without int
            // overflow.
            cacheAvailable = cacheStat.getBlockSize() * availableBlocks;
        } catch (Exception ignored) {
            Logger.printStackTrace(ignored);
        }
        return cacheAvailable;
    }

    /**
     * Returns 1 if the id was added to the running list, -1 if the limit is reached, and 0 if the
     * id is already running.
     */
    int tryAcquireSlot(long aid) {
        int retVal = 0;
        List list = this.activeIds;
        synchronized (list) {
            do {
                if (this.activeIds.contains(aid)) {
                    break;
                }

                // at most two downloads run at once; negative ids are not limited
                if (this.activeIds.size() >= 2 && aid >= 0L) {
                    retVal = -1;
                    break;
                } else {
                    this.activeIds.add(Long.valueOf(aid));
                    retVal = 1;
                    break;
                }
            } while (false);
        }
        return retVal;
    }

    /**
     * Returns 1 if the id was running and has been removed, 0 if it was not in the list, so
     * releasing twice is harmless.
     */
    int releaseSlot(long aid) {
        int retVal = 0;
        List list = this.activeIds;
        synchronized (list) {
            if (this.activeIds.remove(Long.valueOf(aid))) {
                Logger.v("Download removed, now " + this.activeIds.size());
                retVal = 1;
            }
        }
        return retVal;
    }

    /**
     * True while any thread holds this app's lock, which onDownloadCompleted does during its
     * post-processing; pause and resumeDownload refuse to act then.
     */
    public final boolean isLocked(long aid) {
        Map locks = this.appLocks;
        synchronized (locks) {
            ReentrantLock lock = (ReentrantLock) this.appLocks.get(aid);
            return lock != null && lock.isLocked();
        }
    }

    /**
     * The map monitor is released before lock() is called, so a thread waiting on one app's lock
     * does not block lookups for other apps.
     */
    public final void lockApp(long aid) {
        Map locks = this.appLocks;
        ReentrantLock lock;
        synchronized (locks) {
            lock = (ReentrantLock) this.appLocks.get(aid);
            if (lock == null) {
                lock = new ReentrantLock();
                this.appLocks.put(aid, lock);
            }
        }
        lock.lock();
    }

    /**
     * Unlocking from a thread that does not hold the lock throws IllegalMonitorStateException,
     * which is caught and logged here instead of propagating.
     */
    public final void unlockApp(long aid) {
        Map locks = this.appLocks;
        synchronized (locks) {
            ReentrantLock lock = (ReentrantLock) this.appLocks.get(aid);
            if (lock != null) {
                try {
                    lock.unlock();
                } catch (IllegalMonitorStateException ignored) {
                    Logger.printStackTrace(ignored);
                }
            }
        }
    }

    /**
     * Starts the oldest waiting record when a slot is free; returns true only when a start task
     * was scheduled.
     */
    boolean resumeNextWaiting() {
        boolean retVal = false;
        List infos = this.copyCache();

        // cachedInfos is newest first, so walking from the end picks records in the order they
        // were added.
        int index = infos.size() - 1;
        while (index >= 0) {
            int nextState;
            AnzhiDownloadInfo nextInfo = (AnzhiDownloadInfo) infos.get(index);
            // Only state 2 records are candidates; others are skipped.
            if (nextInfo == null || nextInfo.getState() != 2) {
                --index;
                continue;
            }

            nextState = this.tryAcquireSlot(nextInfo.getAppId());
            // A result of 0 means this id already holds a slot, so the search moves on to the next
            // older record.
            if (nextState == 0) {
                --index;
                continue;
            }

            // On 1 the record is pre-updated to state 1 and a start task is scheduled; on -1 the
            // loop stops at once, since no slot is free for anyone.
            if (nextState == 1) {
                this.updateCache(nextInfo, 1, false);
                StartDownloadRunnable task = new StartDownloadRunnable(this, nextInfo, 1);
                DelayedTaskExecutor.schedule(task, nextInfo.getAppId());
                retVal = true;
            }
            break;
        }
        return retVal;
    }

    /**
     * Synchronized on the manager, so only one record is prepared at a time; it reuses a matching
     * finished APK, or ensures a target file and a download URL before handing off.
     */
    synchronized void prepareDownload(AnzhiDownloadInfo anzhiDownloadInfo, boolean isSilent) {
        boolean urlRequested = true;
        int patchTask = 0;
        boolean isApkExist = false;
        if (anzhiDownloadInfo != null) {
            anzhiDownloadInfo.setApkExists(false);
            long apkSize = anzhiDownloadInfo.getFileSize();
            // getApkPath also creates the folder if needed, so this call may touch the file
            // system.
            String apkPath = this.getApkPath(anzhiDownloadInfo.getAppId(), anzhiDownloadInfo.getPackageName());
            if (apkPath == null) {
                isApkExist = false;
            } else {
                File file = new File(apkPath);
                Logger.d("Finding " + apkPath + "[" + apkSize + "B]");

                // A file counts as already downloaded only if its length equals the expected size
                // and its archive reports the same package name, version code and, when one is
                // set, version name.
                if (file.exists() && file.isFile() && file.length() == apkSize) {
                    PackageInfo localPackageInfo = this.context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                    boolean isMatch = false;
                    if (localPackageInfo != null && anzhiDownloadInfo.getPackageName() != null && anzhiDownloadInfo.getPackageName().equals(localPackageInfo.packageName) && anzhiDownloadInfo.getVersionCode() == localPackageInfo.versionCode && (StringUtils.isEmpty(anzhiDownloadInfo.getVersionName()) || anzhiDownloadInfo.getVersionName().equals(localPackageInfo.versionName))) {
                        isMatch = true;
                    }

                    if (isMatch) {
                        Logger.d("Apk already downloaded on " + apkPath);
                        anzhiDownloadInfo.setApkExists(true);
                        anzhiDownloadInfo.setApkPath(apkPath);
                        isApkExist = true;
                    } else {
                        isApkExist = false;
                    }
                } else {
                    Logger.d("Apk not downloaded yet.");
                    isApkExist = false;
                }
            }
        } else {
            Logger.d("Apk not downloaded yet.");
            isApkExist = false;
        }

        // Reuse path: the row is set to 5 with the found path, the slot is freed for the next
        // waiting record, and installation is attempted for positive ids.
        if (isApkExist) {
            if (DownloadDao.getInstanceForContext(this.context).updateColumns("aid=" + anzhiDownloadInfo.getAppId(), new String[]{"download_state", "apk_path"}, new Object[]{Integer.valueOf(5), anzhiDownloadInfo.getApkPath()}) > 0) {
                this.updateCache(anzhiDownloadInfo, 5, true);
                this.notifyStateChanged(anzhiDownloadInfo, 5);
            }
            this.releaseSlot(anzhiDownloadInfo.getAppId());
            this.resumeNextWaiting();
            this.tryInstall(anzhiDownloadInfo);
        } else if (isSilent) {
            // Silent path: a fresh empty target file must be created first; if that fails the
            // record goes to state 4 with an error entry.
            if (this.ensureApkFile(anzhiDownloadInfo)) {
                // Without a URL one is requested: a regular app with a positive id asks
                // DownloadRequest, a negative id asks for a plugin update, and this app's own
                // package asks CheckUpdateTask.
                if (StringUtils.isEmpty(anzhiDownloadInfo.getDownloadUrl())) {
                    if (anzhiDownloadInfo.getAppId() > 0L && !this.context.getPackageName().equals(anzhiDownloadInfo.getPackageName())) {
                        DownloadRequest request = new DownloadRequest(this.context, null, anzhiDownloadInfo, anzhiDownloadInfo.isDelta());
                        patchTask = request.request();
                    } else if (anzhiDownloadInfo.getAppId() < 0L) {
                        PackageInfo localPackage = this.context.getPackageManager().getPackageArchiveInfo(PluginManager.getInstance(this.context).getPluginPath(PluginParams.pluginPackage), 0);
                        if (localPackage != null) {
                            int versionCode = localPackage.versionCode;
                            String pluginMd5 = PluginParams.pluginMd5;
                            if (StringUtils.isEmpty(pluginMd5)) {
                                // When no plugin hash is configured the hash is computed from the
                                // installed plugin file, and is sent with its version code.
                                String pluginPath = PluginManager.getInstance(this.context).getPluginPath(PluginParams.pluginPackage);
                                pluginMd5 = Md5Hasher.hashFile(new File(pluginPath));
                            }

                            PluginUpdateRequest updateRequest = new PluginUpdateRequest(this.context, SystemInfo.getJarVersionCode(this.context), versionCode, pluginMd5, false, System.currentTimeMillis());
                            patchTask = updateRequest.request();
                            if (patchTask == 200) {
                                // On status 200 the value from the result's getVersionName() is
                                // stored as the download URL.
                                anzhiDownloadInfo.setDownloadUrl(((UpdateInfo) updateRequest.getResult()).getVersionName());
                            }
                        }
                    } else if (this.context.getPackageName().equals(anzhiDownloadInfo.getPackageName())) {
                        CheckUpdateTask updateTask = new CheckUpdateTask(this.context, false);
                        patchTask = updateTask.request();
                        if (patchTask == 200) {
                            anzhiDownloadInfo.setDownloadUrl(((AppUpdateInfo) updateTask.getResult()).getVersionName());
                        }
                    }

                    // Any status other than 200 fails the request; id 0 for another package
                    // matches no branch above, so status stays 0 and ends here too.
                    if (patchTask != 200) {
                        anzhiDownloadInfo.setDownloadUrl("");
                        anzhiDownloadInfo.setState(4);
                        if (DownloadDao.getInstanceForContext(this.context).updateTaskUrl(anzhiDownloadInfo, true) > 0) {
                            this.updateCache(anzhiDownloadInfo, 4, true);
                            this.notifyStateChanged(anzhiDownloadInfo, 4);
                        }
                        // Statuses 204 and 410 remove the record, its rows and files entirely;
                        // every other failure keeps it in state 4 with a retry toast.
                        if (patchTask != 204 && patchTask != 410) {
                            this.showToast("网络异常，请重试", 0);
                            anzhiDownloadInfo.addErrorInfo(patchTask, "", "网络异常，请重试", NetworkManager.getInstance(this.context).getApnInfo());
                        } else {
                            this.showToast("软件已下架", 0);
                            anzhiDownloadInfo.addErrorInfo(patchTask, anzhiDownloadInfo.getSourceUrl(), "软件已下架", NetworkManager.getInstance(this.context).getApnInfo());
                            DownloadDao.getInstanceForContext(this.context).deleteWhere("aid=" + anzhiDownloadInfo.getAppId());
                            DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                            this.deleteFromCache(anzhiDownloadInfo, true);
                            this.deleteApkFiles(anzhiDownloadInfo.getApkPath());
                            this.notifyCancelled(anzhiDownloadInfo);
                        }

                        this.releaseSlot(anzhiDownloadInfo.getAppId());
                        this.resumeNextWaiting();
                        return;
                    }
                } else {
                    // With a URL already known, the task is registered in DownloadManager2's map
                    // first, so a second prepare for the same id does not start a second
                    // DownloadRequest2.
                    DownloadManager2 manager2 = DownloadManager2.getInstance(this.context);

                    synchronized (manager2.tasks) {
                        if (!manager2.tasks.containsKey(anzhiDownloadInfo.getAppId())) {
                            manager2.tasks.put(anzhiDownloadInfo.getAppId(), anzhiDownloadInfo);
                            Context managerContext = this.context;
                            DownloadRequest2 downloadRequest2 = new DownloadRequest2(manager2, managerContext, anzhiDownloadInfo);
                            TaskRunner.execute(new DownloadRunnable(downloadRequest2));
                        }
                    }
                }
                // Persists the URL and path chosen above without confirming the cache.
                DownloadDao.getInstanceForContext(this.context).updateTaskUrl(anzhiDownloadInfo, false);
                // Except for waiting records, the daemon service is started with the app id so it
                // can begin the download.
                if (anzhiDownloadInfo.getState() != 2) {
                    Intent intent = new Intent();
                    intent.setClassName(this.context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
                    intent.putExtra("EXTRA_OPT", "DOWNLOAD");
                    intent.putExtra("EXTRA_DOWNLOAD_APP_ID", anzhiDownloadInfo.getAppId());
                    this.context.startService(intent);
                }
            } else {
                anzhiDownloadInfo.setState(4);
                if (DownloadDao.getInstanceForContext(this.context).updateLocalTask(anzhiDownloadInfo, true) > 0) {
                    this.updateCache(anzhiDownloadInfo, 4, true);
                    this.notifyStateChanged(anzhiDownloadInfo, 4);
                }
                this.showToast("创建下载文件失败", 0);
                anzhiDownloadInfo.addErrorInfo(-1, "", "创建下载文件失败", NetworkManager.getInstance(this.context).getApnInfo());
                this.releaseSlot(anzhiDownloadInfo.getAppId());
                this.resumeNextWaiting();
            }
        } else {
            // Normal path: the target is the regular APK path with the ".go" suffix, so a partial
            // file is never at the final name.
            anzhiDownloadInfo.setApkPath(addTempSuffix(this.getApkPath(anzhiDownloadInfo.getAppId(), anzhiDownloadInfo.getPackageName())));
            String downloadPath = anzhiDownloadInfo.getApkPath();
            boolean isPathChanged;
            // A missing partial file means progress on record is invalid, so the byte counters are
            // reset before a new file is created.
            if (!FileUtil.existsAt(downloadPath)) {
                resetProgress(anzhiDownloadInfo, false);
                Logger.w("Apk " + anzhiDownloadInfo.getApkPath() + " not found, reset download!");

                if (!this.ensureApkFile(anzhiDownloadInfo)) {
                    anzhiDownloadInfo.setState(4);
                    if (DownloadDao.getInstanceForContext(this.context).updateLocalTask(anzhiDownloadInfo, true) > 0) {
                        DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                        this.updateCache(anzhiDownloadInfo, 4, true);
                        this.notifyStateChanged(anzhiDownloadInfo, 4);
                    }
                    this.showToast("创建下载文件失败", 0);
                    anzhiDownloadInfo.addErrorInfo(-1, "", "创建下载文件失败", NetworkManager.getInstance(this.context).getApnInfo());
                    this.releaseSlot(anzhiDownloadInfo.getAppId());
                    this.resumeNextWaiting();
                    return;
                }

                // ensureApkFile may fall back to the cache directory; a changed path decides which
                // DAO write is used further down.
                if (anzhiDownloadInfo.getApkPath().equals(downloadPath)) {
                    isPathChanged = false;
                } else {
                    isPathChanged = true;
                }
            } else {
                isPathChanged = false;
            }

            // The URL request below follows the same three-way rule as the silent branch.
            if (StringUtils.isEmpty(anzhiDownloadInfo.getDownloadUrl())) {
                if (anzhiDownloadInfo.getAppId() > 0L && !this.context.getPackageName().equals(anzhiDownloadInfo.getPackageName())) {
                    DownloadRequest request = new DownloadRequest(this.context, null, anzhiDownloadInfo, anzhiDownloadInfo.isDelta());
                    patchTask = request.request();
                } else if (anzhiDownloadInfo.getAppId() < 0L) {
                    PackageInfo localPackage = this.context.getPackageManager().getPackageArchiveInfo(PluginManager.getInstance(this.context).getPluginPath(PluginParams.pluginPackage), 0);
                    if (localPackage != null) {
                        int versionCode = localPackage.versionCode;
                        String pluginMd5 = PluginParams.pluginMd5;
                        if (StringUtils.isEmpty(pluginMd5)) {
                            String pluginPath = PluginManager.getInstance(this.context).getPluginPath(PluginParams.pluginPackage);
                            pluginMd5 = Md5Hasher.hashFile(new File(pluginPath));
                        }

                        PluginUpdateRequest request1 = new PluginUpdateRequest(this.context, SystemInfo.getJarVersionCode(this.context), versionCode, pluginMd5, false, System.currentTimeMillis());
                        patchTask = request1.request();
                        if (patchTask == 200) {
                            anzhiDownloadInfo.setDownloadUrl(((UpdateInfo) request1.getResult()).getVersionName());
                        }
                    }
                } else if (this.context.getPackageName().equals(anzhiDownloadInfo.getPackageName())) {
                    CheckUpdateTask task3 = new CheckUpdateTask(this.context, false);
                    patchTask = task3.request();
                    if (patchTask == 200) {
                        anzhiDownloadInfo.setDownloadUrl(((AppUpdateInfo) task3.getResult()).getVersionName());
                    }
                }

                // On failure the URL is cleared too and the record goes to state 4; the write
                // includes the path only if it changed.
                if (patchTask != 200) {
                    resetProgress(anzhiDownloadInfo, true);
                    anzhiDownloadInfo.setState(4);
                    int rows;
                    if (isPathChanged) {
                        rows = DownloadDao.getInstanceForContext(this.context).updateTaskUrl(anzhiDownloadInfo, true);
                    } else {
                        rows = DownloadDao.getInstanceForContext(this.context).updateTask(anzhiDownloadInfo, true);
                    }

                    if (rows > 0) {
                        DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                        this.updateCache(anzhiDownloadInfo, 4, true);
                        this.notifyStateChanged(anzhiDownloadInfo, 4);
                    }

                    // Unlike the silent branch, a network failure here is logged with code -1
                    // instead of the returned status.
                    if (patchTask != 204 && patchTask != 410) {
                        this.showToast("网络异常，请重试", 0);
                        anzhiDownloadInfo.addErrorInfo(-1, "", "网络异常，请重试", NetworkManager.getInstance(this.context).getApnInfo());
                    } else {
                        this.showToast("软件已下架", 0);
                        anzhiDownloadInfo.addErrorInfo(patchTask, "", "软件已下架", NetworkManager.getInstance(this.context).getApnInfo());
                        DownloadDao.getInstanceForContext(this.context).deleteWhere("aid=" + anzhiDownloadInfo.getAppId());
                        DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                        this.deleteFromCache(anzhiDownloadInfo, true);
                        this.deleteApkFiles(anzhiDownloadInfo.getApkPath());
                        this.notifyCancelled(anzhiDownloadInfo);
                    }

                    this.releaseSlot(anzhiDownloadInfo.getAppId());
                    this.resumeNextWaiting();
                    return;
                }
            } else {
                urlRequested = false;
            }

            // A fetched URL is always persisted; with a known URL the row is only rewritten when
            // the file path changed.
            if (urlRequested) {
                if (isPathChanged) {
                    DownloadDao.getInstanceForContext(this.context).updateTaskUrl(anzhiDownloadInfo, false);
                } else {
                    DownloadDao.getInstanceForContext(this.context).updateTask(anzhiDownloadInfo, false);
                }
            } else if (isPathChanged) {
                DownloadDao.getInstanceForContext(this.context).updateLocalTask(anzhiDownloadInfo, false);
            }

            if (anzhiDownloadInfo.getState() != 2) {
                Intent request4 = new Intent();
                request4.setClassName(this.context.getPackageName(), "com.priravan.sdk.middle.manage.DaemonService");
                request4.putExtra("EXTRA_OPT", "DOWNLOAD");
                request4.putExtra("EXTRA_DOWNLOAD_APP_ID", anzhiDownloadInfo.getAppId());
                this.context.startService(request4);
            }
        }
    }

    /**
     * Creates an empty target file, at the regular path or, when fallback is true, in the cache
     * directory, and stores that ".go" path on the record.
     */
    private boolean createApkFile(AnzhiDownloadInfo info, boolean fallback) {
        boolean isCreated = false;
        String newPath = addTempSuffix(fallback
                ? this.context.getCacheDir().getAbsolutePath() + "/" + info.getAppId() + "_" + info.getPackageName() + ".apk"
                : this.getApkPath(info.getAppId(), info.getPackageName()));
        info.setApkPath(newPath);

        try {
            Logger.i("make apk path " + newPath);
            File newFile = new File(newPath);
            // Any old file is deleted first because createNewFile returns false for an existing
            // file; the new file starts at zero length.
            newFile.delete();
            isCreated = newFile.createNewFile();
            if (!isCreated) {
                this.showToast("创建目录失败", 0);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // An exception returns false without the toast shown for a plain false result.
            return false;
        }

        Logger.v("apk path " + newPath + ", isOk " + isCreated);
        return isCreated;
    }

    /**
     * Tries the regular path, then retries in the cache directory only when the first path was on
     * external storage.
     */
    private boolean ensureApkFile(AnzhiDownloadInfo info) {
        boolean isCreated = this.createApkFile(info, false);
        if (!isCreated && info.getApkPath() != null && info.getApkPath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            isCreated = this.createApkFile(info, true);
        }
        return isCreated;
    }

    /**
     * String.valueOf turns null into "null", so the result is never null; "/a/5_x.apk" becomes
     * "/a/5_x.apk.go".
     */
    public static String addTempSuffix(String path) {
        return new StringBuilder(String.valueOf(path)).append(".go").toString();
    }

    /**
     * Returns folder/appId_packageName.apk, for example ".../123_com.example.apk", using the
     * per-app folder, then the fallback folder, then the cache directory.
     */
    public final String getApkPath(long appId, String packageName) {
        File folder = new File(DownloadPaths.getDownloadPath(this.context, appId));
        if (!folder.exists()) {
            boolean created = folder.mkdirs();
            if (!created) {
                folder = new File(DownloadPaths.getFallbackDownloadPath(this.context));
                // mkdirs returns false when the folder already exists, so isDirectory is checked
                // as well.
                created = folder.mkdirs() || folder.isDirectory();
                if (!created) {
                    folder = new File(this.context.getCacheDir().getAbsolutePath());
                }
            }
        }

        String path = new StringBuilder(String.valueOf(folder.getAbsolutePath())).append("/").append(appId).append("_").append(packageName).append(".apk").toString();
        return path;
    }

    /**
     * Records with a negative id are never installed from here.
     */
    private void tryInstall(AnzhiDownloadInfo anzhiDownloadInfo) {
        if (anzhiDownloadInfo.getAppId() > 0L) {
            this.verifyAndInstall(anzhiDownloadInfo, false, true);
        }
    }

    public final boolean install(long appId, boolean isSilent) {
        AnzhiDownloadInfo info = this.getInfo(appId);
        return this.verifyAndInstall(info, false, false);
    }

    /**
     * Returns true once the file is verified, whether or not the SDK range allowed the install; a
     * missing, wrong-sized or unparsable file drops the record instead.
     */
    private boolean verifyAndInstall(AnzhiDownloadInfo anzhiDownloadInfo, boolean isSilent, boolean isAuto) {
        boolean isHandled = false;
        if (anzhiDownloadInfo != null) {
            String apkPath = anzhiDownloadInfo.getApkPath();
            // The file length must equal the expected size; a partial or oversized file is treated
            // like a missing one.
            if (FileUtil.existsAt(anzhiDownloadInfo.getApkPath()) && FileUtil.getLength(apkPath) == anzhiDownloadInfo.getFileSize()) {
                boolean isVerified = true;
                PackageInfo pinfo = this.context.getPackageManager().getPackageArchiveInfo(anzhiDownloadInfo.getApkPath(), 0);
                // An archive the package manager cannot parse is deleted, and its record removed
                // if the row exists, so the user must download it again.
                if (pinfo == null) {
                    isVerified = false;
                    this.showToast("文件有错误，请重新下载", 0);
                    (new File(anzhiDownloadInfo.getApkPath())).delete();
                    if (DownloadDao.getInstanceForContext(this.context).countWhere("aid", Long.valueOf(anzhiDownloadInfo.getAppId())) > 0) {
                        DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                        this.deleteFromCache(anzhiDownloadInfo, true);
                        this.notifyCancelled(anzhiDownloadInfo);
                    }
                }

                if (isVerified) {
                    // The install starts only when the device SDK lies within the record's min and
                    // max, inclusive.
                    if (anzhiDownloadInfo.getMinSdk() <= Build.VERSION.SDK_INT && anzhiDownloadInfo.getMaxSdk() >= Build.VERSION.SDK_INT) {
                        this.startInstall(anzhiDownloadInfo, false);
                    } else {
                        this.showToast("该软件与您的手机不匹配，无法安装", 0);
                    }
                    isHandled = true;
                }
            } else {
                Logger.w(new StringBuilder(String.valueOf(anzhiDownloadInfo.getApkPath())).append(" not founded.").toString());
                this.showToast("文件未找到，请重新下载", 0);
                if (DownloadDao.getInstanceForContext(this.context).countWhere("aid", Long.valueOf(anzhiDownloadInfo.getAppId())) > 0) {
                    DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                    this.deleteFromCache(anzhiDownloadInfo, true);
                    this.notifyCancelled(anzhiDownloadInfo);
                }
            }
        }
        return isHandled;
    }

    /**
     * Opens the system installer for the APK through a VIEW intent with the package-archive MIME
     * type.
     */
    private void startInstall(AnzhiDownloadInfo info, boolean isUninstalled) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("file://" + info.getApkPath()), "application/vnd.android.package-archive");

        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; on
            // failure the start is retried with that flag set.
            if (!(this.context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("android.intent.extra.RETURN_RESULT", true);
            this.context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                this.context.startActivity(intent);
            } catch (Exception e1) {
                Logger.printStackTrace(e1);
            }
        }
    }

    /**
     * Clears byte progress so the next download starts at offset 0; with resetPath the URL is
     * cleared as well so a new one is requested.
     */
    private static void resetProgress(AnzhiDownloadInfo info, boolean resetPath) {
        info.setCurrentBytes(0L);
        info.setRangeFrom(0L);
        if (resetPath) {
            info.setDownloadUrl("");
            info.setUrlChecked(false);
        }
    }

    /**
     * Same effect as resetProgress with resetPath true.
     */
    private static void resetInfo(AnzhiDownloadInfo info) {
        info.setCurrentBytes(0L);
        info.setRangeFrom(0L);
        info.setDownloadUrl("");
        info.setUrlChecked(false);
    }

    /**
     * For a delta the unchanged part counts as done: fileSize 100, patchSize 30, currentBytes 15
     * gives (100-30+15)/100 = 0.85; a full download uses currentBytes/fileSize.
     */
    public final float getProgress(long aid) {
        AnzhiDownloadInfo caches = this.getInfo(aid);
        // With fileSize 0 the float division yields NaN or Infinity rather than throwing.
        return caches == null ? 0.0F : (caches.isDelta() ? (float) (caches.getFileSize() - caches.getPatchSize() + caches.getCurrentBytes()) / (float) caches.getFileSize() : (float) caches.getCurrentBytes() / (float) caches.getFileSize());
    }

    /**
     * Fills the cache from the database once; after loaded is true later calls return at once.
     */
    private void loadCache(boolean forceLoad) {
        Object lock = this.lock;
        synchronized (lock) {
            if (!this.loaded.booleanValue()) {
                this.loaded = false;
                this.cachedInfos.clear();
                this.infoById.clear();
                this.pendingInserts.clear();
                this.pendingUpdates.clear();
                this.pendingDeletes.clear();
                this.completedIds.clear();
                DownloadDao manager = DownloadDao.getInstanceForContext(this.context);
                List caches = this.cachedInfos;
                Map idMap = this.infoById;
                Map packageMap = this.infoByPackage;
                Cursor cursor = manager.queryCursor(null, null, null, null);

                if (cursor != null) {
                    Logger.w("c " + cursor.getCount());
                    if (caches == null) {
                        caches = new ArrayList(cursor.getCount());
                    }

                    // Each row goes to the front, so the list ends up in reverse cursor order.
                    while (cursor.moveToNext()) {
                        AnzhiDownloadInfo info = DownloadDao.cursorToInfo(cursor);
                        // Rows in state 1 are kept in the list but not in the maps, so getInfo
                        // does not find them after a load.
                        if (idMap != null && info.getState() != 1) {
                            idMap.put(info.getAppId(), info);
                        }

                        if (packageMap != null && info.getState() != 1) {
                            packageMap.put(info.getPackageName(), info);
                        }

                        caches.add(0, info);
                    }

                    cursor.close();
                }

                for (int i = 0; i < this.cachedInfos.size(); ++i) {
                    AnzhiDownloadInfo foundInfo = (AnzhiDownloadInfo) this.cachedInfos.get(i);
                    if (foundInfo != null) {
                        Logger.i("ADD| " + foundInfo.getAppId() + ", " + foundInfo.getPackageName() + "[" + foundInfo.getVersionCode() + "], " + foundInfo.getState());
                        // Ids whose state is not 5 are collected into completedIds.
                        if (foundInfo.getState() != 5) {
                            this.completedIds.add(foundInfo.getAppId());
                        }
                    }
                }

                this.loaded = true;
            }
        }
    }

    /**
     * Loads the cache on first use, then reads only infoById, so records removed from the map are
     * invisible here.
     */
    public final AnzhiDownloadInfo getInfo(long appId) {
        this.loadCache(false);
        return (AnzhiDownloadInfo) this.infoById.get(appId);
    }

    private AnzhiDownloadInfo getInfoByPackage(String packageName) {
        this.loadCache(false);
        return (AnzhiDownloadInfo) this.infoByPackage.get(packageName);
    }

    /**
     * Queries the database directly rather than the cache; quotes are doubled, so "a'b" becomes
     * 'a''b', and the limit "0,1" returns at most the first matching row.
     */
    public final AnzhiDownloadInfo queryInfo(String packageName, int versionCode) {
        String escapedName = String.valueOf(packageName).replace("'", "''");
        List list = DownloadDao.getInstanceForContext(this.context).queryList(null, new StringBuilder("package_name='").append(escapedName).append("' and version_code=").append(versionCode).toString(), null, null, null, new StringBuilder(String.valueOf(0)).append(",").append(1).toString(), null);
        return list != null && list.size() > 0 ? (AnzhiDownloadInfo) list.get(0) : null;
    }

    /**
     * Returns null rather than a number when the id has no cached record.
     */
    public final Integer getState(long aid) {
        AnzhiDownloadInfo caches = this.getInfo(aid);
        return caches == null ? null : Integer.valueOf(caches.getState());
    }

    /**
     * Lists ids of non-silent records in state 1 or 2; copyCache never returns null, so the result
     * is a possibly empty list.
     */
    public final List getActiveIds() {
        List infos = this.copyCache();
        if (infos != null) {
            List ids = new LinkedList();

            for (AnzhiDownloadInfo caches : (List<AnzhiDownloadInfo>) infos) {
                if (caches != null && !caches.isSilent()) {
                    int state = caches.getState();
                    if (1 == state || 2 == state) {
                        ids.add(Long.valueOf(caches.getAppId()));
                    }
                }
            }

            return ids;
        } else {
            return null;
        }
    }

    /**
     * Returns a snapshot without state 5 records; stepping i back after a removal rechecks the
     * index that the next element moved into.
     */
    public final List getUnfinished(boolean dropFailed) {
        List infos = this.copyCache();

        for (int i = 0; i < infos.size(); ++i) {
            AnzhiDownloadInfo caches = (AnzhiDownloadInfo) infos.get(i);
            if (caches != null && caches.getState() == 5) {
                infos.remove(i);
                --i;
            }
        }

        return infos;
    }

    /**
     * Deletes both the final path and its ".go" partial file; the non-short-circuit | makes the
     * second delete run even after the first succeeds.
     */
    public final boolean deleteApkFiles(String apkPath) {
        boolean deleted = false;

        if (apkPath != null) {
            deleted = FileUtil.deleteFile(apkPath) | false;
        }

        String tempFile = addTempSuffix(apkPath);
        // Returns true if either file was deleted.
        return tempFile != null ? deleted | FileUtil.deleteFile(tempFile) : deleted;
    }

    /**
     * A copy, so callers can iterate while other threads change the cache.
     */
    private List copyCache() {
        this.loadCache(false);
        return new ArrayList(this.cachedInfos);
    }

    /**
     * Null and already-registered listeners are ignored.
     */
    public final void addListener(DownloadListener2 listener) {
        List lock = this.listeners;
        synchronized (lock) {
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Pauses only records with a non-negative id in state 1 or 2.
     */
    public final void pauseAll() {
        List activeList = this.getUnfinished(false);

        for (int i = 0; i < activeList.size(); ++i) {
            AnzhiDownloadInfo activeInfo = (AnzhiDownloadInfo) activeList.get(i);
            if (activeInfo.getAppId() >= 0L && (activeInfo.getState() == 1 || activeInfo.getState() == 2)) {
                this.pause(activeInfo.getAppId());
                Logger.d("Pause aid=" + activeInfo.getAppId());
            }
        }
    }

    /**
     * Returns true when a pause task was scheduled; a locked or finished record is left alone.
     */
    public final boolean pause(long aid) {
        boolean isPauseSent = false;
        AnzhiDownloadInfo entry = this.getInfo(aid);
        if (entry != null) {
            if (this.isLocked(entry.getAppId())) {
                Logger.e("aid " + entry.getAppId() + " is locked!!");
            } else {
                int state = entry.getState();
                if (state != 5) {
                    // The cache is set to 3 before the old state is checked, so a record in a
                    // state other than 1 or 2 is set to 3 without a pause task.
                    this.updateCache(entry, 3, false);
                    boolean isCanceled;
                    // A record in state 1 is paused with the cancel flag set, one in state 2
                    // without it.
                    if (1 == state) {
                        isCanceled = true;
                    } else {
                        if (2 != state) {
                            return isPauseSent;
                        }

                        isCanceled = false;
                    }

                    PauseDownloadRunnable task = new PauseDownloadRunnable(this, entry, isCanceled, true);
                    DelayedTaskExecutor.schedule(task, entry.getAppId());
                    isPauseSent = true;
                }
            }
        }

        return isPauseSent;
    }

    public final boolean resume(long appId) {
        AnzhiDownloadInfo anzhiDownloadInfo = this.getInfo(appId);
        return this.resumeDownload(anzhiDownloadInfo);
    }

    public final void removeListener(DownloadListener2 listener) {
        List lock = this.listeners;
        synchronized (lock) {
            this.listeners.remove(listener);
        }
    }

    public final void addFileListener(PackageListener packageListener) {
        List lock = this.fileListeners;
        synchronized (lock) {
            if (packageListener != null && !this.fileListeners.contains(packageListener)) {
                this.fileListeners.add(packageListener);
            }
        }
    }

    public final void removeFileListener(PackageListener listener) {
        List lock = this.fileListeners;
        synchronized (lock) {
            this.fileListeners.remove(listener);
        }
    }

    /**
     * Listeners run while fileListeners is held, so they cannot add or remove file listeners from
     * another thread during the loop; if the package cannot be read no listener is called.
     */
    public final void onPackageAdded(String packageName, boolean isSilent) {
        List lock = this.fileListeners;
        synchronized (lock) {
            PackageInfo packageInfo = null;

            try {
                // Flag 1 asks the package manager for activity details as well.
                packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 1);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }

            if (packageInfo != null) {
                for (int i = 0; i < this.fileListeners.size(); ++i) {
                    PackageListener listener = (PackageListener) this.fileListeners.get(i);
                    listener.onPackageChecked(packageInfo, isSilent);
                }
            }
        }
    }

    /**
     * Each file listener gets the removed package name through buildPrefixedKey.
     */
    public final void onPackageRemoved(String packageName, boolean isSilent) {
        List lock = this.fileListeners;
        synchronized (lock) {
            for (int i = 0; i < this.fileListeners.size(); ++i) {
                PackageListener listener = (PackageListener) this.fileListeners.get(i);
                listener.buildPrefixedKey(packageName);
            }
        }
    }

    /**
     * Listeners are copied under the lock and called outside it, so a slow listener does not block
     * registration.
     */
    void notifyStateChanged(AnzhiDownloadInfo anzhiDownloadInfo, int state) {
        if (anzhiDownloadInfo != null) {
            List snapshot = new LinkedList();
            List lock = this.listeners;
            synchronized (lock) {
                snapshot.addAll(this.listeners);
            }

            for (DownloadListener2 listener : (List<DownloadListener2>) snapshot) {
                listener.onStateChanged(anzhiDownloadInfo, state);
            }

            snapshot.clear();
            // Reaching state 5 removes the id from completedIds.
            if (state == 5) {
                this.completedIds.remove(anzhiDownloadInfo.getAppId());
            }
        }
    }

    /**
     * Same snapshot pattern as notifyStateChanged, carrying current and total bytes.
     */
    private void notifyProgress(AnzhiDownloadInfo anzhiDownloadInfo, long current, long total) {
        if (anzhiDownloadInfo != null) {
            List snapshot = new LinkedList();
            List lock = this.listeners;
            synchronized (lock) {
                snapshot.addAll(this.listeners);
            }

            for (DownloadListener2 listener : (List<DownloadListener2>) snapshot) {
                listener.onProgress(anzhiDownloadInfo, current, total);
            }

            snapshot.clear();
        }
    }

    /**
     * Listeners get onFinished; info must not be null, since its id is read at the end.
     */
    final void notifyCancelled(AnzhiDownloadInfo info) {
        List snapshot = new LinkedList();
        List lock = this.listeners;
        synchronized (lock) {
            snapshot.addAll(this.listeners);
        }

        for (DownloadListener2 listener : (List<DownloadListener2>) snapshot) {
            listener.onFinished(info);
        }

        snapshot.clear();
        this.completedIds.remove(info.getAppId());
    }

    /**
     * Persists state and byte offsets before telling listeners the state.
     */
    @Override
    public final void onDownloadStarted(AnzhiDownloadInfo anzhiDownloadInfo) {
        DownloadDao.getInstanceForContext(this.context).updateColumns("aid=" + anzhiDownloadInfo.getAppId(), new String[]{"download_state", "current_bytes", "range_from"}, new Object[]{Integer.valueOf(anzhiDownloadInfo.getState()), Long.valueOf(anzhiDownloadInfo.getCurrentBytes()), Long.valueOf(anzhiDownloadInfo.getRangeFrom())});
        this.notifyStateChanged(anzhiDownloadInfo, anzhiDownloadInfo.getState());
    }

    /**
     * Offsets are saved on every update, but listeners get progress only while the record is in
     * state 1.
     */
    @Override
    public final void onDownloadUpdated(AnzhiDownloadInfo anzhiDownloadInfo) {
        DownloadDao.getInstanceForContext(this.context).updateColumns("aid=" + anzhiDownloadInfo.getAppId(), new String[]{"current_bytes", "range_from"}, new Object[]{Long.valueOf(anzhiDownloadInfo.getCurrentBytes()), Long.valueOf(anzhiDownloadInfo.getRangeFrom())});
        if (anzhiDownloadInfo.getState() == 1) {
            this.notifyProgress(anzhiDownloadInfo, anzhiDownloadInfo.getCurrentBytes(), anzhiDownloadInfo.getFileSize());
        }
    }

    /**
     * Runs under the app's lock, so pause and resume are refused until the patch, rename, state
     * write and slot release are done.
     */
    @Override
    public final void onDownloadCompleted(AnzhiDownloadInfo anzhiDownloadInfo) {
        Logger.i("onDownloadComplete " + anzhiDownloadInfo.getAppId() + ", isSilent " + anzhiDownloadInfo.isSilent());
        this.lockApp(anzhiDownloadInfo.getAppId());

        try {
            // Delta downloads with a positive id must be patched into a full APK before they count
            // as finished.
            if (anzhiDownloadInfo.isDelta() && anzhiDownloadInfo.getAppId() > 0L) {
                // If the ".tmp" output would go to external storage and free space there is below
                // the full file size, the record goes to state 8 and its slot is freed.
                if (new StringBuilder(String.valueOf(anzhiDownloadInfo.getApkPath())).append(".tmp").toString()
                        .startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) && FileUtil.getExternalAvailableSize() < anzhiDownloadInfo.getFileSize()) {
                    if (DownloadDao.getInstanceForContext(this.context).updateIntWhere("download_state", 8, "aid", new Object[]{Long.valueOf(anzhiDownloadInfo.getAppId())}) > 0) {
                        this.updateCache(anzhiDownloadInfo, 8, true);
                        this.notifyStateChanged(anzhiDownloadInfo, 8);
                    }

                    this.releaseSlot(anzhiDownloadInfo.getAppId());
                    this.resumeNextWaiting();
                    TaskRunner.execute(new StartModeTwoTask(this, anzhiDownloadInfo));
                    this.showToast("SD卡存储空间不足，请释放空间", 0);
                    return;
                }

                // State 9 is written before patching, so listeners see it while applyDelta runs.
                if (DownloadDao.getInstanceForContext(this.context).updateIntWhere("download_state", 9, "aid", new Object[]{Long.valueOf(anzhiDownloadInfo.getAppId())}) > 0) {
                    this.updateCache(anzhiDownloadInfo, 9, true);
                    this.notifyStateChanged(anzhiDownloadInfo, 9);
                }

                String errDeltaInfo = this.applyDelta(anzhiDownloadInfo);
                // A failed patch resets the record to state 4 with error code 7; listeners get the
                // copy taken before the reset, which still has the old URL and offsets.
                if (errDeltaInfo != null) {
                    Logger.w(errDeltaInfo);
                    anzhiDownloadInfo.setErrorCode(7);
                    anzhiDownloadInfo.addErrorInfo(-1, "", errDeltaInfo, NetworkManager.getInstance(this.context).getApnInfo());
                    AnzhiDownloadInfo original = anzhiDownloadInfo.copy();
                    resetInfo(anzhiDownloadInfo);
                    anzhiDownloadInfo.setState(4);
                    if (DownloadDao.getInstanceForContext(this.context).updateTask(anzhiDownloadInfo, true) > 0) {
                        DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                        this.updateCache(anzhiDownloadInfo, 4, true);
                        this.notifyStateChanged(anzhiDownloadInfo, 4);
                    }

                    this.releaseSlot(anzhiDownloadInfo.getAppId());
                    this.resumeNextWaiting();
                    this.notifyAsync(original);
                    this.showToast("文件合并失败，请重新下载", 0);
                    return;
                }
            }

            String fileNew = anzhiDownloadInfo.getApkPath();
            // The ".go" suffix is cut off (3 characters) and the file renamed; an existing file at
            // the final name is deleted first.
            if (fileNew.endsWith(".go")) {
                File oldFile = new File(fileNew);
                fileNew.substring(fileNew.lastIndexOf(47) + 1);
                fileNew = fileNew.substring(0, fileNew.length() - 3);
                Logger.d("Rename old path to " + fileNew);

                File renamedFile = new File(fileNew);
                if (renamedFile.exists()) {
                    renamedFile.delete();
                }

                if (oldFile.renameTo(renamedFile)) {
                    BaseDao database = DownloadDao.getInstanceForContext(this.context);
                    Object[] whereArgs = {anzhiDownloadInfo.getAppId()};
                    // Writes the final path to the row and, only if a row changed, to the cached
                    // record as well.
                    if ((whereArgs != null && whereArgs.length == 0 ? 0 : database.updateStringColumn("apk_path", fileNew, BaseDao.buildWhere("aid", whereArgs))) > 0) {
                        AnzhiDownloadInfo cacheInfo = (AnzhiDownloadInfo) this.infoById.get(anzhiDownloadInfo.getAppId());
                        if (cacheInfo != null) {
                            cacheInfo.setApkPath(fileNew);
                        }
                    }
                }
            }

            // Files in the app's cache directory get mode 604, readable by other users, because
            // the install intent hands only the path to another app.
            if (fileNew != null && fileNew.startsWith(this.context.getCacheDir().getAbsolutePath())) {
                try {
                    String chmodCommand = "chmod 604 " + fileNew;
                    Process chmodProcess = Runtime.getRuntime().exec(chmodCommand);
                    try {
                        chmodProcess.waitFor();
                    } finally {
                        chmodProcess.getInputStream().close();
                        chmodProcess.getErrorStream().close();
                        chmodProcess.getOutputStream().close();
                        chmodProcess.destroy();
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                } catch (Throwable e) {
                    Logger.printStackTrace(e);
                }
            }

            // The cache moves to 5 only if the database row was updated.
            int rows = DownloadDao.getInstanceForContext(this.context).updateIntWhere("download_state", 5, "aid", new Object[]{Long.valueOf(anzhiDownloadInfo.getAppId())});
            Logger.i("onDownloadComplete update state " + anzhiDownloadInfo.getAppId() + " ,rows " + rows);
            if (rows > 0) {
                this.updateCache(anzhiDownloadInfo, 5, true);
                this.notifyStateChanged(anzhiDownloadInfo, 5);
            }

            this.releaseSlot(anzhiDownloadInfo.getAppId());
            this.resumeNextWaiting();
            // The slot is released and the next waiting record started before StartModeOneTask
            // runs in the background.
            TaskRunner.execute(new StartModeOneTask(this, anzhiDownloadInfo));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            // The lock is released before the install step below, so install runs unlocked.
            this.unlockApp(anzhiDownloadInfo.getAppId());
        }

        // Silent downloads are not installed; their silent flag is cleared in memory and in the
        // row.
        if (anzhiDownloadInfo.isSilent()) {
            anzhiDownloadInfo.setSilent(false);
            DownloadDao.getInstanceForContext(this.context).updateIntBySelection("from_silent", 0, "aid=" + anzhiDownloadInfo.getAppId());
        } else {
            this.tryInstall(anzhiDownloadInfo);
        }
    }

    /**
     * Changes state only for records still in state 1; the slot release, next start and async
     * notice happen in every case.
     */
    @Override
    public final void onDownloadFailed(AnzhiDownloadInfo anzhiDownloadInfo) {
        AnzhiDownloadInfo original = null;
        if (1 == anzhiDownloadInfo.getState()) {
            // Error codes 3, 8, 11 and 12 clear offsets and URL and move the record to state 4,
            // deleting its thread rows.
            if (anzhiDownloadInfo.getErrorCode() == 3 || anzhiDownloadInfo.getErrorCode() == 8 || anzhiDownloadInfo.getErrorCode() == 12 || anzhiDownloadInfo.getErrorCode() == 11) {
                resetProgress(anzhiDownloadInfo, true);
                anzhiDownloadInfo.setState(4);
                if (DownloadDao.getInstanceForContext(this.context).updateTask(anzhiDownloadInfo, true) > 0) {
                    DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                    this.updateCache(anzhiDownloadInfo, 4, true);
                    this.notifyStateChanged(anzhiDownloadInfo, 4);
                }
            } else if (anzhiDownloadInfo.getErrorCode() == 7) {
                original = anzhiDownloadInfo.copy();
                resetInfo(anzhiDownloadInfo);
                anzhiDownloadInfo.setState(4);
                if (DownloadDao.getInstanceForContext(this.context).updateTask(anzhiDownloadInfo, true) > 0) {
                    DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(anzhiDownloadInfo.getAppId());
                    this.updateCache(anzhiDownloadInfo, 4, true);
                    this.notifyStateChanged(anzhiDownloadInfo, 4);
                }
            } else if (anzhiDownloadInfo.getErrorCode() == 9) {
                anzhiDownloadInfo.addErrorInfo(-1, "", "No storage space, download path is " + anzhiDownloadInfo.getApkPath(), NetworkManager.getInstance(this.context).getApnInfo());
                original = anzhiDownloadInfo.copy();
                anzhiDownloadInfo.setApkPath((String) null);
                // Listeners are told of state 3 twice: after the pre-update and again after the
                // confirmed update.
                this.updateCache(anzhiDownloadInfo, 3, false);
                this.notifyStateChanged(anzhiDownloadInfo, 3);
                if (DownloadDao.getInstanceForContext(this.context).updateTask(anzhiDownloadInfo, true) > 0) {
                    this.updateCache(anzhiDownloadInfo, 3, true);
                    this.notifyStateChanged(anzhiDownloadInfo, 3);
                }
            } else {
                // Any other error only writes state 4 to the row and leaves offsets and URL as
                // they were.
                if (DownloadDao.getInstanceForContext(this.context).updateIntWhere("download_state", 4, "aid", new Object[]{Long.valueOf(anzhiDownloadInfo.getAppId())}) > 0) {
                    this.updateCache(anzhiDownloadInfo, 4, true);
                    this.notifyStateChanged(anzhiDownloadInfo, 4);
                }
            }
        }

        this.releaseSlot(anzhiDownloadInfo.getAppId());
        this.resumeNextWaiting();
        // The copy is sent when one was taken, otherwise the live record.
        this.notifyAsync(original != null ? original : anzhiDownloadInfo);
    }

    /**
     * Turns a downloaded delta into the full APK at the same path; returns null on success or an
     * error message.
     */
    private String applyDelta(AnzhiDownloadInfo info) {
        String errMsg = null;
        String apkPath = info.getApkPath();
        // A file already at full size means the patch was done before, so success is returned
        // without patching.
        if (FileUtil.getLength(apkPath) == info.getFileSize()) {
            Logger.w("other thread had PatchDelta! " + info.getSourceUrl());
            return errMsg;
        }

        boolean installed = false;
        ApplicationInfo valid = null;
        try {
            // getApplicationInfo throws when the package is not installed; valid then stays null
            // and the error branch below is taken.
            valid = this.context.getPackageManager().getApplicationInfo(info.getPackageName(), 1);
        } catch (Exception e) {
            // the old version is not installed
        }

        if (valid != null) {
            installed = true;
        }

        Logger.i(">>> doPatchDelta installed:" + installed + ", apkPath " + apkPath);
        if (installed && valid.publicSourceDir != null) {
            String oldPath = valid.publicSourceDir;
            Logger.i(">>> oldPath:" + oldPath);
            String newPath = info.getApkPath() + ".tmp";
            File newFile = new File(newPath);
            if (newFile.exists()) {
                newFile.delete();
            }

            try {
                // Patches the installed APK with the downloaded delta at apkPath, writing the
                // result to the ".tmp" path.
                BSDiff.getInstance(this.context).applyPatch(oldPath, newPath, apkPath);
            } catch (Throwable e) {
                errMsg = e.getMessage();
            }

            // A missing or wrong-sized result returns an error, keeping any message the patcher
            // threw.
            if (!newFile.exists()) {
                if (errMsg == null) {
                    errMsg = "NewFile " + newPath + " cannot be found after patch!";
                }
                return errMsg;
            }

            if (newFile.length() != info.getFileSize()) {
                if (errMsg == null) {
                    errMsg = "NewFile " + newPath + " size " + newFile.length() + ", expected " + info.getFileSize();
                }
                return errMsg;
            }

            // Only a correctly sized result replaces the delta file at apkPath.
            File toDelete = new File(apkPath);
            toDelete.delete();
            newFile.renameTo(toDelete);
            return null;
        } else {
            errMsg = "Installed " + info.getPackageName() + " cannot be found now!";
            return errMsg;
        }
    }

    /**
     * The cache is pre-updated to 3 first; the confirmed update, the notice and the slot release
     * happen only if the row was written.
     */
    @Override
    public final void onDownloadCanceled(AnzhiDownloadInfo anzhiDownloadInfo) {
        this.updateCache(anzhiDownloadInfo, 3, false);
        int rows = DownloadDao.getInstanceForContext(this.context).updateIntWhere("download_state", 3, "aid", new Object[]{Long.valueOf(anzhiDownloadInfo.getAppId())});
        if (rows > 0) {
            this.updateCache(anzhiDownloadInfo, 3, true);
            this.notifyStateChanged(anzhiDownloadInfo, 3);
            this.releaseSlot(anzhiDownloadInfo.getAppId());
        }
    }

    /**
     * Hands the record to StartModeZeroTask on the background runner and returns at once.
     */
    public final void notifyAsync(AnzhiDownloadInfo anzhiDownloadInfo) {
        TaskRunner.execute(new StartModeZeroTask(this, anzhiDownloadInfo));
    }

    /**
     * True when there is no connectivity service, no active network, the network is not connected,
     * or the lookup throws.
     */
    public final boolean isNetworkUnavailable() {
        NetworkInfo networkInfo = null;
        ConnectivityManager managers = null;

        try {
            managers = (ConnectivityManager) this.context.getSystemService("connectivity");
            if (managers != null) {
                networkInfo = managers.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            networkInfo = null;
        }

        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * An exact package and version match removes that download; otherwise a cached record for the
     * package is checked on a separate ApkIntegrityCheckThread.
     */
    public final void onPackageInstalled(String packageName, PackageInfo packageInfo) {
        AnzhiDownloadInfo oldInfo = this.queryInfo(packageName, packageInfo.versionCode);
        if (oldInfo != null) {
            this.removeDownload(oldInfo);
        } else {
            AnzhiDownloadInfo packageEntry = this.getInfoByPackage(packageName);
            if (packageEntry != null) {
                ApkIntegrityCheckThread checker = new ApkIntegrityCheckThread(this, packageName, packageEntry);
                checker.start();
            }
        }
    }

    /**
     * Posts the toast to the handler's thread; the runnable is always given 0 as its duration
     * value.
     */
    public final void showToast(String tips, int len) {
        if (this.handler != null) {
            ShowToastRunnable showRunnable = new ShowToastRunnable(this, tips, 0);
            this.handler.post(showRunnable);
        }
    }

}
