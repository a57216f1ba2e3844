/*
 * Mutable record of counts, times, codes and ordering values with three public flag constants, and
 * no logic beyond field access. The constants are powers of two, 1, 2 and 4, so they combine with
 * bitwise OR; for example FLAG_LOW | FLAG_HIGH is 5. Nothing in this class combines or tests them.
 */
package unnamed;

public class CertificateFlags {
    public static int FLAG_LOW=1;
    public static int FLAG_MID=2;
    public static int FLAG_HIGH=4;
    private int state;
    private int level;
    private long beginTime;
    private long endTime;
    /**
     * Three separate longs with no ordering check between the begin, end and expire times.
     */
    private long expireTime;
    private String name;
    private int count;
    private String desc;
    private String code;
    private int type;
    /**
     * A long, unlike the int counters, so totals beyond int range fit.
     */
    private long amount;
    private int order;
    private int sort;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The ad id: AdvertiseDao keeps the ad_id column in beginTime.
     */
    public long getAdId() {
        return beginTime;
    }

    /**
     * Returns the same field as getAdId, so setBeginTime also changes the value getAdId reports.
     */
    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
