/*
 * Mutable description of a certificate with title, code, times, type, status, count and amount,
 * holding data only. The three times and the amount are longs, every other number is an int, and
 * every string is null until set. url and image have setters but no getters in this class.
 */
package unnamed;

public class CertificateInfo {
    private String title;
    private String subtitle;
    private String code;
    private long startTime;
    private int type;
    private String url;
    private String image;
    private String description;
    private long endTime;
    /**
     * validTime is independent of startTime and endTime; no setter derives it from them or checks
     * it against them.
     */
    private long validTime;
    private String link;
    private int status;
    /**
     * count is an int and amount a long, each 0 until set, with no sign check.
     */
    private int count;
    private long amount;


    /**
     * The no-argument constructor leaves every field at its default.
     */
    public CertificateInfo(){
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
