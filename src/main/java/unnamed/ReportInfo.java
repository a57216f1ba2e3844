package unnamed;

/**
 * 信息项
 */
public final class ReportInfo {
    /**
     * 信息项ID
     */
    public long id;

    /**
     * 信息项时间
     */
    public long time;

    /**
     * 信息项类型
     */
    public int type;

    /**
     * 信息项级别
     */
    public int level;

    /**
     * 信息项URL
     */
    public String url;

    /**
     * 信息项原因
     */
    public String reason;

    /**
     * 信息项备注
     */
    public String remark;

    /**
     * 信息项名称
     */
    public String name;

    /**
     * 信息项扩展数据
     */
    public String extra;
}
