package unnamed;

/**
 * 文件条目
 */
public final class FileEntry {
    /**
     * 文件对应code
     */
    public int code;

    /**
     * 文件路径
     */
    public String path;

    /**
     * 文件名称
     */
    public String name;
}
