package unnamed;

/**
 * The user's VIP state as the server sends it (VipInfoRequest, QueryVipInfoRequest). The
 * callers of VipInfoRequest name the properties after another bean (getSortId for the level,
 * getCount for the growth value, ...); those names are kept as accessors of the fields.
 */
public class VipInfo {
    /** VIP level, 0 for none (viplevel). */
    public int vipLevel;
    /** Recharge rebate (czfl), exclusive mark (zsbj), exclusive blessing (zszf), gift pack (zslb). */
    public String czfl;
    public String zsbj;
    public String zszf;
    public String zslb;
    /** Whether the phone is bound, sent for non-VIP users (isconn). */
    public int isConn;
    public int nextGrowthValue;
    public int hasFeedBack;
    public int growthValue;
    public String growthValueUrl;
    public String rechargeRebateUrl;
    public String exclusiveMarkUrl;
    public String exclusiveBlessingUrl;

    public int getSortId() {
        return vipLevel;
    }

    public void setSortId(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getDescription() {
        return czfl;
    }

    public void setDescription(String czfl) {
        this.czfl = czfl;
    }

    public String getChangeLog() {
        return zsbj;
    }

    public void setChangeLog(String zsbj) {
        this.zsbj = zsbj;
    }

    public String getUpdateTime() {
        return zszf;
    }

    public void setUpdateTime(String zszf) {
        this.zszf = zszf;
    }

    public String getFileSize() {
        return zslb;
    }

    public void setFileSize(String zslb) {
        this.zslb = zslb;
    }

    public int getVersionCode() {
        return isConn;
    }

    public void setVersionCode(int isConn) {
        this.isConn = isConn;
    }

    public int getRating() {
        return nextGrowthValue;
    }

    public void setRating(int nextGrowthValue) {
        this.nextGrowthValue = nextGrowthValue;
    }

    public int getDownloadCount() {
        return hasFeedBack;
    }

    public void setDownloadCount(int hasFeedBack) {
        this.hasFeedBack = hasFeedBack;
    }

    public int getCount() {
        return growthValue;
    }

    public void setCount(int growthValue) {
        this.growthValue = growthValue;
    }

    public String getName() {
        return growthValueUrl;
    }

    public void setName(String growthValueUrl) {
        this.growthValueUrl = growthValueUrl;
    }

    public String getPackageName() {
        return rechargeRebateUrl;
    }

    public void setPackageName(String rechargeRebateUrl) {
        this.rechargeRebateUrl = rechargeRebateUrl;
    }

    public void setIconUrl(String exclusiveMarkUrl) {
        this.exclusiveMarkUrl = exclusiveMarkUrl;
    }

    public void setScreenshot(String exclusiveBlessingUrl) {
        this.exclusiveBlessingUrl = exclusiveBlessingUrl;
    }
}
