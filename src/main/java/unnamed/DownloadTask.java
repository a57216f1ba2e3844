/*
 * Runs one download split into byte ranges that several DownloadThread workers fetch in parallel,
 * keeping each range as a ThreadInfo record persisted through ThreadInfoDao. startDownload takes a
 * per-id lock in a static map, then either resumes the stored records or cuts the remaining bytes
 * into fresh ranges. Workers report back through the Callback methods, which update shared state
 * in threadInfos, runningThreadCount and pendingQueue. Workers that finish early are reused to
 * take half of the largest remaining range. Only the last active worker turns the overall result
 * into a complete, error, pause or cancel event on DownloadListener2.
 */
package unnamed;

import android.content.Context;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadTask extends Task implements DownloadThread.Callback {
    /**
     * Milliseconds between throttled progress reports, compared against System.currentTimeMillis
     * in shouldReportProgress.
     */
    private static final int SPEED_REPORT_INTERVAL = 1500;
    /**
     * 524,288 bytes: a remaining range must be larger than this to be split for a helper, and a
     * download smaller than this gets a single range.
     */
    private static final int MAX_THREAD_ADD_HELP_RANGE = 512 * 1024;
    /**
     * Shared by all instances and keyed by the id from getStartTime, so at most one task per id
     * runs startDownload at a time; always accessed under its own monitor.
     */
    private static Map<Long, DownloadTask> downloadLocks = new HashMap<Long, DownloadTask>(5);
    private DownloadListener2 listener;
    /**
     * Time of the last progress callback; written by worker threads in resumeThread.
     */
    private volatile long lastUpdateTime;
    private TaskCallback callback;
    private boolean forceComplete = false;
    private List<ThreadInfo> threadInfos = new ArrayList<ThreadInfo>(5);
    private boolean silent = false;
    private int maxThreadCount = 0;
    /**
     * Changed only through the synchronized increase/decrease methods, but read unsynchronized
     * when deciding whether to start or queue a range.
     */
    private volatile int runningThreadCount = 0;//正在下载线程数量
    /**
     * Ranges waiting for a free worker slot; assignHelperThread takes from here before splitting a
     * running range.
     */
    private LinkedBlockingQueue<ThreadInfo> pendingQueue = new LinkedBlockingQueue<ThreadInfo>();
    /**
     * Process-wide thread reduction from calcThreadLimitByMemory; -1 means not yet computed, and
     * startDownload fills it before calcMaxThreads reads it.
     */
    private static int cachedThreadLimit = -1;
    private boolean cancelledByUser = false;
    private Context context;
    private AnzhiDownloadInfo downloadInfo;

    public DownloadTask(Context context, AnzhiDownloadInfo info) {
        this(context, info, false);
    }

    public DownloadTask(Context context, AnzhiDownloadInfo info, boolean isSilent) {
        this.context = context;
        downloadInfo = info;
        silent = isSilent;
        Logger.debug("Download thread " + this + " created, appId=" + info.getStartTime() + ", isSilent=" + isSilent);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadFinished((Void) result);
    }

    @Override
    protected Object doInBackground() {
        return runDownload();
    }

    @Override
    public String toString() {
        return getClass().getName() + '@' + Integer.toHexString(hashCode()) + (downloadInfo != null ? ",appId=" + downloadInfo.getStartTime() : "");
    }

    /**
     * The value from getStartTime serves as the download id everywhere: lock key, DAO query "aid="
     * and the aid on every ThreadInfo.
     */
    public long getAppId() {
        return downloadInfo.getStartTime();
    }

    public long getTotalBytes() {
        // a delta download fetches the patch, else the whole file (as DownloadManager2.getProgress counts)
        return downloadInfo.isDelta() ? downloadInfo.getPatchSize() : downloadInfo.getTotalSize();
    }

    private int calcMaxThreads() {
        // Base of 3 workers on WAP and 5 otherwise, minus the memory reduction. For example, a
        // non-WAP network with a reduction of 2 gives 3; below 600,000 total bytes it is forced to
        // 1. The result is clamped to at least 1.
        int maxThreadCount = (isWapNetwork(NetworkManager.getInstance(context).getNetworkInfo()) ? 3 : 5) - cachedThreadLimit;
        if (getTotalBytes() < 600000L) {
            maxThreadCount = 1;
        }
        return maxThreadCount < 1 ? 1 : maxThreadCount;
    }

    private static int calcThreadLimitByMemory() {
        // Larger totals mean fewer workers removed: above 1024 none, above 512 two, above 256
        // three, otherwise four.
        int totalSize = ApkSignatureUtil.getTotalMemory();
        if (totalSize > 1024) {//不减线程数
            return 0;
        } else if (totalSize > 512) {
            return 2;
        } else if (totalSize > 256) {
            return 3;
        } else {
            return 4;
        }
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Returns true only for the CMWAP, CTWAP and UNIWAP APN types; a null argument gives false.
     */
    public boolean isWapNetwork(ApnInfo networkInfo) {
        boolean isWap = false;
        if (networkInfo != null) {
            if (networkInfo.getApnType() != ApnType.WIFI
                    && networkInfo.getApnType() != ApnType.OTHER
                    && networkInfo.getApnType() != ApnType.NONE) {
                // For mobile APN types with an empty name, the network info is read again from
                // NetworkManager before the WAP check.
                if (networkInfo.name == null || networkInfo.name.equals("")) {
                    networkInfo = NetworkManager.getInstance(context).getNetworkInfo();
                }
            }
            if (networkInfo != null) {
                if (networkInfo.getApnType() == ApnType.CMWAP
                        || networkInfo.getApnType() == ApnType.CTWAP
                        || networkInfo.getApnType() == ApnType.UNIWAP) {
                    isWap = true;
                }
            }
        }
        return isWap;
    }

    public String appendNetworkParams(String url) {
        String netTypeName = NetworkManager.getInstance(context).getNetType().name();
        if (!StringUtils.isEmpty(netTypeName)) {
            String encoded;
            try {
                encoded = URLEncoder.encode(netTypeName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.exception(e);
                // The one-argument encode uses the platform default charset.
                encoded = URLEncoder.encode(netTypeName);
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            urlBuilder.append(url.indexOf('?') != -1 ? '&' : '?');
            urlBuilder.append("vcode=").append(DownloadPaths.getSize());
            urlBuilder.append("&nettype=").append(encoded);
            urlBuilder.append("&wap=").append(NetworkManager.getInstance(context).getWapType());
            // The space removal applies to the whole built URL, not just to the appended
            // parameters.
            url = urlBuilder.toString().replace(" ", "");
        }
        return url;
    }

    private boolean lockDownloadId(long aid1) {
        // Polls the shared map up to 1000 times with a 20 ms sleep between tries, so it waits
        // about 20 seconds before giving up. The sleep happens outside the monitor so the holder
        // can release meanwhile. Returns true once this task has been stored under the id, and
        // false on timeout.
        boolean hasSameAid = true;
        //线程同步
        long retryCompareCnt = 0;
        while (retryCompareCnt++ < 1000) {
            synchronized (downloadLocks) {
                hasSameAid = false;
                Set<Long> apps = downloadLocks.keySet();
                for (Long aid : apps) {
                    if (aid == aid1) {//downloadLocks中不能有同一个aid
                        hasSameAid = true;
                        break;
                    }
                }
                if (!hasSameAid) {
                    Logger.debug("Put lock aid " + downloadInfo.getStartTime() + " " + this);
                    downloadLocks.put(aid1, this);
                    break;
                }
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Logger.exception(e);
            }
        }
        return !hasSameAid;
    }

    private void unlockDownloadId(long aid) {
        // Only removes the entry when it maps to this task, so a late unlock from another task
        // cannot release a lock it does not hold.
        synchronized (downloadLocks) {
            DownloadTask t = downloadLocks.get(aid);
            if (t == this) {
                downloadLocks.remove(aid);
                Logger.debug(" sDownloadLocks.remove " + t + ", me " + this + " " + downloadInfo.getStartTime());
            } else if (t != null) {
                Logger.warn("Ignored unlockDownloadId ! diff obj " + t + ", me " + this + " " + downloadInfo.getStartTime());
            }
        }
        // Every unlock also runs the base Task cancel on this task; all final paths (complete,
        // error, pause, abort) end here.
        synchronized (this) {
            super.cancel();
        }
    }

    public void unlockSelf() {
        unlockDownloadId(downloadInfo.getStartTime());
    }

    public void startDownload() {
        if (downloadInfo != null && context != null) {
            // Lowers the calling thread's priority to 10 on the Android scale before doing any
            // work.
            android.os.Process.setThreadPriority(10);
            // Returning here leaves the task untouched; no listener callback is made on lock
            // timeout.
            if (!lockDownloadId(getAppId())) {
                Logger.trace("Locked timeout,returned! " + this);
                return;
            }
            // 2: waiting, 5: downloaded
            if (downloadInfo.getState() == 2
                    || downloadInfo.getState() == 5) {
                Logger.trace("Download state is waiting or downloaded,returned! " + this);
                unlockDownloadId(getAppId());
                return;
            }
            // Memory is checked once per process; later tasks reuse the cached reduction.
            if (cachedThreadLimit == -1) {
                cachedThreadLimit = calcThreadLimitByMemory();
            }
            downloadInfo.startProgress();
            downloadInfo.setState(1);
            listener.onStart(downloadInfo);
            maxThreadCount = calcMaxThreads();
            Logger.debug("mMaxThreadCnt " + maxThreadCount);
            // Bytes already on disk. The remainder decides among three outcomes: nothing left
            // (complete at once), some left (resume or split), or negative (error).
            long currentSize = downloadInfo.getStartOffset();
            long remainedSize = getTotalBytes() - currentSize;
            Logger.debug("currentBytes: " + currentSize + ", expectedBytes: " + remainedSize);

            if (remainedSize == 0) { // Downloaded
                if (listener != null) {
                    if (!isCancelled()) {
                        listener.onComplete(downloadInfo);
                    } else {
                        Logger.debug(android.os.Process.myTid() + " completed but canceled");
                    }
                }
                unlockDownloadId(getAppId());
            } else if (remainedSize > 0) {
                String selectStr = "aid=" + downloadInfo.getStartTime();
                // Stored ranges for this id decide between resuming earlier work and creating a
                // new split.
                List<ThreadInfo> threadInfos = ThreadInfoDao.getInstance(context).query(selectStr, null, null, null);
                Logger.trace("threadInfos " + threadInfos);
                if (threadInfos == null || threadInfos.size() == 0) {
                    // Records the bytes already downloaded as a finished pseudo-range with thread
                    // id -1. Without it, syncDownloadedBytes would sum only the new ranges, and
                    // progress would restart from zero.
                    if (currentSize > 0) {
                        ThreadInfo threadInfo = new ThreadInfo();
                        threadInfo.setAid(downloadInfo.getStartTime());
                        threadInfo.setThreadId(-1);
                        threadInfo.setCurrentBytes(currentSize);
                        threadInfo.setRangeFrom(0);
                        threadInfo.setRangeTo(currentSize - 1);
                        threadInfo.setThreadSize(currentSize);
                        threadInfo.setState(5);
                        ThreadInfoDao.getInstance(context).insertThread(threadInfo);
                        this.threadInfos.add(threadInfo);
                    }
                    // Example: 3,000,000 remaining bytes, currentSize 0 and 5 threads give divider
                    // 600,000. Ranges then start at i*600,001, so the ranges are 0–600,000,
                    // 600,001–1,200,001 and so on. The last one, 2,400,004–2,999,999, is clamped
                    // by Math.min to the final byte, for a total of exactly 3,000,000.
                    long divider = remainedSize;
                    if (remainedSize > MAX_THREAD_ADD_HELP_RANGE) {
                        divider = remainedSize / maxThreadCount;
                    } else {
                        // Small remainders are downloaded by one worker regardless of the computed
                        // thread count.
                        maxThreadCount = 1;
                    }
                    for (int i = 0; i < maxThreadCount; i++) {
                        ThreadInfo threadInfo = new ThreadInfo();
                        threadInfo.setAid(downloadInfo.getStartTime());
                        threadInfo.setThreadId(i);
                        threadInfo.setCurrentBytes(0);
                        threadInfo.setRangeFrom(i * (divider + 1) + currentSize);
                        threadInfo.setRangeTo(Math.min(getTotalBytes() - 1, threadInfo.getRangeFrom() + divider));
                        threadInfo.setThreadSize(threadInfo.getRangeTo() - threadInfo.getRangeFrom() + 1);
                        // Each range is persisted before its worker starts, so a later resume can
                        // find it by aid.
                        ThreadInfoDao.getInstance(context).insertThread(threadInfo);
                        synchronized (this.threadInfos) {
                            this.threadInfos.add(threadInfo);
                        }
                        startThread(threadInfo);
                    }
                } else {
                    boolean shouldDownload = false;
                    // Every stored record, finished or not, goes into threadInfos so the byte sum
                    // covers the whole file.
                    for (ThreadInfo threadInfo : threadInfos) {
                        Logger.debug("find exist threadinfo " + threadInfo);
                        synchronized (this.threadInfos) {
                            this.threadInfos.add(threadInfo);
                        }
                        Logger.trace("threadInfo.getState() " + threadInfo.getState());
                        if (threadInfo.getState() != 5) {//此线程没有下完
                            shouldDownload = true;
                            // Unfinished ranges beyond the worker limit wait in pendingQueue for
                            // assignHelperThread.
                            if (maxThreadCount <= runningThreadCount) {
                                pendingQueue.offer(threadInfo);
                                Logger.debug(threadInfo + " over maxthreadcount, add to Queue!");
                            } else {
                                threadInfo.setState(1);
                                startThread(threadInfo);
                            }
                        }
                    }
                    Logger.trace("hasToDownload " + shouldDownload);
                    if (!shouldDownload) { // All threads downloaded
                        //丢掉这些线程，调用startDownload
                        ThreadInfoDao.getInstance(context).deleteByAid(downloadInfo.getStartTime());
                        synchronized (this.threadInfos) {
                            this.threadInfos.clear();
                        }
                        synchronized (downloadLocks) {
                            downloadLocks.remove(downloadInfo.getStartTime());
                        }
                        startDownload();
                    } else {
                        // Refreshes the offset from the resumed records, then uses any free worker
                        // slots to split large running ranges or start queued ones.
                        syncDownloadedBytes();
                        if (maxThreadCount > runningThreadCount) {
                            Logger.debug("Do not reach maxthreadcount, start to help others!");
                            for (int i = 0; i < maxThreadCount - runningThreadCount; i++) {
                                assignHelperThread(null);
                            }
                        }
                    }
                }
                Logger.info("start download DownloadInfo  " + downloadInfo.getStartTime() + "/" + downloadInfo.getStartOffset() +
                        "/" + downloadInfo.getState() + "/" + downloadInfo.getTotalBytes()
                        + "/" + downloadInfo.getFileLength());
            } else {
                String path = downloadInfo.getDownloadDir();
                // Marks the info with thread count 3 and records a generic error with offset,
                // size, directory and file length before notifying the listener.
                downloadInfo.setThreadCount(3);
                downloadInfo.addGenericError("The download bytes is incorrect when start download!"
                        + " CurrentBytes:" + downloadInfo.getStartOffset() + "\tTotalbytes:" + getTotalBytes()
                        + ", Dir:" + path + ", Len:" + FileUtil.getFileLength(path), NetworkManager.getInstance(context).getNetworkInfo());
                listener.onError(downloadInfo);
                unlockDownloadId(getAppId());
            }
        }
    }

    private void syncDownloadedBytes() {
        // Offset is the sum of current bytes over all ranges, including the pre-existing -1
        // record. Callers hold the threadInfos lock where concurrent changes are possible.
        long downloads = 0;
        for (ThreadInfo threadInfo : threadInfos) {
            downloads += threadInfo.getCurrentBytes();
        }
        downloadInfo.setStartOffset(downloads);
    }

    private boolean startThread(ThreadInfo threadInfo) {
        // The worker is started before the count is raised, so a very fast failure callback can
        // decrement first.
        new DownloadThread(context, threadInfo, downloadInfo, this, silent).start();
        increaseRunningCount();
        return true;
    }

    private synchronized void increaseRunningCount() {
        runningThreadCount++;
    }

    private synchronized void decreaseRunningCount() {
        runningThreadCount--;
    }

    private boolean verifyDownloadBytes() {
        // forceComplete bypasses the size check. Otherwise the summed offset must equal
        // getTotalBytes, and a mismatch reports an error to the listener.
        String path = downloadInfo.getDownloadDir();
        if (forceComplete) {
            return forceComplete;
        } else if (downloadInfo.getStartOffset() != getTotalBytes()) {
            Logger.trace("the download bytes is incorrect! "
                    + downloadInfo.getStartOffset() + "/" + getTotalBytes() + "/" + FileUtil.getFileLength(path));
            if (listener != null) {
                downloadInfo.setThreadCount(3);
                listener.onError(downloadInfo);
            }
            return false;
        } else {
            return true;
        }
    }

    private boolean shouldReportProgress() {
        // Recomputes the offset under the list lock, then decides. An offset beyond the total
        // cancels and reports an error. Reaching the total always reports, so the final 100% is
        // never throttled. Otherwise it reports only if more than 1500 ms have passed.
        synchronized (threadInfos) {
            syncDownloadedBytes();//此方法不synchronize，就只能synchronize 退出本方法
        }
        if (downloadInfo.getStartOffset() > getTotalBytes()) {
            cancel();
            verifyDownloadBytes();
            return false;
        } else if ((downloadInfo.getStartOffset() == getTotalBytes()) || (System.currentTimeMillis() - lastUpdateTime > SPEED_REPORT_INTERVAL)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean execute() {
        // Unlike doInBackground, this path runs the whole startDownload on the calling thread
        // after moving from PENDING to RUNNING.
        switch (state) {
            case RUNNING:
                Logger.trace("Cannot execute task: the task is already running.");
                return false;
            case FINISHED:
                Logger.trace("Cannot execute task: the task has already been executed (a task can be executed only once)");
                return false;
            case PENDING:
                break;
            case CANCELLED:
                onCancelled();
                return false;
        }
        state = Status.RUNNING;
        runDownload();
        return true;
    }

    protected Void runDownload() {
        startDownload();
        return null;
    }

    protected void onDownloadFinished(Void result) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onCancelled() {
        onDownloadFinished(null);
    }

    @Override
    public boolean matches(Object... objects) {//param is long, it will be aid
        return (objects != null && objects.length > 0 && objects[0] instanceof Long && (Long) objects[0] == downloadInfo.getStartTime());
    }

    @Override
    public void cancel() {
        synchronized (this) {
            super.cancel();
        }
        try {
            if (downloadInfo != null) {
                unlockDownloadId(downloadInfo.getStartTime());
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public boolean isCancelled() {
        // Reads the base Task state under this task's monitor, the same monitor that cancel and
        // unlockDownloadId use.
        synchronized (this) {
            if (state == Status.CANCELLED) {
                Logger.warn(downloadInfo.getStartTime() + "shouldCancel mStatus " + state);
                return true;
            }
            return state == Status.CANCELLED;
        }
    }

    /**
     * Unchecked exception type with no members.
     */
    static class CancelException extends RuntimeException {
    }

    /**
     * Writes into a file at a chosen offset, so that several ranges can fill one file.
     */
    static class FileWriter2 {
        private RandomAccessFile file = null;

        /**
         * Creates the file if it is missing and opens it read-write before seeking. A failed open
         * surfaces as an IOException instead of a null file. writeBytes needs a successful openAt
         * first.
         */
        void openAt(long offset, String path) throws IOException {
            file = createFile(path);
            if (file == null) {
                throw new IOException();
            }
            file.seek(offset);
        }

        private RandomAccessFile createFile(String path) {
            File f = new File(path);
            RandomAccessFile newFile = null;
            try {
                f.createNewFile(); // Don't check return value
                newFile = new RandomAccessFile(f, "rw");
            } catch (IOException e) {
                Logger.exception(e);
            }
            return newFile;
        }

        void writeBytes(byte[] buffer, int count) throws IOException {
            file.write(buffer, 0, count);
        }

        /**
         * Safe to call repeatedly, since the handle is cleared after closing.
         */
        void closeFile() throws IOException {
            if (file != null) {
                file.close();
                file = null;
            }
        }
    }

    public void finishDownloadInfo() {
        // Resets progress and speed only when the info reports its progress as invalid; otherwise
        // it is left as is.
        synchronized (downloadInfo) {
            if (downloadInfo.isProgressValid()) {
                return;
            }
            downloadInfo.resetProgress();
            downloadInfo.resetSpeed();
        }
    }

    public void updateThreadState(ThreadInfo info) {
        // State is set to running under the list lock so the scans in the callbacks see a
        // consistent value, then persisted.
        synchronized (threadInfos) {
            info.setState(1);
        }
        ThreadInfoDao.getInstance(context).updateState(info);
    }

    public void resumeThread(ThreadInfo threadInfo) {
        // Persistence and listener calls are throttled through shouldReportProgress, so the DAO
        // update and onProgress run at most about every 1.5 seconds, plus once on completion.
        threadInfo.setState(1);
        if (shouldReportProgress()) {
            if (ThreadInfoDao.getInstance(context).updateThread(threadInfo, false) < 1) {
                Logger.warn(" thread table update process failed! " + threadInfo);
            }
            lastUpdateTime = System.currentTimeMillis();
            listener.onProgress(downloadInfo);
        }
        // An info state of 2 stops the whole download through cancel, which also releases the id
        // lock.
        if (downloadInfo.getState() == 2) { // user cancelled
            Logger.trace("download state is waiting,canceled! " + this);
            cancel();
        }
    }

    /**
     * 判断是否有某个线程下完了，如果有，就尝试均分这个最大的线程
     */
    public boolean assignHelperThread(DownloadThread toHelpThread) {
        // Queued ranges take priority over splitting: first a pendingQueue entry, otherwise the
        // running range with the largest remaining span. During the same scan, failed ranges
        // (state 4) are restarted if a slot is free or queued otherwise. The scan may queue them,
        // so the queue is polled again when no running range was found.
        boolean needStartNewThread = false;
        long gap = 0;

        ThreadInfo tohelpThreadInfo = null;
        synchronized (this) {//需要同步，否则多次assignHelperThread可能会帮助一个Thread
            ThreadInfo e;
            boolean fromQueue = false;
            if ((e = pendingQueue.poll()) == null) {
                long maxRemain = 0;
                for (ThreadInfo threadInfo : threadInfos) {
                    if (threadInfo.getState() == 1) {
                        Logger.info(threadInfo + " require download " + (threadInfo.getRangeTo() - threadInfo.getRangeFrom())
                                + ", totoal " + threadInfo.getThreadSize());
                        if (maxRemain < threadInfo.getRangeTo() - threadInfo.getRangeFrom()) {//找线程中size剩余最多的
                            e = threadInfo;
                            maxRemain = threadInfo.getRangeTo() - threadInfo.getRangeFrom();
                        }
                    } else if (threadInfo.getState() == 4) {
                        // A failed range restarted here runs on its own new worker, separate from
                        // the helper chosen below.
                        if (maxThreadCount > runningThreadCount) {//启动失败的线程
                            threadInfo.setState(1);
                            startThread(threadInfo);
                        } else {
                            pendingQueue.offer(threadInfo);//放入等待队列
                        }
                    }
                }
            } else {
                fromQueue = true;
                Logger.info("Get the threadinfo [" + e + "] from queue, start to download!");
            }
            if (e == null && (e = pendingQueue.poll()) != null) {
                fromQueue = true;
                Logger.info("Get the failed threadinfo [" + e + "] from queue, start to download!");
            } else if (e != null) {
                Logger.info("Prepare help the downloading threadinfo [" + e + "] !");
            }

            //fromQueue = true : 将线程从pendingQueue中取出相应的ThreadInfo进行重新下载
            //fromQueue = false: 将下载线程中剩余量最多的一个进行帮助下载
            if (e != null) {
                if (fromQueue) {
                    tohelpThreadInfo = e;
                } else {
                    // Split example: a range 1,000,000–2,000,000 has gap 1,000,000, which is above
                    // 524,288. The helper takes 1,500,000–2,000,000 (500,001 bytes). The original
                    // is then told to stop at 1,499,999.
                    gap = e.getRangeTo() - e.getRangeFrom();
                    if (e.getState() == 1 && gap > MAX_THREAD_ADD_HELP_RANGE) {//线程range大于512k
                        needStartNewThread = true;
                        tohelpThreadInfo = new ThreadInfo();
                        tohelpThreadInfo.setAid(downloadInfo.getStartTime());
                        // The new thread id is the current list size, so split ranges get ids
                        // after the existing ones.
                        tohelpThreadInfo.setThreadId(threadInfos.size());
                        tohelpThreadInfo.setCurrentBytes(0);

                        //START 更改原来的rangeTo到新的范围的rangeTo，然后把underHelpThreadInfo从gap的中间设置为线程的rangeFrom
                        tohelpThreadInfo.setRangeFrom(e.getRangeTo() - gap / 2);
                        tohelpThreadInfo.setRangeTo(e.getRangeTo());
                        tohelpThreadInfo.setThreadSize(tohelpThreadInfo.getRangeTo() - tohelpThreadInfo.getRangeFrom() + 1);
                        //tohelpThreadInfo是增加进去的下载块，e是原来下载块的，所以设置完tohelpThreadInfo后，增加的块大小就是线程大小的一半
                        //而原始线程的大小就是另一半
                        long ret = ThreadInfoDao.getInstance(context).insertThread(tohelpThreadInfo);
                        // The helper only joins the list if its row was inserted. A failed insert
                        // drops it, and nothing is started.
                        if (ret > 0) {
                            synchronized (threadInfos) {
                                threadInfos.add(tohelpThreadInfo);
                            }
                        } else {
                            Logger.trace("Add help thread info failed!");
                            tohelpThreadInfo = null;
                        }
                        //END
                    }
                }
            }
            if (tohelpThreadInfo != null) {
                if (needStartNewThread) {
                    synchronized (threadInfos) {
                        // The original range is shortened only inside the list lock. If
                        // splitThread refuses, for example because that worker already passed the
                        // split point, the helper is removed again.
                        if (e.splitThread(tohelpThreadInfo.getRangeFrom() - 1, tohelpThreadInfo.getThreadSize())) {
                            ThreadInfoDao.getInstance(context).updateThread(e, false);
                        } else {
                            threadInfos.remove(tohelpThreadInfo);
                            tohelpThreadInfo = null;
                        }
                    }
                    Logger.info(" tohelpThread [" + e + "] setRangeToChanged true!");
                }
            } else if (e != null) {
                Logger.trace("Do not reach help-thread-threshold(" + gap + "), end!");
            }
        }
        if (tohelpThreadInfo != null) {
            Logger.info("Start help-thread with threadinfo [" + tohelpThreadInfo + "]!");
            tohelpThreadInfo.setState(1);
            // With a finishing worker supplied, that same worker and OS thread continue on the new
            // range via run(), so no new thread is counted. Otherwise a new worker is started and
            // counted.
            if (toHelpThread == null) {//不是循环调用，是一段一段启动的
                startThread(tohelpThreadInfo);
            } else {//是循环调用，就在本线程中接着下载http
                toHelpThread.setProgress(tohelpThreadInfo);
                toHelpThread.run();
            }
            return true;
        }
        return false;
    }

    public void onThreadCompleted(ThreadInfo threadInfo, DownloadThread currentThread) {
        // Marks the range done and saves it, then tries to give the finishing worker more work.
        synchronized (threadInfos) {
            threadInfo.setState(5);
        }
        //更新数据库
        ThreadInfoDao.getInstance(context).updateThread(threadInfo, true);
        Logger.trace(threadInfo.getThreadId() + " download Completed!");

        // A successful reassignment keeps this worker busy, so the running count is left
        // unchanged. Otherwise the count drops, and only the last worker with no running peers
        // goes on to verify and finish.
        if (!assignHelperThread(currentThread)) {
            decreaseRunningCount();
            synchronized (threadInfos) {
                for (ThreadInfo ti : threadInfos) {
                    if (ti.getState() == 1) {
                        return;
                    }
                }
            }
            // A size mismatch was already reported as an error by verifyDownloadBytes; here only
            // the lock is released.
            if (!verifyDownloadBytes()) {//下完了，但是下载的文件内容不一致
                unlockDownloadId(getAppId());
            } else {//下载完毕，并校验文件
                downloadInfo.stopProgress();
                // The progress text is taken after stopProgress and passed with the network
                // details to updateSummary.
                String speed = downloadInfo.getProgressText();
                downloadInfo.updateSummary(NetworkManager.getInstance(context).getWapType(), speed, NetworkManager.getInstance(context).getNetworkInfo());
                Logger.trace(downloadInfo.getName() + " download speed:" + speed);
                if (listener != null) {
                    if (!isCancelled()) {
                        listener.onComplete(downloadInfo);
                    } else {
                        Logger.trace(android.os.Process.myTid() + " completed but canceled");
                    }
                }
                unlockDownloadId(getAppId());
            }
        }
    }

    public void onThreadFailed(ThreadInfo threadInfo, boolean cancelled) {
        // A failed range stays in state 4 so assignHelperThread can later restart or queue it. The
        // download as a whole errors only when no range is still running.
        decreaseRunningCount();
        synchronized (threadInfos) {
            threadInfo.setState(4);
            for (ThreadInfo ti : threadInfos) {
                if (ti.getState() == 1) {
                    return;//有线程在下载，就不会改为ERROR
                }
            }
        }
        downloadInfo.stopProgress();
        listener.onError(downloadInfo);
        unlockDownloadId(getAppId());
    }

    public void onThreadStopped(ThreadInfo threadInfo) {
        // Stopped ranges are saved and marked 0. The last worker to stop publishes a final synced
        // progress, then a pause event, then releases the lock.
        decreaseRunningCount();
        ThreadInfoDao.getInstance(context).updateThread(threadInfo, false);
        synchronized (threadInfos) {
            threadInfo.setState(0);
            for (ThreadInfo ti : threadInfos) {
                if (ti.getState() == 1) {
                    return;
                }
            }
        }
        downloadInfo.stopProgress();
        synchronized (threadInfos) {
            syncDownloadedBytes();
        }
        listener.onProgress(downloadInfo);
        listener.onPause(downloadInfo);
        unlockDownloadId(getAppId());
    }

    public void onThreadAborted(ThreadInfo threadInfo) {
        // The range row is saved inside the list lock, and the outcome waits for every worker to
        // finish. When cancelledByUser is set the listener gets an error. Otherwise a copy with
        // state 3 is sent as progress, so the shared info keeps its own state.
        decreaseRunningCount();
        synchronized (threadInfos) {
            Logger.warn("caceled thread " + threadInfo);
            threadInfo.setState(0);
            ThreadInfoDao.getInstance(context).updateThread(threadInfo, true);
            //要等待所有线程结束
            for (ThreadInfo ti : threadInfos) {
                if (ti.getState() == 1) {
                    Logger.warn("unCanceled thread " + ti + " state " + ti.getState());
                    return;
                }
            }
            syncDownloadedBytes();
        }
        downloadInfo.stopProgress();
        if (cancelledByUser) {
            listener.onError(downloadInfo);
        } else {
            AnzhiDownloadInfo cachedInfo = downloadInfo.copy();
            cachedInfo.setState(3);
            listener.onProgress(cachedInfo);
        }
        // Uses the range's aid, which equals getAppId since every record is created with
        // getStartTime.
        unlockDownloadId(threadInfo.getAid());
        Logger.debug("canceled download DownloadInfo  " + downloadInfo.getStartTime() + "/" + downloadInfo.getStartOffset() +
                "/" + downloadInfo.getState() + "/" + downloadInfo.getTotalBytes()
                + "/" + downloadInfo.getFileLength() + "/" + cancelledByUser);
    }

    /**
     * Callbacks arrive from worker threads, not the thread that called startDownload, except
     * onStart and the immediate complete or error reports inside startDownload.
     */
    public interface DownloadListener2 {
        void onStart(AnzhiDownloadInfo info);

        void onProgress(AnzhiDownloadInfo info);

        void onComplete(AnzhiDownloadInfo info);

        void onError(AnzhiDownloadInfo info);

        void onPause(AnzhiDownloadInfo info);
    }

    static class HostRotator {
        /**
         * Starts at -1 so the first rotateHost uses index 0, then cycles through the labels and
         * wraps to 0 after the last one.
         */
        int urlIndex = -1;
        String[] urls = DownloadPaths.getLabels();

        HostRotator(Context context) {
        }

        String rotateHost(String url) {
            if (urls != null) {
                urlIndex = urlIndex < urls.length - 1 ? urlIndex + 1 : 0;
                url = replaceHost(url, urls[urlIndex]);
            }
            return url;
        }

        public String pickHttpsUrl(String url) {
            String https = null;
            for (String host : urls) {
                if (host == null) {
                    continue;
                }
                if (host.startsWith("https://")) {
                    https = host;
                    break;
                }
            }
            return https != null ? replaceHost(url, https) : "";
        }

        String replaceHost(String url, String newHost) {
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(newHost)) {
                return url;
            } else if (newHost.indexOf('.') < 0) {
                return url;
            } else {
                int hostPartStartPos = url.indexOf("://") + "://".length();
                int pathPartStartPos = url.indexOf('/', hostPartStartPos);
                // Without a path slash after the host, the URL is returned unchanged.
                if (hostPartStartPos >= 0 && pathPartStartPos >= 0) {
                    url = newHost + url.substring(pathPartStartPos);
                }
            }
            return url;
        }
    }
}
