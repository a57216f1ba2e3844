/*
 * Downloads one app's file as several byte ranges on parallel DownloadThread workers and reports
 * progress and the outcome to a DownloadListener3. startDownload, reached from execute or
 * doInBackground, takes a per-app entry in the static downloadLocks map, then either resumes the
 * ranges stored through DownloadThreadDao or splits the remaining bytes into new ranges and starts
 * one worker per range. The public resumeThread, onThreadCompleted, onThreadFailed,
 * onThreadStopped and onThreadAborted methods update the shared threadInfos list and database
 * rows, give finished workers queued or split ranges, and, once no range is running, send the
 * final listener callback and release the lock. setListener must be called before the task runs,
 * because startDownload uses the listener without a null check.
 */
package unnamed;

import android.content.Context;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class DownloadThread2 extends Task implements DownloadThread.Callback {
    // Ensures mutual exclusion of downloads for the same app
    private static Map<Long, DownloadThread2> downloadLocks = new HashMap<>(5);

    /**
     * Number of workers subtracted from the per-network cap; -1 means it has not been worked out
     * yet, and the static value is shared by all downloads.
     */
    private static int defaultMaxThreads = -1;

    private DownloadListener3 listener;
    /**
     * When true, verifyDownloadedBytes accepts the result without comparing the stored offset to
     * the total.
     */
    private boolean forceFinish;
    private Context context;
    /**
     * Its getStartTime value serves as the app id for the lock map, the aid column of range rows,
     * matches and log lines.
     */
    private AnzhiDownloadInfo info;
    /**
     * Every byte range of this download, including finished ones and the synthetic prefix range;
     * most reads and writes synchronize on this list.
     */
    private List<ThreadInfo> threadInfos;
    private boolean silent;
    /**
     * Cap on concurrently running workers, set in startDownload to a value of at least 1.
     */
    private int maxThreadCount;
    /**
     * Running workers; changed only inside synchronized(this) blocks and compared with
     * maxThreadCount to decide whether a range starts now or waits in waitingThreads.
     */
    private volatile int activeThreadCount;
    /**
     * Ranges that could not start because every slot was taken; assignHelperThread takes from here
     * before splitting a running range.
     */
    private LinkedBlockingQueue<ThreadInfo> waitingThreads;
    /**
     * Decides how onThreadAborted reports the end: as a failure when true, otherwise as a paused
     * copy of the info.
     */
    private boolean deleteOnCancel;

    /**
     * Time of the last progress report; it starts at 0, so the first checkDownloadComplete call
     * always allows a report.
     */
    private volatile long lastUpdateTime;

    @Override
    protected final Object doInBackground() {
        return runStartDownload();
    }

    @Override
    protected final void onPostExecute(Object param0) {
        releaseTask();
    }

    private DownloadThread2(Context context, AnzhiDownloadInfo info, boolean silent) {
        this.forceFinish = false;
        this.threadInfos = new ArrayList<>(5);
        this.silent = false;
        this.maxThreadCount = 0;
        this.activeThreadCount = 0;
        this.waitingThreads = new LinkedBlockingQueue<>();
        this.deleteOnCancel = false;
        this.context = context;
        this.info = info;
        this.silent = false;
        Logger.debug("Download thread " + this + " created, appId=" + info.getStartTime() + ", isSilent=" + this.silent);
    }

    /**
     * Starts with no running workers and an empty range list and queue.
     */
    public DownloadThread2(Context context, AnzhiDownloadInfo info) {
        this(context, info, false);
    }

    @Override
    public final String toString() {
        // Gives class name, '@', hex identity hash and, when info is set, ',appId=' plus the id,
        // the form that the log lines print.
        return new StringBuilder(String.valueOf(this.getClass().getName())).append('@').append(Integer.toHexString(this.hashCode())).append(this.info != null ? ",appId=" + this.info.getStartTime() : "").toString();
    }

    /**
     * Returns the app id used as the lock key and database aid.
     */
    public final long ordinalMap() { return this.info.getStartTime(); }

    private long getTotalBytes() {
        // A finished download is measured by its file length, an unfinished one by the expected
        // total.
        return this.info.isFinished() ? this.info.getFileLength() : this.info.getTotalBytes();
    }

    public final void setListener(DownloadListener3 listener) {
        this.listener = listener;
    }

    public final boolean isWapNetwork(ApnInfo apnInfo) {
        // Returns false for a null argument. A cellular APN whose name is null or empty is
        // replaced by NetworkManager's current APN before testing, and only the CMWAP, CTWAP and
        // UNIWAP types yield true.
        boolean result = false;
        if (apnInfo != null) {
            if (apnInfo.type != ApnType.WIFI && apnInfo.type != ApnType.OTHER && apnInfo.type != ApnType.NONE && (apnInfo.name == null || apnInfo.name.equals(""))) {
                apnInfo = NetworkManager.getInstance(this.context).getCurrentApn();
            }
            result = apnInfo != null && (apnInfo.type == ApnType.CMWAP || apnInfo.type == ApnType.CTWAP || apnInfo.type == ApnType.UNIWAP);
        }
        return result;
    }

    /**
     * Adds vcode, nettype and wap query parameters from DownloadPaths and NetworkManager. A URL
     * that already has a '?' (char 63) gets them after '&', otherwise after '?', and every space
     * in the whole result is then stripped; an empty APN type name leaves the URL unchanged.
     */
    public final String appendNetworkParams(String url) {
        String apnType = NetworkManager.getInstance(this.context).getApnType().name();
        String encodedType;
        if (!StringUtils.isEmpty(apnType)) {
            try {
                encodedType = URLEncoder.encode(apnType, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.debug(e);
                // The charset-free encode overload is the fallback when UTF-8 is reported
                // unsupported.
                encodedType = URLEncoder.encode(apnType);
            }
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append(url.indexOf(63) != -1 ? '&' : '?');
            builder.append("vcode=").append(DownloadPaths.getSize());
            builder.append("&nettype=").append(encodedType);
            builder.append("&wap=").append(NetworkManager.getInstance(this.context).getProxy());
            url = builder.toString().replace(" ", "");
        }

        return url;
    }

    /**
     * Returns true once this object is stored under downloadId, or false after about 20 seconds
     * (1000 × 20 ms) if another holder keeps the id.
     */
    private boolean lockDownloadId(long downloadId) {
        // Try up to 1000 times, waiting 20ms between attempts.
        int attempts = 0;
        while (attempts++ < 1000) {
            // Checking and putting inside one synchronized block keeps two tasks from both seeing
            // the id as free.
            synchronized (downloadLocks) {
                boolean found = false;
                for (Long key : downloadLocks.keySet()) {
                    // The Long key unboxes to long here, so ids compare by value.
                    if (key == downloadId) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Logger.debug("Put lock aid " + this.info.getStartTime() + " " + this);
                    downloadLocks.put(downloadId, this);
                    return true;
                }
            }

            // Sleeping outside the synchronized block lets the current holder take the map monitor
            // to remove its entry.
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps retrying.
                Logger.debug(e);
            }
        }

        return false;
    }

    /**
     * Removes the entry only when this object holds it; another task's entry stays and is logged.
     * Every call then ends with the superclass cancel under this object's monitor, so each unlock
     * path also calls Task.cancel.
     */
    private void unlockDownloadId(long downloadId) {
        synchronized(downloadLocks) {
            // Check who locked this download id
            final DownloadThread2 lockHolder = downloadLocks.get(downloadId);
            // If we are the holder, remove the lock
            if (lockHolder == this) {
                downloadLocks.remove(downloadId);
                Logger.debug(" sDownloadLocks.remove " + lockHolder + ", me " + this + " " + this.info.getStartTime());
            }
            // Someone else holds this lock
            else if (lockHolder != null) {
                Logger.error("Ignored unlockDownloadId ! diff obj " + lockHolder + ", me " + this + " " + this.info.getStartTime());
            }
        }

        synchronized (this) {
            super.cancel();
        }
    }

    /**
     * Lets code outside this class release this task's per-app lock.
     */
    public final void unlockSelf() {
        this.unlockDownloadId(this.info.getStartTime());
    }

    /**
     * Runs the whole start sequence on the calling thread: take the lock, work out the worker cap,
     * then finish at once, resume stored ranges, create fresh ranges, or report a byte-count
     * failure. Paths that start workers keep the lock; the skip, finish-at-once and failure paths
     * release it.
     */
    private void startDownload() {
        int i;
        long helperThresh;
        ThreadInfo threadInfo;
        String savePath;
        if (this.info == null || this.context == null) {
            return;
        }

        // 10 is Android's THREAD_PRIORITY_BACKGROUND, keeping the download below UI work.
        android.os.Process.setThreadPriority(10);
        
        // acquire the download lock
        if (!this.lockDownloadId(this.info.getStartTime())) {
            Logger.warn("Locked timeout,returned! " + this);
            return;
        }
        
        // Per the log text, 2 is waiting and 5 is downloaded; either stops the run and releases
        // the lock just taken.
        if (this.info.getState() == 2 || this.info.getState() == 5) {
            Logger.warn("Download state is waiting or downloaded,returned! " + this);
            this.unlockDownloadId(this.info.getStartTime());
            return;
        }
        
        // devices with less memory use fewer threads; computed once
        if (defaultMaxThreads == -1) {
            final int mem = (int) SystemInfo.getTotalMemory();
            // Example: a total memory value of 768 gives 2, so on a non-WAP network the cap
            // becomes 5 − 2 = 3; a value of 200 gives 4 and a cap of 1.
            defaultMaxThreads = mem > 1024 ? 0 : (mem > 512 ? 2 : (mem > 256 ? 3 : 4));
        }

        this.info.startProgress();
        this.info.setState(1);
        this.listener.onDownloadStarted(this.info);

        // fewer threads on wap networks
        this.maxThreadCount = this.isWapNetwork(NetworkManager.getInstance(this.context).getCurrentApn()) ? 3 : 5;
        // Example: a WAP network with defaultMaxThreads 3 gives 0, which the check below raises to
        // 1.
        this.maxThreadCount -= defaultMaxThreads;
        // Files under 600000 bytes always use one worker, whatever the network and memory.
        if (this.getTotalBytes() < 600000L) {
            this.maxThreadCount = 1;
        }
        if (this.maxThreadCount <= 0) {
            this.maxThreadCount = 1;
        }

        Logger.debug("mMaxThreadCnt " + this.maxThreadCount);

        // The offset is the byte count already downloaded; expectedBytes is what remains, and its
        // sign picks one of the three branches below.
        final long currentBytes = this.info.getStartOffset();
        final long expectedBytes = this.getTotalBytes() - currentBytes;

        Logger.debug("currentBytes: " + currentBytes + ", expectedBytes: " + expectedBytes);

        // Nothing left: report completion at once unless cancelled, and release the lock without
        // starting workers.
        if (expectedBytes == 0L) {
            if (this.listener != null) {
                if (!this.isCancelled()) {
                    this.listener.onDownloadCompleted(this.info);
                } else {
                    Logger.debug(new StringBuilder(String.valueOf(android.os.Process.myTid())).append(" completed but canceled").toString());
                }
            }

            this.unlockDownloadId(this.info.getStartTime());
        } else if (expectedBytes > 0L) {
            // Stored ranges for this app mean an interrupted run; they are resumed instead of
            // splitting anew.
            List<ThreadInfo> existingThreadInfos = DownloadThreadDao.getInstanceForContext(this.context)
                .query("aid=" + this.info.getStartTime(), null, null, null);
            Logger.warn("threadInfos " + existingThreadInfos);
            if (existingThreadInfos != null && existingThreadInfos.size() != 0) {
                boolean hasDownloadingOrWaitingThreadInfo = false;

                for (ThreadInfo existingThreadInfo : existingThreadInfos) {
                    Logger.debug("find exist threadinfo " + existingThreadInfo);
                    synchronized (this.threadInfos) {
                        this.threadInfos.add(existingThreadInfo);
                    }
                    Logger.warn("threadInfo.getState() " + existingThreadInfo.state);
                    // Finished ranges stay in threadInfos so their bytes count toward the offset,
                    // but they get no worker.
                    if (existingThreadInfo.state == 5) continue;

                    // Ranges beyond the cap wait in waitingThreads until assignHelperThread gives
                    // them a slot.
                    if (this.maxThreadCount <= this.activeThreadCount) {
                        this.waitingThreads.offer(existingThreadInfo);
                        Logger.debug(existingThreadInfo + " over maxthreadcount, add to Queue!");
                    } else {
                        existingThreadInfo.state = 1;
                        this.startThread(existingThreadInfo);
                    }

                    hasDownloadingOrWaitingThreadInfo = true;
                }

                Logger.warn("hasToDownload " + hasDownloadingOrWaitingThreadInfo);

                // Every stored range was finished yet bytes remain: the rows are dropped, the map
                // entry is removed directly instead of through unlockDownloadId, which would also
                // call Task.cancel, and startDownload reruns, re-locking and building fresh ranges
                // from the stored offset.
                if (!hasDownloadingOrWaitingThreadInfo) {
                    DownloadThreadDao.getInstanceForContext(this.context).deleteByAid(this.info.getStartTime());
                    this.threadInfos.clear();
                    synchronized (downloadLocks) {
                        downloadLocks.remove(this.info.getStartTime());
                    }
                    this.startDownload();
                } else {
                    // Recompute the offset from the resumed ranges, then use free slots for
                    // helpers that take queued ranges or split running ones.
                    this.updateDownloadedBytes();
                    if (this.maxThreadCount > this.activeThreadCount) {
                        Logger.debug("Do not reach maxthreadcount, start to help others!");
                        for (i = 0; i < this.maxThreadCount - this.activeThreadCount; ++i) {
                            this.assignHelperThread(null);
                        }
                    }
                }
            } else {
                if (currentBytes > 0L) {
                    // record the already downloaded part as a finished range
                    threadInfo = new ThreadInfo();
                    threadInfo.appId = this.info.getStartTime();
                    // Thread id -1 and state 5 keep this prefix range away from workers while
                    // updateDownloadedBytes still counts its currentBytes toward the offset.
                    threadInfo.threadId = -1;
                    threadInfo.currentBytes = currentBytes;
                    threadInfo.rangeFrom = 0L;
                    threadInfo.rangeTo = currentBytes - 1L;
                    threadInfo.threadSize = currentBytes;
                    threadInfo.state = 5;
                    DownloadThreadDao.getInstanceForContext(this.context).insertThread(threadInfo);
                    this.threadInfos.add(threadInfo);
                }

                // A remainder of 524288 bytes or less goes to one worker covering all of it.
                if (expectedBytes <= 524288L) {
                    this.maxThreadCount = 1;
                    helperThresh = expectedBytes;
                } else {
                    helperThresh = expectedBytes / this.maxThreadCount;
                }

                // Ranges are inclusive and each spans helperThresh + 1 bytes, the last clamped to
                // the file end. Example: 3,000,000 bytes left from offset 0 with a cap of 3 gives
                // helperThresh 1,000,000 and ranges 0–1,000,000, 1,000,001–2,000,001 and
                // 2,000,002–2,999,999, which sum to 3,000,000.
                for (i = 0; i < this.maxThreadCount; ++i) {
                    threadInfo = new ThreadInfo();
                    threadInfo.appId = this.info.getStartTime();
                    threadInfo.threadId = i;
                    threadInfo.currentBytes = 0;
                    threadInfo.rangeFrom = (helperThresh + 1L) * i + currentBytes;
                    threadInfo.rangeTo = Math.min(this.getTotalBytes() - 1, threadInfo.rangeFrom + helperThresh);
                    threadInfo.threadSize = threadInfo.rangeTo - threadInfo.rangeFrom + 1L;
                    // record to database
                    DownloadThreadDao.getInstanceForContext(this.context).insertThread(threadInfo);
                    synchronized (this.threadInfos) {
                        this.threadInfos.add(threadInfo);
                    }
                    // The worker starts only after its range is saved and listed, so a resume
                    // finds the row and callbacks find the range in threadInfos.
                    this.startThread(threadInfo);
                }
            }

            Logger.info("start download DownloadInfo  " + this.info.getStartTime() + "/" + this.info.getStartOffset() + "/" + this.info.getState() + "/" + this.info.getTotalBytes() + "/" + this.info.getFileLength());
        } else {
            // Negative remainder means the offset exceeds the total: the info gets thread count 3,
            // an error with the offset, total, directory and file size is recorded, failure is
            // reported and the lock released.
            savePath = this.info.getDownloadDir();
            this.info.setThreadCount(3);
            this.info.addGenericError("The download bytes is incorrect when start download! CurrentBytes:" + this.info.getStartOffset() + "\tTotalbytes:" + this.getTotalBytes() + ", Dir:" + savePath + ", Len:" + FileUtil.getFileSize(savePath),
                NetworkManager.getInstance(this.context).getCurrentApn());
            this.listener.onDownloadFailed(this.info);
            this.unlockDownloadId(this.info.getStartTime());
        }
    }

    /**
     * Stores the sum of every range's progress, including the finished prefix, as the new offset.
     * The running sum is a long, so totals above Integer.MAX_VALUE fit. Callers other than
     * startDownload hold the threadInfos lock.
     */
    private void updateDownloadedBytes() {
        long progressBytes = 0L;
        ThreadInfo threadInfo;
        // The addition sits in the loop's update clause, so it runs after next() fetches each
        // range; an empty list stores 0.
        for (Iterator<ThreadInfo> it = this.threadInfos.iterator(); it.hasNext(); progressBytes = threadInfo.getCurrentBytes() + progressBytes) {
            threadInfo = it.next();
        }
        this.info.setStartOffset(progressBytes);
    }

    /**
     * Launches a new worker for the range with this object as its callback and counts it as
     * active; always returns true.
     */
    private boolean startThread(ThreadInfo threadInfo) {
        new DownloadThread(this.context, threadInfo, this.info, this, silent).start();
        synchronized (this) {
            ++this.activeThreadCount;
        }
        return true;
    }

    /**
     * Counterpart of the increment in startThread, used when a worker ends without taking new
     * work.
     */
    private void decrementActiveThreads() {
        synchronized (this) {
            --this.activeThreadCount;
        }
    }

    /**
     * Passes at once when forceFinish is set; otherwise passes only if the offset equals the
     * total, and on a mismatch sets thread count 3 and reports failure to a non-null listener
     * before returning false.
     */
    private boolean verifyDownloadedBytes() {
        final String apkFilePath = this.info.getDownloadDir();

        if (this.forceFinish) {
            return this.forceFinish;
        }

        boolean verified = true;
        if (this.info.getStartOffset() != this.getTotalBytes()) {
            verified = false;
            Logger.warn("the download bytes is incorrect! " + this.info.getStartOffset() + "/" + this.getTotalBytes() + "/" + FileUtil.getFileSize(apkFilePath));
            if (this.listener != null) {
                this.info.setThreadCount(3);
                this.listener.onDownloadFailed(this.info);
            }
        }
        
        return verified;
    }

    /**
     * Refreshes the offset, then decides whether to report. An offset past the total cancels the
     * task, reports failure through verifyDownloadedBytes and returns false. Example for the time
     * check: with lastUpdateTime 10,000 ms, a call at 11,000 returns false and one at 11,600
     * returns true.
     */
    private boolean checkDownloadComplete() {
        boolean isTimeUp = false;
        synchronized (this.threadInfos) {
            this.updateDownloadedBytes();
        }

        if (this.info.getStartOffset() > this.getTotalBytes()) {
            this.cancel();
            this.verifyDownloadedBytes();
        } else {
            // report when finished or at most every 1.5 seconds
            if (this.info.getStartOffset() == this.getTotalBytes() || System.currentTimeMillis() - this.lastUpdateTime > 1500L) {
                isTimeUp = true;
            }
        }

        return isTimeUp;
    }

    @Override
    public final boolean execute() {
        boolean result = false;
        switch (this.state) {
        default:
            break;
        case PENDING:
            this.state = Status.RUNNING;
            this.runStartDownload();
            result = true;
            break;
        case RUNNING:
            Logger.warn("Cannot execute task: the task is already running.");
            break;
        case FINISHED:
            Logger.warn("Cannot execute task: the task has already been executed (a task can be executed only once)");
            break;
        case CANCELLED:
            this.releaseTask();
            break;
        }

        return result;
    }

    private Void runStartDownload() {
        this.startDownload();
        return null;
    }

    private void releaseTask() {
    }

    @Override
    protected final void onCancelled() {
        this.releaseTask();
    }

    @Override
    public final boolean matches(Object... params) {
        return params != null && params.length > 0 && params[0] instanceof Long && (Long) params[0] == this.info.getStartTime();
    }

    @Override
    public final void cancel() {
        synchronized (this) {
            super.cancel();
        }

        try {
            if (this.info != null) {
                this.unlockDownloadId(this.info.getStartTime());
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    @Override
    public final boolean isCancelled() {
        boolean result = false;
        synchronized (this) {
            if (this.state == Status.CANCELLED) {
                Logger.error(new StringBuilder(String.valueOf(this.info.getStartTime())).append("shouldCancel mStatus ").append(this.state).toString());
                result = true;
            } else if (this.state == Status.CANCELLED) {
                result = true;
            }
        }

        return result;
    }

    public final void finishDownloadInfo() {
        // Locking the info keeps the validity check and both resets in one step under its monitor.
        synchronized (this.info) {
            if (!this.info.isProgressValid()) {
                this.info.resetProgress();
                this.info.resetSpeed();
            }
        }
    }

    /**
     * Marks the range running and writes only its state column, finding the row by aid and
     * thread_id.
     */
    public final void updateThreadState(ThreadInfo threadInfo) {
        synchronized (this.threadInfos) {
            threadInfo.state = 1;
        }

        DownloadThreadDao.getInstanceForContext(this.context)
            .update("aid=" + threadInfo.appId + " and thread_id" + "=" + threadInfo.threadId, new String[] { "state" },
                new Object[] { threadInfo.state });
    }

    /**
     * Marks the range running; when checkDownloadComplete allows a report, saves the range row,
     * stamps the report time and passes the info to onDownloadUpdated. Afterwards an info switched
     * to state 2, waiting per the log, cancels the whole task.
     */
    public final void resumeThread(ThreadInfo info) {
        info.state = 1;
        if (this.checkDownloadComplete()) {
            if (DownloadThreadDao.getInstanceForContext(this.context).updateThread(info, false) <= 0) {
                Logger.error(" thread table update process failed! " + info);
            }

            // Stamped only when a report was sent, so the 1.5 s window counts from the last
            // report.
            this.lastUpdateTime = System.currentTimeMillis();
            this.listener.onDownloadUpdated(this.info);
        }

        if (this.info.getState() == 2) {
            Logger.warn("download state is waiting,canceled! " + this);
            this.cancel();
        }
    }

    // Takes a queued range, or splits the largest running range so another thread can help with it
    private boolean assignHelperThread(DownloadThread thread) {
        // Returns true when a range was handed out. With a worker given, that worker is reused for
        // the new range; with null, a new worker is started.
        boolean fromWaitingQueue;
        ThreadInfo helperThreadInfo;
        long delta = 0L;
        synchronized (this) {
            // A queued range wins over splitting; each call takes at most one range from the
            // queue.
            ThreadInfo requiredThreadInfo = this.waitingThreads.poll();
            if (requiredThreadInfo == null) {
                // The scan also restarts failed ranges while slots are free and queues the rest,
                // so failed ranges are retried whenever a helper is requested.
                for (ThreadInfo info : this.threadInfos) {
                    // running range: remember the largest remaining one
                    if (info.state == 1) {
                        Logger.info(info + " require download " + (info.rangeTo - info.rangeFrom) + ", totoal " + info.threadSize);
                        // Strictly greater, so among equal spans the first in list order wins and
                        // a span of 0 is never picked.
                        if (delta < (info.rangeTo - info.rangeFrom)) {
                        	requiredThreadInfo = info;
                            delta = info.rangeTo - info.rangeFrom;
                        }
                    }
                    // failed range: restart it or put it back in the queue
                    else if (info.state == 4) {
                        if (this.maxThreadCount > this.activeThreadCount) {
                            info.state = 1;
                            this.startThread(info);
                        } else {
                            this.waitingThreads.offer(info);
                        }
                    }
                }
                fromWaitingQueue = false;
            } else {
                fromWaitingQueue = true;
                Logger.info("Get the threadinfo [" + requiredThreadInfo + "] from queue, start to download!");
            }

            // If nothing was running, failed ranges queued by the scan above can still be taken.
            if (requiredThreadInfo == null) {
                requiredThreadInfo = this.waitingThreads.poll();
                if (requiredThreadInfo != null) {
                    Logger.info("Get the failed threadinfo [" + requiredThreadInfo + "] from queue, start to download!");
                    fromWaitingQueue = true;
                }
            } else {
                Logger.info("Prepare help the downloading threadinfo [" + requiredThreadInfo + "] !");
            }

            if (requiredThreadInfo != null) {
                boolean split = false;
                if (fromWaitingQueue) {
                    helperThreadInfo = requiredThreadInfo;
                } else {
                    helperThreadInfo = null;
                    delta = requiredThreadInfo.rangeTo - requiredThreadInfo.rangeFrom;
                    // split half of the remaining range for the helper thread
                    if (requiredThreadInfo.state == 1 && delta > 0x80000L) {
                        split = true;
                        ThreadInfo newThreadInfo = new ThreadInfo();
                        newThreadInfo.appId = this.info.getStartTime();
                        // The list size at this moment becomes the helper's thread id, which
                        // together with aid identifies its row.
                        newThreadInfo.threadId = this.threadInfos.size();
                        newThreadInfo.currentBytes = 0L;
                        newThreadInfo.rangeFrom = requiredThreadInfo.rangeTo - delta / 2;
                        newThreadInfo.rangeTo = requiredThreadInfo.rangeTo;
                        newThreadInfo.threadSize = newThreadInfo.rangeTo - newThreadInfo.rangeFrom + 1;
                        // The helper is adopted only if its row was inserted; otherwise no helper
                        // starts.
                        if (DownloadThreadDao.getInstanceForContext(this.context).insertThread(newThreadInfo) > 0L) {
                            synchronized (this.threadInfos) {
                                this.threadInfos.add(newThreadInfo);
                            }
                            helperThreadInfo = newThreadInfo;
                        } else {
                            Logger.warn("Add help thread info failed!");
                        }
                    }
                }

                if (helperThreadInfo != null) {
                    if (split) {
                        // shrink the helped range
                        synchronized (this.threadInfos) {
                            long newRangeTo = helperThreadInfo.rangeFrom - 1L;
                            long helperSize = helperThreadInfo.threadSize;
                            boolean shrunk;
                            // The original keeps its shortened range only if more than 10240 bytes
                            // stay before the split point; otherwise the helper is dropped.
                            if (newRangeTo - requiredThreadInfo.rangeFrom > 10240L) {
                                requiredThreadInfo.finished = true;
                                requiredThreadInfo.rangeTo = newRangeTo;
                                requiredThreadInfo.threadSize -= helperSize;
                                shrunk = true;
                            } else {
                                Logger.error(new StringBuilder(String.valueOf(requiredThreadInfo.appId)).append(" not require helper thread to download ").append(requiredThreadInfo.threadId).toString());
                                shrunk = false;
                            }

                            if (shrunk) {
                                // Saving the shortened end means a later resume reads the smaller
                                // range rather than the one the helper now covers.
                                DownloadThreadDao.getInstanceForContext(this.context).updateThread(requiredThreadInfo, false);
                            } else {
                                helperThreadInfo = null;
                                this.threadInfos.remove(helperThreadInfo);
                            }
                        }

                        Logger.info(" tohelpThread [" + requiredThreadInfo + "] setRangeToChanged true!");
                    }
                } else {
                    Logger.warn("Do not reach help-thread-threshold(" + delta + "), end!");
                }
            } else {
                helperThreadInfo = null;
            }
        }

        // For a reused worker, run() is called directly, so the new range downloads on the current
        // thread before this method returns.
        if (helperThreadInfo != null) {
            Logger.info("Start help-thread with threadinfo [" + helperThreadInfo + "]!");
            helperThreadInfo.state = 1;
            if (thread == null) {
                this.startThread(helperThreadInfo);
            } else {
                thread.setProgress(helperThreadInfo);
                thread.run();
            }

            return true;
        }

        return false;
    }

    /**
     * Marks the range finished and saves it, then tries to give the worker more work. Only when
     * none is available is the worker counted as ended; once no range is left in state 1, the byte
     * total is verified and completion or failure is delivered and the lock released.
     */
    public final void onThreadCompleted(ThreadInfo completedInfo, DownloadThread thread) {
        synchronized (this.threadInfos) {
            completedInfo.state = 5;
        }

        DownloadThreadDao.getInstanceForContext(this.context).updateThread(completedInfo, true);

        Logger.warn(new StringBuilder(String.valueOf(completedInfo.threadId)).append(" download Completed!").toString());
        if (!this.assignHelperThread(thread)) {
            this.decrementActiveThreads();
            // all-threads-completed check
            synchronized (this.threadInfos) {
                boolean totalCompleted = true;
                // Only state 1 holds back completion; failed or queued ranges do not, so a short
                // total is caught by verifyDownloadedBytes instead.
                for (ThreadInfo info : this.threadInfos) {
                    if (info.state == 1) {
                        totalCompleted = false;
                        break;
                    }
                }

                // wait for the last running thread
                if (!totalCompleted) {
                    return;
                }
            }
            
            if (!this.verifyDownloadedBytes()) {
                this.unlockDownloadId(this.info.getStartTime());
            } else {
                this.info.stopProgress();
                final String progressText = this.info.getProgressText();
                // The summary records the proxy, the speed text and the current APN for this
                // finished run.
                this.info.updateSummary(NetworkManager.getInstance(this.context).getProxy(), progressText, NetworkManager.getInstance(this.context).getCurrentApn());
                Logger.warn(new StringBuilder(String.valueOf(this.info.getName())).append(" download speed:").append(progressText).toString());
                if (this.listener != null) {
                    if (!this.isCancelled()) {
                        this.listener.onDownloadCompleted(this.info);
                    } else {
                        Logger.warn(new StringBuilder(String.valueOf(android.os.Process.myTid())).append(" completed but canceled").toString());
                    }
                }

                this.unlockDownloadId(this.info.getStartTime());
            }
        }
    }

    /**
     * Marks the range failed (state 4) and ends its worker; failure is reported and the lock
     * released only when no range is running, because a helper request from another finishing
     * range may still restart failed ranges.
     */
    public final void onThreadFailed(ThreadInfo threadInfo, boolean ignored) {
        this.decrementActiveThreads();
        synchronized (this.threadInfos) {
            threadInfo.state = 4;
            boolean allStopped = true;
            for (ThreadInfo info : this.threadInfos) {
                if (info.state != 1) {
                    continue;
                }

                allStopped = false;
                break;
            }

            if (!allStopped) {
                return;
            }
        }

        this.info.stopProgress();
        this.listener.onDownloadFailed(this.info);
        this.unlockDownloadId(this.info.getStartTime());
    }

    /**
     * Counts the worker as ended, saves the row and sets state 0; when no range is left running,
     * the offset is recomputed and the listener gets an update followed by a cancel, then the lock
     * is released.
     */
    public final void onThreadStopped(ThreadInfo threadInfo) {
        this.decrementActiveThreads();

        DownloadThreadDao.getInstanceForContext(this.context).updateThread(threadInfo, false);
        synchronized (this.threadInfos) {
            threadInfo.state = 0;
            boolean allCanceled = true;
            for (ThreadInfo info : this.threadInfos) {
                if (info.state != 1) {
                    continue;
                }

                allCanceled = false;
                break;
            }

            if (!allCanceled) {
                return;
            }

        }
        
        this.info.stopProgress();
        synchronized (this.threadInfos) {
            this.updateDownloadedBytes();
        }

        this.listener.onDownloadUpdated(this.info);
        this.listener.onDownloadCanceled(this.info);
        this.unlockDownloadId(this.info.getStartTime());
    }


    /**
     * Sets state 0 before saving the row; once no range is running, reports either failure when
     * deleteOnCancel is set or an update carrying state 3.
     */
    public final void onThreadAborted(ThreadInfo threadInfo) {
        this.decrementActiveThreads();
        synchronized (this.threadInfos) {
            Logger.error("caceled thread " + threadInfo);
            threadInfo.state = 0;
            DownloadThreadDao.getInstanceForContext(this.context).updateThread(threadInfo, true);
            boolean allCanceled = true;
            ThreadInfo info;
            for (Iterator<ThreadInfo> it = this.threadInfos.iterator(); it.hasNext(); ) {
                info = it.next();
                if (info.state != 1) {
                    continue;
                }

                allCanceled = false;
                Logger.error("unCanceled thread " + info + " state " + info.state);
                break;
            }

            if (!allCanceled) {
                return;
            }

            this.updateDownloadedBytes();
        }
        

        this.info.stopProgress();
        if (this.deleteOnCancel) {
            this.listener.onDownloadFailed(this.info);
        } else {
            // Only the copy carries state 3, so this task's own info keeps its state.
            AnzhiDownloadInfo pausedInfo = this.info.copy();
            pausedInfo.setState(3);
            this.listener.onDownloadUpdated(pausedInfo);
        }

        // Every range of this download has the app id as its appId, so this releases the same key
        // as the other unlock calls.
        this.unlockDownloadId(threadInfo.appId);
        Logger.debug("canceled download DownloadInfo  " + this.info.getStartTime() + "/" + this.info.getStartOffset() + "/" + this.info.getState() + "/" + this.info.getTotalBytes() + "/" + this.info.getFileLength() + "/" + this.deleteOnCancel);
    }
}
