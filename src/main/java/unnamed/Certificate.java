/*
 * Plain data holder for one certificate, with getters and setters and no logic of its own. The
 * item views in this document read it: rank 10 selects the exclusive icon, limit 0 hides the
 * description, deadline keys the shared timer, and certId serves as a running clock.
 * CertificateItemView advances that clock and compares it with endTime, beginTime and validTo.
 * Numeric instance fields start at 0, strings at null and locked at false until set.
 */
package unnamed;

public class Certificate {
    public static int STATE_INVALID=0;
    public static int STATE_VALID=1;
    private int status;
    private String code;
    private String name;
    /**
     * CertificateItemView turns this into a decimal string and uses it as the key into the
     * adapter's shared timer map, so rows with equal deadlines share one timer.
     */
    private long deadline;
    private long validFrom;
    private long validTo;
    /**
     * Named as an id, but CertificateItemView treats it as the current time: each countdown tick
     * adds 1000, and bindCertificate compares it with validTo to choose the available or expired
     * text.
     */
    private long certId;
    private String description;
    /**
     * Point on the certId clock after which the unlock button opens the unlock dialog instead of
     * showing a toast.
     */
    private long endTime;
    /**
     * Point on the certId clock that the auto-unlock countdown runs to once endTime has passed; at
     * or past it the view shows zero.
     */
    private long beginTime;
    private float rate;
    private int limit;
    private float discount;
    private int rank;
    private boolean locked;
    private int threshold;
    private String usableRange;
    private int useType;
    private int price;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    private int channel;
    private int sort;
    private String title;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    private int tier;

    public void setTier(int tier) {
        this.tier = tier;
    }


    private float score;

    public void setScore(float score) {
        this.score = score;
    }


    public Certificate(){
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public long getCertId() {
        return certId;
    }

    public void setCertId(long id) {
        this.certId = id;
    }

    /**
     * Boxes the primitive field; setValidFrom(null) and setValidTo(null) throw
     * NullPointerException when the argument is unboxed.
     */
    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidTo() {
        return validTo;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsableRange() {
        return usableRange;
    }

    public void setUsableRange(String usableRange) {
        this.usableRange = usableRange;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    private int group;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
