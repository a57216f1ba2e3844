package unnamed;

import java.util.List;

/**
 * One entry of the user's consume or recharge record, as the record requests parse it. The
 * callers that name it AccountInfo use the accessors, each named after the field it stands for.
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

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public String getConsumeTitle() {
        return consumeTitle;
    }

    public void setConsumeTitle(String consumeTitle) {
        this.consumeTitle = consumeTitle;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<String> getAmountList() {
        return amountList;
    }

    public void setAmountList(List<String> amountList) {
        this.amountList = amountList;
    }

    public List<String> getMethodList() {
        return methodList;
    }

    public void setMethodList(List<String> methodList) {
        this.methodList = methodList;
    }

    public String getMemberEndTime() {
        return memberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAzbDisplay() {
        return azbDisplay;
    }

    public void setAzbDisplay(String azbDisplay) {
        this.azbDisplay = azbDisplay;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAzb(int azb) {
        this.azb = azb;
    }
}
