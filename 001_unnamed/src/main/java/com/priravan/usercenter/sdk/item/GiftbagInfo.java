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
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(createTime2);
		dest.writeString(giftName);
		dest.writeInt(giftType);
		dest.writeString(code);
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
        dest.writeLong(appId);
        dest.writeString(appKey);
        dest.writeLong(fileSize);
        dest.writeString(appName);
        dest.writeInt(sdkVersion);
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeInt(minLevel);
        dest.writeInt(state);
	}


	public static final Parcelable.Creator CREATOR =new GiftbagInfoCreator();
	
	
}
