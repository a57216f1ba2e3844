/*
 * Holds the fields shared by AnzhiAppInfo and AnzhiDownloadInfo: key, name, url, size, sdk
 * version, channel and two counters. Alias accessors read and write the same fields under other
 * names, and the subclasses override some of them. writeToParcel carries six values, and the two
 * counters are not parcelled.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BaseAppInfoCreator;

public class AnzhiBaseAppInfo implements Parcelable
{
	
	public static final Creator CREATOR = new BaseAppInfoCreator();
	
	protected String appKey;
	
	protected String name;
	
	protected String url;
	
	protected long fileSize;
	
	protected int sdkVersion;
	
	public String channel;
	
	protected int downloadCount = 0;
	
	protected int maxRetries = Integer.MAX_VALUE;

	/**
	 * Never returns null: a null key comes back as "". By contrast, getPackageName returns appKey
	 * as stored, null included.
	 */
	public final String getAppKey()
	{
		return appKey != null ? appKey : "";
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public long getFileSize()
	{
		return fileSize;
	}
	
	public final int getSdkVersion()
	{
		return sdkVersion;
	}
	
	/**
	 * Like getAppKey, this maps null to "", while getApkPath returns the raw channel, null
	 * included.
	 */
	public final String getChannel()
	{
		return channel != null ? channel : "";
	}
	
	public final void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	
	public final void setSdkVersion(int sdkVersion)
	{
		this.sdkVersion = sdkVersion;
	}
	
	public final void setChannel(String channel)
	{
		this.channel = channel;
	}
	
	public int getDownloadCount()
	{
		return downloadCount;
	}
	
	public void setDownloadCount(int downloadCount)
	{
		this.downloadCount = downloadCount;
	}
	
	public int getMaxRetries()
	{
		return maxRetries;
	}
	
	public void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}

	/**
	 * The callers' names for the fields above, in the order the parcel holds them: appKey holds the
	 * package name, sdkVersion the version code, url the version name, fileSize the size and
	 * channel the apk path.
	 */
	public String getPackageName()
	{
		return appKey;
	}

	public void setPackageName(String packageName)
	{
		this.appKey = packageName;
	}

	public int getVersionCode()
	{
		return sdkVersion;
	}

	public void setVersionCode(int versionCode)
	{
		this.sdkVersion = versionCode;
	}

	public String getVersionName()
	{
		return url;
	}

	public void setVersionName(String versionName)
	{
		this.url = versionName;
	}

	public long getSize()
	{
		return fileSize;
	}

	public void setSize(long size)
	{
		this.fileSize = size;
	}

	public String getApkPath()
	{
		return channel;
	}

	public void setApkPath(String apkPath)
	{
		this.channel = apkPath;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The written order is name, appKey, sdkVersion, url, fileSize, channel, and a reader must
	 * follow it. downloadCount and maxRetries are left out.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(name);
		out.writeString(appKey);
		out.writeInt(sdkVersion);
		out.writeString(url);
		out.writeLong(fileSize);
		out.writeString(channel);
	}
}
