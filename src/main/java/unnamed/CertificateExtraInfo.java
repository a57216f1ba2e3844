/*
 * Mutable bag of display strings plus two int fields for extra certificate information, with no
 * logic beyond field access. Every string starts as null and both ints start at 0. size, code, url
 * and extra can be set but have no getter in this class.
 */
package unnamed;

public class CertificateExtraInfo {
    private int size;
    /**
     * Plain int with no range check; a negative or out-of-range index is stored as given.
     */
    private int index;
    private String shop;
    private String name;
    private String tag;
    private String code;
    private String url;
    private String image;
    private String sign;
    private String color;
    private String desc;
    private String prize;
    private String time;
    private String rule;
    /**
     * Price is kept as text here, unlike the int price in Certificate, so any formatting or
     * parsing happens in the caller.
     */
    private String price;
    private String status;
    /**
     * type and status are strings here, while CertificateInfo keeps them as ints, so values moved
     * between the two classes need converting by the caller.
     */
    private String type;
    private String text;
    private String extra;
    private String note;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
