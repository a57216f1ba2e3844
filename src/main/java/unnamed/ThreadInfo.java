/*
 * Tracks one download thread's byte range and progress for an app task. addProgress moves the
 * range start forward as bytes arrive. splitThread shortens the range to hand its tail to a helper
 * thread and raises the finished flag, which isHelperDone checks together with completion.
 */
package unnamed;

public class ThreadInfo {
    long rowId;
    long appId;
    int threadId;
    long rangeFrom;
    long rangeTo;
    long threadSize;
    long currentBytes;
    boolean finished;
    int state;

    public long getAid() {
        return appId;
    }

    public void setAid(long aid) {
        this.appId = aid;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int id) {
        this.threadId = id;
    }

    public long getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(long from) {
        this.rangeFrom = from;
    }

    public long getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(long to) {
        this.rangeTo = to;
    }

    public long getCurrentBytes() {
        // Reports at most threadSize: with currentBytes 1200 and threadSize 1000 it returns 1000,
        // while the stored field keeps 1200.
        if (this.currentBytes > this.threadSize) {
            return this.threadSize;
        }
        return this.currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    /**
     * Both fields move by the same count under the object lock, so a rangeFrom of 5000 becomes
     * 5300 after 300 bytes.
     */
    public synchronized void addProgress(int bytes) {
        this.currentBytes = (bytes + this.currentBytes);
        this.rangeFrom = (bytes + this.rangeFrom);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getThreadSize() {
        return threadSize;
    }

    public void setThreadSize(long threadSize1) {
        this.threadSize = threadSize1;
    }

    public boolean isComplete() {
        // Compares the raw field rather than the clamped getCurrentBytes value, and unlike
        // isHelperDone it needs no split flag.
        return this.currentBytes >= threadSize;
    }

    public synchronized boolean isHelperDone() {
        return (this.finished) && (this.currentBytes >= threadSize);
    }

    public void clearHelperFlag(boolean flag) {
        // The argument is ignored, and every call clears the flag.
        this.finished = false;
    }

    /**
     * 剩余区间超过10240字节时截断本线程的区间，交给辅助线程下载
     */
    public boolean splitThread(long newRangeTo, long removedSize) {
        boolean result = true;
        // Splits only when more than 10240 bytes remain before the new end: rangeFrom 0 with
        // newRangeTo 20000 splits, while rangeFrom 15000 with newRangeTo 20000 leaves 5000 bytes,
        // returns false and changes nothing.
        if (newRangeTo - this.rangeFrom > 10240L) {
            this.finished = true;
            this.rangeTo = newRangeTo;
            this.threadSize -= removedSize;
        } else {
            Logger.info(this.appId + " not require helper thread to download " + this.threadId);
            result = false;
        }
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("aid ").append(
                this.appId).append(", tid ").append(this.threadId).append(
                ", rangefrom ").append(this.rangeFrom).append(", rangeto ")
                .append(this.rangeTo).append(", threadsize ").append(
                        this.threadSize).append(", currentbytes ").append(
                        this.currentBytes);
        return builder.toString();
    }
}
