package unnamed;

import java.util.List;

/**
 * One entry of the user's consume or recharge record, as the record requests parse it. The
 * callers that name it AccountInfo use the accessors; their names do not tell the property, so
 * each says which field it stands for.
 */
public class ConsumeRecord {
    // consume record (consumeList)
    /** Records in all pages. */
    public int consumeCount;
    public String consumeTitle;
    public String totalAmount;
    public String consumeTime;
    /** Paid in platform coins, coupons and money. */
    public String coinAmount;
    public String couponAmount;
    public String moneyAmount;
    /** Pay method of the money part. */
    public String methodName;
    /** The parts paid: amounts and, at the same index, their method names. */
    public List<String> amountList;
    public List<String> methodList;
    /** End of the membership bought with it, if any. */
    public String memberEndTime;

    // recharge record (rechargeList)
    public int totalCount;
    public String title;
    public String amount;
    public String azbDisplay;
    public String time;
    public String description;
    public int azb;

    public void setScore(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public String getSignature() {
        return consumeTitle;
    }

    public void setSignature(String consumeTitle) {
        this.consumeTitle = consumeTitle;
    }

    public String getCity() {
        return totalAmount;
    }

    public void setCity(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCompany() {
        return consumeTime;
    }

    public void setCompany(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public void setRealName(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setMobile(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getAvatar() {
        return moneyAmount;
    }

    public void setAvatar(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getJob() {
        return methodName;
    }

    public void setJob(String methodName) {
        this.methodName = methodName;
    }

    public List<String> getImages() {
        return amountList;
    }

    public void setImages(List<String> amountList) {
        this.amountList = amountList;
    }

    public List<String> getTags() {
        return methodList;
    }

    public void setTags(List<String> methodList) {
        this.methodList = methodList;
    }

    public String getUserId() {
        return memberEndTime;
    }

    public void setUserId(String memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public void setGender(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getAddress() {
        return title;
    }

    public void setAddress(String title) {
        this.title = title;
    }

    public String getIdCard() {
        return amount;
    }

    public void setIdCard(String amount) {
        this.amount = amount;
    }

    public String getBirthday() {
        return azbDisplay;
    }

    public void setBirthday(String azbDisplay) {
        this.azbDisplay = azbDisplay;
    }

    public String getProvince() {
        return time;
    }

    public void setProvince(String time) {
        this.time = time;
    }

    public String getAccount() {
        return description;
    }

    public void setAccount(String description) {
        this.description = description;
    }

    public void setLevel(int azb) {
        this.azb = azb;
    }
}
