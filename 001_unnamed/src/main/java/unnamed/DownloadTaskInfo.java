package unnamed;

/**
 * Mutable holder for one download task's settings. Setters store values as given with no checks,
 * so minSize may exceed maxSize and current may exceed total.
 */
public class DownloadTaskInfo {
    private int type;
    private String filePath;
    private long offset;
    private long length;
    private long minSize;
    private long maxSize;
    private long current;
    private long total;
    private int count;
    private int retryCount;
    /**
     * The explicit false matches the Java default, so a new instance stays disabled until
     * setEnabled(true) is called.
     */
    private boolean enabled=false;
    private String url;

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
}
