/*
 * Mutable record of one download task's file, byte range, size limits, progress, retry count, URL,
 * state, timing, checksum and error code; it has no logic, so every getter returns the last value
 * its setter stored, or the Java default if it was never set.
 */
package unnamed;

public class DownloadTaskInfo {
    private int type;
    private String filePath;
    /**
     * offset and length are stored independently; nothing checks that they stay within minSize and
     * maxSize or within the file's real size.
     */
    private long offset;
    private long length;
    private long minSize;
    private long maxSize;
    /**
     * current and total form a separate pair from downloadedBytes and totalBytes; no method copies
     * one pair into the other, so callers must keep whichever pair they use up to date.
     */
    private long current;
    private long total;
    private int count;
    /**
     * Nothing here increments retryCount; only setRetryCount changes it.
     */
    private int retryCount;
    /**
     * The explicit false matches the Java default, so a new task starts disabled until
     * setEnabled(true) is called.
     */
    private boolean enabled=false;
    private String url;
    // Also held for AdvertiseInfoDao, which keeps one ad per instance.
    private int state;
    private long downloadedBytes;
    private long totalBytes;
    /**
     * startTime and lastUpdateTime are plain longs with no unit enforced, and the class never sets
     * them itself.
     */
    private long startTime;
    private String md5;
    /**
     * errorCode stays 0 until set, so 0 cannot be told apart from an unset value.
     */
    private int errorCode;
    private long lastUpdateTime;

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public long getMinSize() {
        return minSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getCurrent() {
        return current;
    }

    public int getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
