package unnamed;

/**
 * 应用详情信息
 */
public final class AppDetailInfo {

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * 应用分类
     */
    public String category;

    /**
     * 应用图标URL
     */
    public String iconUrl;

    /**
     * 应用描述
     */
    public String description;

    /**
     * 应用价格
     */
    public float price;

    /**
     * 应用评分
     */
    public float score;

    /**
     * 应用状态
     */
    public int status;

    /**
     * 应用排名
     */
    public int ranking;

    /**
     * 是否置顶
     */
    public boolean isTop;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 应用评分
     */
    public float rating;

    /**
     * 下载次数
     */
    public long downloadCount;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * 版本号
     */
    public int versionCode;

    /**
     * 版本名称
     */
    public String versionName;

    /**
     * 最小 SDK 版本
     */
    public int minSdk;

    /**
     * 最大 SDK 版本
     */
    public int maxSdk;

    /**
     * 是否关联礼包
     */
    public boolean hasGift;

    /**
     * 创建时间
     */
    public long createTime;
}
