/*
 * Holds one gift-bag or coupon entry on top of AnzhiAppInfo, filled through plain setters from
 * several list and detail responses. Many setters are aliases that write one field, so the last
 * call wins. The gift id and create time share createTime2, the price text shares giftSubtitle and
 * the status shares giftState. Cost, exchange note, usage text, link, display tag and end time are
 * shared the same way. writeToParcel writes gift fields, then base-class fields from appId to
 * packageName, then the rest, and ends with two base getters; GiftbagInfoCreator must read them in
 * exactly that order.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.download.lib.model.AnzhiAppInfo;

import unnamed.GiftbagInfoCreator;

public class GiftbagInfo extends AnzhiAppInfo implements android.os.Parcelable {
	
	//礼券状态
	private int state;
	//最低等级
	private int minLevel;
	//活动标题
	private String title;
	//标题2
	private String subtitle;
	//活动开始时间
	private long startTime;
	//领取限制
	private int limit;
	//礼券代码
	private String code;
	//奖金
	private long bonus;
	//描述2
	private String description2;
	//使用规则
	private String rules;
	//使用方法
	private String usage;
	//注意说明
	private String notice;
	//限制使用次数
	private int maxUse;
	//已使用次数
	private int usedCount;
	//总数
	private int totalCount;
	//领取时间，过期时间
	private long expireTime;
	//礼券号码
	private String couponCode;
	//礼包名
	private String giftName;
	//礼包类型
	private int giftType;
	//礼包数量
	private int count;
	//价格
	private long price;
	//上传时间
	private long createTime2;
	//礼包图标链接
	private String iconUrl2;
	//礼包banner链接
	private String bannerUrl;

	// Gift list and detail protocol (array positions of the gift list response in brackets).
	//礼包id [0]: createTime2 (the id the push and the reserve/exchange tasks set and read as createTime)
	//礼包图标链接 [1]
	private String giftTag;
	//礼包名称 [2]
	private String giftIcon;
	//礼包副标题 [3]
	private String giftSubtitle;
	//发放时间 [4]
	private String giftBanner;
	//截止时间 [5]
	private String giftCode;
	//剩余数量 [7]
	private int giftWeight;
	//礼包状态：0 发完，1 可领，2 可预订，3 已预订，4 已领取（可使用），5 淘号 [9]
	private int giftCount;
	//礼包总数 [10]
	private int giftPriority;
	//礼包状态码 [12]
	private int giftState;
	//兑换花费 [15]
	private long giftCost;
	//兑换说明 [16]
	private String giftExtra;
	//使用说明 [17]
	private String giftRule;
	//使用提示或链接 [18]
	private String giftLink;
	//礼包码 [23]
	private String giftDetail;
	//图片缓存key
	private String giftKey;
	//详情：礼包内容、有效期、使用方法、使用范围
	private String giftSummary;
	/**
	 * These three have no alias setters and go into the parcel in this order, right after
	 * giftSummary.
	 */
	private String giftTitle;
	private String giftDesc;
	private String giftNote;
	//截止时间、领取时间
	private long endTime;
	/**
	 * validTime has only setValidTime, while endTime next to it has two setters.
	 */
	private long validTime;
	//领取来源或等级
	private int versionCodeOrRank;
	/**
	 * Kept apart from giftType, and each int is parceled at its own position.
	 */
	private int giftTypeCode;
	/**
	 * Has a setter and a place in the parcel, but no getter here.
	 */
	private String sortRank;
	private String remark;

    /**
     * state is separate from giftState; setState and setGiftState never write each other's field.
     */
    public final int getState() {
		return state;
	}
    
    public final void setState(int state) {
		this.state = state;
	}

    public final int getMinLevel() {
		return minLevel;
	}

	public final void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}
	
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final int getLimit() {
		return limit;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	/**
	 * price has no getter in this class but still goes into the parcel as a long.
	 */
	public final void setPrice(long price) {
		this.price = price;
	}

	public final long getBonus() {
		return bonus;
	}

	public final void setBonus(long bonus) {
		this.bonus = bonus;
	}

	public final String getDescription2() {
		return description2;
	}

	public final void setDescription2(String description2) {
		this.description2 = description2;
	}

	public final String getRules() {
		return rules;
	}

	public final void setRules(String rules) {
		this.rules = rules;
	}

	public final String getUsage() {
		return usage;
	}

	public final void setUsage(String usage) {
		this.usage = usage;
	}

	public final String getNotice() {
		return notice;
	}

	public final void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Like price, maxUse is only set and parceled.
	 */
	public final void setMaxUse(int maxUse) {
		this.maxUse = maxUse;
	}

	public final int getUsedCount() {
		return usedCount;
	}

	public final void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

    /**
     * Returns createTime2, the same value as getGiftId, so an id set through setGiftId reads back
     * here as the create time.
     */
    public final long getCreateTime() {
		return createTime2;
	}

    public final void setCreateTime(long createTime) {
		this.createTime2 = createTime;
	}

    public final String getIconUrl2() {
		return iconUrl2;
	}

    public final void setIconUrl2(String iconUrl) {
		this.iconUrl2 = iconUrl;
	}

    public final String getBannerUrl() {
		return bannerUrl;
	}

    public final void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

    /**
     * These overrides read and write the base class's fields directly and are final, so a subclass
     * cannot change the mapping.
     */
    @Override
    public final long getFileSize() {
		return fileSize;
	}

    @Override
    public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

    @Override
    public final String getName() {
		return name;
	}

    @Override
    public final void setName(String name) {
		this.name = name;
	}

    @Override
    public final String getUrl() {
		return url;
	}

    @Override
    public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public final long getExpireTime() {
		return expireTime;
	}

	public final void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public final String getCouponCode() {
		return couponCode;
	}

	public final void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public final String getGiftName() {
		return giftName;
	}

	public final void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public final int getGiftType() {
		return giftType;
	}

	public final void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	
	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Alias of getCreateTime over createTime2.
	 */
	public final long getGiftId() {
		return createTime2;
	}

	public final void setGiftId(long giftId) {
		this.createTime2 = giftId;
	}

	public final String getGiftTag() {
		return giftTag;
	}

	public final void setGiftTag(String giftTag) {
		this.giftTag = giftTag;
	}

	public final String getGiftIcon() {
		return giftIcon;
	}

	public final void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public final void setGiftSubtitle(String giftSubtitle) {
		this.giftSubtitle = giftSubtitle;
	}

	/**
	 * The same list position as setGiftSubtitle in the other list responses.
	 */
	public final void setGiftPrice(String giftPrice) {
		// There is no separate price string, so whichever of setGiftSubtitle and setGiftPrice runs
		// last decides what the parcel carries.
		this.giftSubtitle = giftPrice;
	}

	public final String getGiftBanner() {
		return giftBanner;
	}

	public final void setGiftBanner(String giftBanner) {
		this.giftBanner = giftBanner;
	}

	public final String getGiftCode() {
		return giftCode;
	}

	public final void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}

	public final int getGiftWeight() {
		return giftWeight;
	}

	public final void setGiftWeight(int giftWeight) {
		this.giftWeight = giftWeight;
	}

	public final int getGiftCount() {
		return giftCount;
	}

	public final void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public final int getGiftPriority() {
		return giftPriority;
	}

	public final void setGiftPriority(int giftPriority) {
		this.giftPriority = giftPriority;
	}

	public final int getGiftState() {
		return giftState;
	}

	public final void setGiftState(int giftState) {
		this.giftState = giftState;
	}

	/**
	 * Alias of setGiftState.
	 */
	public final void setGiftStatus(int giftStatus) {
		this.giftState = giftStatus;
	}

	public final void setGiftCost(long giftCost) {
		this.giftCost = giftCost;
	}

	/**
	 * Alias of setGiftCost; giftCost has no getter and is only parceled.
	 */
	public final void setExchangeCost(long exchangeCost) {
		this.giftCost = exchangeCost;
	}

	public final void setGiftExtra(String giftExtra) {
		this.giftExtra = giftExtra;
	}

	/**
	 * Alias of setGiftExtra.
	 */
	public final void setExchangeNote(String exchangeNote) {
		this.giftExtra = exchangeNote;
	}

	public final void setGiftRule(String giftRule) {
		this.giftRule = giftRule;
	}

	/**
	 * Alias of setGiftRule.
	 */
	public final void setUsageInfo(String usageInfo) {
		this.giftRule = usageInfo;
	}

	public final void setGiftLink(String giftLink) {
		this.giftLink = giftLink;
	}

	/**
	 * Alias of setGiftLink.
	 */
	public final void setUsageTip(String usageTip) {
		this.giftLink = usageTip;
	}

	public final String getGiftDetail() {
		return giftDetail;
	}

	public final void setGiftDetail(String giftDetail) {
		this.giftDetail = giftDetail;
	}

	public final void setGiftKey(String giftKey) {
		this.giftKey = giftKey;
	}

	/**
	 * Alias of setGiftKey; the value goes into the parcel, and there is no getter for it here.
	 */
	public final void setDisplayTag(String displayTag) {
		this.giftKey = displayTag;
	}

	public final String getGiftSummary() {
		return giftSummary;
	}

	public final void setGiftSummary(String giftSummary) {
		this.giftSummary = giftSummary;
	}

	public final String getGiftTitle() {
		return giftTitle;
	}

	public final void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}

	public final String getGiftDesc() {
		return giftDesc;
	}

	public final void setGiftDesc(String giftDesc) {
		this.giftDesc = giftDesc;
	}

	public final String getGiftNote() {
		return giftNote;
	}

	public final void setGiftNote(String giftNote) {
		this.giftNote = giftNote;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Alias of setEndTime.
	 */
	public final void setGiftEndTime(long giftEndTime) {
		this.endTime = giftEndTime;
	}

	public final long getValidTime() {
		return validTime;
	}

	public final void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	public final int getVersionCodeOrRank() {
		return versionCodeOrRank;
	}

	public final void setVersionCodeOrRank(int versionCodeOrRank) {
		this.versionCodeOrRank = versionCodeOrRank;
	}

	public final int getGiftTypeCode() {
		return giftTypeCode;
	}

	public final void setGiftTypeCode(int giftTypeCode) {
		this.giftTypeCode = giftTypeCode;
	}

	public final void setSortRank(String sortRank) {
		this.sortRank = sortRank;
	}

	/**
	 * The server the gift was claimed from (fromserverid), which the gift detail request sends back.
	 */
	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The list responses give the reservation count as a number.
	 */
	public final void setCategory(int category) {
		// Converts with String.valueOf and calls the base String setter, so 12 is stored as "12"
		// and getCategory returns the string.
		setCategory(String.valueOf(category));
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createTime2 is written here and again after state, so the reader must consume two long
		// slots that hold the same id.
		dest.writeLong(createTime2);
		dest.writeString(giftName);
		dest.writeInt(giftType);
		dest.writeString(code);
		// The app key also goes out twice, once through getAppKey() here and once as the appKey
		// field further down.
		dest.writeString(getAppKey());
		dest.writeString(iconUrl2);
		dest.writeString(bannerUrl);
		dest.writeLong(price);
		dest.writeLong(bonus);
		dest.writeString(description2);
		dest.writeString(rules);
		dest.writeString(usage);
		dest.writeString(notice);
		dest.writeInt(maxUse);
		dest.writeInt(usedCount);
		dest.writeInt(totalCount);
		dest.writeString(couponCode);
		dest.writeInt(count);
        // From here the base-class fields are written directly, followed by minLevel and state.
        dest.writeLong(appId);
        dest.writeString(appKey);
        dest.writeLong(fileSize);
        dest.writeString(appName);
        dest.writeInt(sdkVersion);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeInt(minLevel);
        dest.writeInt(state);
        dest.writeLong(createTime2);
        dest.writeString(giftTag);
        dest.writeString(giftIcon);
        dest.writeString(giftSubtitle);
        dest.writeString(giftBanner);
        dest.writeString(giftCode);
        dest.writeInt(giftWeight);
        dest.writeInt(giftCount);
        dest.writeInt(giftPriority);
        dest.writeInt(giftState);
        dest.writeLong(giftCost);
        dest.writeString(giftExtra);
        dest.writeString(giftRule);
        dest.writeString(giftLink);
        dest.writeString(giftDetail);
        dest.writeString(giftKey);
        dest.writeString(giftSummary);
        dest.writeString(giftTitle);
        dest.writeString(giftDesc);
        dest.writeString(giftNote);
        dest.writeLong(endTime);
        dest.writeLong(validTime);
        dest.writeInt(versionCodeOrRank);
        dest.writeInt(giftTypeCode);
        dest.writeString(sortRank);
        dest.writeString(remark);
        // The version code and category come last and are read through base-class getters.
        dest.writeInt(getVersionCode());
        dest.writeString(getCategory());
	}


	/**
	 * Must match writeToParcel slot for slot, so a new field has to go at the same position in
	 * both places.
	 */
	public static final Parcelable.Creator CREATOR =new GiftbagInfoCreator();
	
	
}
