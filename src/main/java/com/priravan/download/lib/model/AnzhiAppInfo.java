/*
 * Holds one app's catalog data on top of AnzhiBaseAppInfo and writes eighteen values to a parcel.
 * The base class maps package name, version name and version code onto its own fields, but this
 * class overrides those accessors to read separate fields. For this type, appKey, url and
 * sdkVersion are therefore independent of packageName, versionName and versionCode. Static setters
 * write private fields of a given instance directly, and createTime is assigned only through one
 * of them. Equality is by app id plus app key, and AnzhiDownloadInfo.fromAppInfo reads these
 * values to seed a download record.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.AppInfoCreator;
import unnamed.SupportFlag;

public class AnzhiAppInfo extends AnzhiBaseAppInfo implements Parcelable
{

	public static final Creator CREATOR = new AppInfoCreator();

	/**
	 * Each static setter takes the target instance first and writes its private field without
	 * checks. Where an instance setter also exists, such as for status, both write the same field.
	 */
	public static void setStatus(AnzhiAppInfo aai, int i)
	{
		aai.status = i;
	}

	public static void setVersionName(AnzhiAppInfo aai, String vn)
	{
		aai.versionName = vn;
	}

	/**
	 * No instance setter exists for createTime, so this static method is the only code that
	 * assigns it; writeToParcel then carries it.
	 */
	public static void setCreateTime(AnzhiAppInfo aai, long c)
	{
		aai.createTime = c;
	}

	public static void setVersionCode(AnzhiAppInfo aai, int vc)
	{
		aai.versionCode = vc;
	}

	public static void setRetryCount(AnzhiAppInfo aai, int rc)
	{
		aai.retryCount = rc;
	}

	public static void setCategory(AnzhiAppInfo aai, String ca)
	{
		aai.category = ca;

	}

	public static void setDeveloper(AnzhiAppInfo aai, String developer)
	{ aai.developer = developer;

	}
	public static void setMd5(AnzhiAppInfo aai, String md5)
	{ aai.md5 = md5;

	}

	/**
	 * writeToParcel does not write appId, so it is not carried through a parcel even though equals
	 * compares it.
	 */
	protected long appId;
	/**
	 * This field is separate from the base appKey. The getPackageName and setPackageName here use
	 * it, whereas the base versions read and write appKey.
	 */
	public  String packageName;
	private String versionName;
	public  boolean checked = false;
	private long createTime;
	public final long getAppId()
	{
		return appId;
	}
	public final void setAppId(long appId)
	{
		this.appId = appId;
	}

	public final String getAppName()
	{
		return appName;
	}

	/**
	 * Overrides the base accessor that returns url, so here the version name is its own field and
	 * url keeps whatever setUrl stored.
	 */
	public final String getVersionName()
	{
		return versionName;
	}

	public final String getPackageName()
	{
		return packageName;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	/** The size is the base's fileSize: callers set it under either name. */
	public final long getSize()
	{
		return fileSize;
	}


	private int versionCode;

	private String md5;

	public   String appName;
	public   String  iconUrl;

	public final String getIconUrl()
	{
		return iconUrl;
	}

	private int retryCount = 0;

	private boolean cached = false;

	public final boolean isCached()
	{
		return cached;
	}

	private int status;

	public final int getStatus()
	{
		return status;
	}

	private boolean autoUpdate = false;

	public final boolean isAutoUpdate()
	{
		return autoUpdate;
	}

	/**
	 * Nothing in this class assigns kind after this default.
	 */
	private SupportFlag kind = SupportFlag.NONE;

	public final String getMd5()
	{
		return md5;
	}

	public final void setMd5(String md5)
	{
		this.md5 = md5;
	}

	public final void setStatus(int status)
	{
		this.status = status;
	}

	public final void setCached(boolean cached)
	{
		this.cached = cached;
	}

	public final void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public final void setSize(long size)
	{
		this.fileSize = size;
	}

	public final void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public final void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public final void setAppName(String appName)
	{
		this.appName = appName;
	}

	public final void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public final int getRetryCount()
	{
		return retryCount;
	}

	public final void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}


	private List screenshots;

	public final List getScreenshots()
	{
		return screenshots;
	}

	public final void setScreenshots(List screenshots)
	{
		this.screenshots = screenshots;
	}

	private String category;

	public final String getCategory()
	{
		return category;
	}

	public final void setCategory(String category)
	{
		this.category = category;
	}

	private String developer;

	public final String getDeveloper()
	{
		return developer;
	}

	public final void setDeveloper(String developer)
	{
		this.developer = developer;
	}




	@Override
	public boolean equals(Object o)
	{
		// Matches on app id and getAppKey, which turns a null key into the empty string: appId 7
		// with key null equals appId 7 with key "". Any other type falls through to the base,
		// which does not override equals, so the result is identity comparison.
		if (o instanceof AnzhiAppInfo)
		{
			AnzhiAppInfo other = (AnzhiAppInfo) o;
			return other.appId == this.appId && other.getAppKey().equals(this.getAppKey());
		}

		return super.equals(o);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	private String description;



	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}


	private List tags;

	public final List getTags()
	{
		return tags;
	}

	public final void setTags(List tags)
	{
		this.tags = tags;
	}

	/**
	 * Overrides the base accessor that returns sdkVersion. versionCode is this class's own field
	 * and is parcelled separately from sdkVersion.
	 */
	public final int getVersionCode()
	{
		return versionCode;
	}

	public final void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	/**
	 * getId and getAid are the other callers' names for the app id.
	 */
	public final long getId()
	{
		return appId;
	}

	public final void setId(long id)
	{
		this.appId = id;
	}

	public final long getAid()
	{
		return appId;
	}

	public final void setAid(long aid)
	{
		this.appId = aid;
	}

	public final SupportFlag getKind()
	{
		return kind;
	}

	private String downloadUrl;

	public final String getDownloadUrl()
	{
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	private boolean deltaMode;

	private long deltaSize;

	public final boolean isDeltaMode()
	{
		return deltaMode;
	}

	public final void setDeltaMode(boolean deltaMode)
	{
		this.deltaMode = deltaMode;
	}

	public final long getDeltaSize()
	{
		return deltaSize;
	}

	public final void setDeltaSize(long deltaSize)
	{
		this.deltaSize = deltaSize;
	}

	/**
	 * The ad or activity id and the source code ("1000000x") the download came from; both are
	 * reported with the download state.
	 */
	private int activityId;

	private String source;

	public final int getActivityId()
	{
		return activityId;
	}

	public final void setActivityId(int activityId)
	{
		this.activityId = activityId;
	}

	public final String getSource()
	{
		return source;
	}

	public final void setSource(String source)
	{
		this.source = source;
	}

	/**
	 * Writes source, not the base channel field, so getChannel is unaffected and getSource returns
	 * this value.
	 */
	public final void setChannelId(String channelId)
	{
		this.source = channelId;
	}

	private int rating;

	private String publishTime;

	private String systemRequirement;

	private String language;

	private List thumbUrls;

	public final int getRating()
	{
		return rating;
	}

	public final void setRating(int rating)
	{
		this.rating = rating;
	}

	public final String getPublishTime()
	{
		return publishTime;
	}

	public final void setPublishTime(String publishTime)
	{
		this.publishTime = publishTime;
	}

	public final String getSystemRequirement()
	{
		return systemRequirement;
	}

	public final void setSystemRequirement(String systemRequirement)
	{
		this.systemRequirement = systemRequirement;
	}

	public final String getLanguage()
	{
		return language;
	}

	public final void setLanguage(String language)
	{
		this.language = language;
	}

	/**
	 * The full-size screenshots are the screenshots list, which the detail page's row also loads;
	 * the thumbnails are kept beside them.
	 */
	public final List getImageUrls()
	{
		return screenshots;
	}

	public final List getThumbUrls()
	{
		return thumbUrls;
	}

	public final List getScreenshotUrls()
	{
		return screenshots;
	}

	public final void setThumbUrls(List thumbUrls)
	{
		this.thumbUrls = thumbUrls;
	}

	/**
	 * A reader must take the values in exactly this order: appKey, name, fileSize, appName,
	 * sdkVersion, url, packageName, versionName, channel, then the checked byte and the rest.
	 * Fields not written here, such as appId, iconUrl, description and the lists, are not carried.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// getAppKey and getChannel substitute "" for null, so those two slots never hold a null
		// string; the other string writes can.
		dest.writeString(getAppKey());
		dest.writeString(getName());
		// getFileSize and getSize both return the base fileSize, so the same number is written
		// here and again after the checked byte.
		dest.writeLong(getFileSize());
		dest.writeString(appName);
		dest.writeInt(getSdkVersion());
		dest.writeString(getUrl());
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeString(getChannel());
		// Each boolean goes as one byte, 1 for true and 0 for false.
		dest.writeByte((byte)(checked ? 1 : 0));
		dest.writeLong(getSize());
		dest.writeLong(createTime);
		dest.writeInt(versionCode);
		dest.writeInt(status);
		dest.writeInt(retryCount);
		dest.writeString(category);
		dest.writeString(developer);
		dest.writeString(md5);
	}
}
