/*
 * Tracks one download job on top of AnzhiBaseAppInfo: offsets, byte counters, state flags, bounded
 * logs of error and header rows, a summary row, a progress timer and a speed tracker. Alias
 * accessors and static setters reach many fields under several names. They write fields directly
 * and so skip side effects such as the speed-tracker reset in setState. addDownloadedBytes,
 * addErrorInfo and addHeaderInfo lock the instance; other setters take no lock. fromAppInfo seeds
 * a record from an AnzhiAppInfo, copy and clone make shallow copies, copyFrom pulls selected
 * fields from another record, and writeToParcel carries a subset.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ApnInfo;
import unnamed.DownloadInfoCreator;
import unnamed.Logger;
import unnamed.SpeedTracker;
import unnamed.TransferTimer;

public class AnzhiDownloadInfo extends AnzhiBaseAppInfo implements Parcelable, Cloneable
{

	/**
	 * Delegates to copy, which catches any exception and returns a fresh instance instead, so this
	 * never throws the declared exception.
	 */
	@Override
	public Object clone()throws CloneNotSupportedException
	{
		return this.copy();
	}



	public static void setStartTime(AnzhiDownloadInfo adi, long st)
	{
		adi.startTime = st;
	}

	public static void setSavePath(AnzhiDownloadInfo adi, String sp)
	{
		adi.savePath = sp;
	}

	/**
	 * Assigns state directly, so, unlike the instance setState, it never resets the speed tracker.
	 */
	public static void setState(AnzhiDownloadInfo adi, int s)
	{
		adi.state = s;
	}

	public static void setTotalBytes(AnzhiDownloadInfo adi, long tb)
	{
		adi.totalBytes = tb;
	}

	public static void setStartOffset(AnzhiDownloadInfo adi, long startOffset)
	{
		adi.startOffset = startOffset;
	}

	public static void setFinishedBytes(AnzhiDownloadInfo adi, long finishedBytes)
	{
		adi.finishedBytes = finishedBytes;
	}

	public static void setBytesRead(AnzhiDownloadInfo adi, long br)
	{
		adi.bytesRead = br;
	}

	public static void setResumable(AnzhiDownloadInfo adi, boolean r)
	{
		adi.resumable = r;
	}

	public static void setReady(AnzhiDownloadInfo adi, boolean ready)
	{
		adi.ready = ready;
	}

	public static void setLocalPath(AnzhiDownloadInfo adi, String pn)
	{
		adi.localPath = pn;
	}

	public static void setSupportRange(AnzhiDownloadInfo adi, boolean sr)
	{
		adi.supportRange = sr;
	}

	public static void setFinished(AnzhiDownloadInfo adi, boolean fin)
	{
		adi.finished = fin;
	}

	public static void setFileLength(AnzhiDownloadInfo adi, long fl)
	{
		adi.fileLength = fl;
	}

	public static void setFileName(AnzhiDownloadInfo adi, String fn)
	{
		adi.fileName = fn;
	}

	public static void setPaused(AnzhiDownloadInfo adi ,boolean paused)
	{
		adi.paused =paused;
	}

	public static void setRetryTimes(AnzhiDownloadInfo adi, int retryTimes)
	{
		adi.retryTimes = retryTimes;
	}

	public static void setMultiThread(AnzhiDownloadInfo adi, boolean multi)
	{
		adi.multiThread = multi;
	}

	/**
	 * adi is typed AnzhiDownloadInfo, so this writes the subclass's shadowing field, the one
	 * getDownloadCount reads, not the base field.
	 */
	public static void setDownloadCount(AnzhiDownloadInfo adi, int downloadCount)
	{
		adi.downloadCount = downloadCount;
	}

	public static void setMaxRetries(AnzhiDownloadInfo adi, int maxRetries)
	{
		adi.maxRetries = maxRetries;
	}

	public static void setReferer(AnzhiDownloadInfo adi, String referer)
	{
		adi.referer = referer;
	}

	public static void setExtraInfo(AnzhiDownloadInfo adi, String extraInfo)
	{
		adi.extraInfo = extraInfo;
	}

	private long startTime;
	
	private String savePath;
	
	private int state;
	
	private long totalBytes;
	
	private long startOffset;
	
	private long finishedBytes;
	
	private long bytesRead;
	
	private int threadCount;
	
	private boolean resumable;
	
	private boolean ready = false;
	
	private boolean paused;
	
	private int retryTimes;
	
	private String localPath;
	
	private boolean supportRange;
	
	private boolean finished = false;
	
	private long fileLength;
	
	private String fileName;
	
	/**
	 * Each instance creates its own timer and tracker here, but copy shares them with the copy
	 * because Object.clone copies references.
	 */
	private TransferTimer progressInfo = new TransferTimer();
	
	private SpeedTracker speedTracker = new SpeedTracker();
	
	/**
	 * Holds up to six error rows of fourteen strings each, filled by addErrorInfo. It stays null
	 * until the first error, which is what hasErrors tests.
	 */
	private String[][] errorInfos;
	
	/**
	 * Index of the last filled error row. It is set to -1 when the array is created and reaches 5
	 * when the array is full.
	 */
	private int errorIndex;
	
	private String[] summary;
	
	/**
	 * Uses the same bounded scheme for header rows of three strings, filled by addHeaderInfo.
	 */
	private String[][] headerInfos;
	
	private int headerIndex;
	
	private boolean multiThread = false;
	
	// these shadow the base class counters; the overrides below use them
	private int downloadCount = 0;
	
	private int maxRetries = Integer.MAX_VALUE;

	public final long getStartTime()
	{
		return startTime;
	}
	
	public final String getSavePath()
	{
		return savePath;
	}
	
	public final int getState()
	{
		return state;
	}
	
	public final long getStartOffset()
	{
		return startOffset;
	}
	
	public final long getFinishedBytes()
	{
		return finishedBytes;
	}
	
	public final long getBytesRead()
	{
		return bytesRead;
	}
	
	public final long getBytesToDownload()
	{
		// Uses the measured fileLength once finished, else the expected size. Example: fileSize
		// 1000, startOffset 300 and not finished gives 700.
		return (finished ? fileLength : getFileSize()) - startOffset;
	}
	
	public final int getThreadCount()
	{
		return threadCount;
	}
	
	public final boolean hasErrors()
	{
		return errorInfos != null;
	}
	
	public final String getProgressText()
	{
		return progressInfo.speedText();
	}
	
	public final boolean isFinished()
	{
		return finished;
	}
	
	public final long getFileLength()
	{
		return fileLength;
	}
	
	public final String getFileName()
	{
		return fileName;
	}
	
	public final boolean isPaused()
	{
		return paused;
	}
	
	public final String[][] getErrorInfos()
	{
		return errorInfos;
	}
	
	public final String[] getSummary()
	{
		return summary;
	}
	
	public final void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	
	public final void setSavePath(String savePath)
	{
		this.savePath = savePath;
	}
	
	/**
	 * Resets the speed tracker only on a change into state 1, so calling setState(1) twice resets
	 * it once. The static setState and setDownloadState assign state without this reset.
	 */
	public final void setState(int s)
	{
		if (state != s && s == 1)
		{
			speedTracker.reset();
		}
		state = s;
	}
	
	public final void setTotalBytes(long totalBytes)
	{
		this.totalBytes = totalBytes;
	}
	
	public final void setStartOffset(long startOffset)
	{
		this.startOffset = startOffset;
	}
	
	public final void setFinishedBytes(long finishedBytes)
	{
		this.finishedBytes = finishedBytes;
	}
	
	public final void setBytesRead(long bytesRead)
	{
		this.bytesRead = bytesRead;
	}
	
	public final String getLocalPath()
	{
		return localPath;
	}
	
	public final void setLocalPath(String localPath)
	{
		this.localPath = localPath;
	}
	
	public final void setSupportRange(boolean supportRange)
	{
		this.supportRange = supportRange;
	}
	
	public final void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public final void setFinished(boolean finished)
	{
		this.finished = finished;
	}
	
	public final void setFileLength(long fileLength)
	{
		this.fileLength = fileLength;
	}
	
	public final void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public final void setPaused(boolean paused)
	{
		this.paused = paused;
	}
	
	@Override
	public final int getDownloadCount()
	{
		return downloadCount;
	}
	
	@Override
	public final int getMaxRetries()
	{
		return maxRetries;
	}
	
	@Override
	public final void setDownloadCount(int downloadCount)
	{
		this.downloadCount = downloadCount;
	}
	
	@Override
	public final void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}
	
	public final int getRetryTimes()
	{
		return retryTimes;
	}
	
	public static final Creator CREATOR = new DownloadInfoCreator();
	
	/**
	 * Fills a six-slot row: ip, totalBytes, acceleration type, apn proxy, apn port, then
	 * fileLength once finished or else the file size. apn is dereferenced here, so it must not be
	 * null; addErrorInfo is the path that accepts a null apn. This method takes no lock, unlike
	 * the error and header methods.
	 */
	public final void updateSummary(String ip, String accelerationType, ApnInfo apn)
	{
		if (summary == null)
		{
			summary = new String[6];
		}
		summary[0] = ip;
		summary[1] = String.valueOf(totalBytes);
		summary[2] = accelerationType;
		summary[3] = apn.proxy;
		summary[4] = String.valueOf(apn.port);
		summary[5] = String.valueOf(finished ? fileLength : getFileSize());
	}
	
	public final void addGenericError(String ip, ApnInfo apn)
	{
		// Records code -1 and an empty message for an error that has no specific code.
		addErrorInfo(-1, ip, "", apn);
	}
	
	/**
	 * Synchronized on the instance, so two concurrent failures cannot claim the same slot.
	 */
	public final synchronized void addErrorInfo(int code, String ip, String msg, ApnInfo apn)
	{
		// Lazily creates six slots and sets the index to -1, so the first call fills slot 0.
		if (errorInfos == null)
		{
			errorInfos = new String[6][];
			errorIndex = -1;
		}
		int MAX_SIZE = errorInfos.length;
		// The log is full once errorIndex reaches 5, that is after six rows. A seventh call only
		// logs a message and its row is dropped.
		boolean isFull = errorIndex >= MAX_SIZE - 1;
		if (isFull)
		{
			Logger.e(" the error info array is full!");
		}
		else
		{
			// Row layout: code, ip, localPath, startOffset, size, two slots fixed at -1,
			// finishedBytes, bytesRead, msg, then apn name, proxy and port, then tag. The apn
			// slots are empty strings when apn is null.
			String[] errorInfo = new String[14];
			errorInfo[0] = String.valueOf(code);
			errorInfo[1] = ip;
			errorInfo[2] = localPath;
			errorInfo[3] = String.valueOf(startOffset);
			errorInfo[4] = String.valueOf(finished ? fileLength : fileSize);
			errorInfo[5] = String.valueOf(-1);
			errorInfo[6] = String.valueOf(-1);
			errorInfo[7] = String.valueOf(finishedBytes);
			errorInfo[8] = String.valueOf(bytesRead);
			errorInfo[9] = msg;
			if (apn != null)
			{
				errorInfo[10] = apn.name;
				errorInfo[11] = apn.proxy;
				errorInfo[12] = String.valueOf(apn.port);
			}
			else
			{
				errorInfo[10] = "";
				errorInfo[11] = "";
				errorInfo[12] = "";
			}
			errorInfo[13] = tag;
			errorIndex += 1;
			if (errorIndex < MAX_SIZE)
			{
				errorInfos[errorIndex] = errorInfo;
			}
		}
	}
	
	/**
	 * Follows the same bounded scheme as addErrorInfo under the same instance lock: six rows of
	 * code, localPath and msg, after which calls only log.
	 */
	public final synchronized void addHeaderInfo(int code, String msg)
	{
		if (headerInfos == null)
		{
			headerInfos = new String[6][];
			headerIndex = -1;
		}
		int MAX_SIZE = headerInfos.length;
		boolean isFull = headerIndex >= MAX_SIZE - 1;
		if (isFull)
		{
			Logger.e(" the header info array is full!");
		}
		else
		{
			String[] headerInfo = new String[3];
			headerInfo[0] = String.valueOf(code);
			headerInfo[1] = localPath;
			headerInfo[2] = msg;
			headerIndex += 1;
			if (headerIndex < MAX_SIZE)
			{
				headerInfos[headerIndex] = headerInfo;
			}
		}
	}
	
	public final void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}
	
	/**
	 * Both counters move under the instance lock, the same one the synchronized error and header
	 * methods hold. Concurrent callers therefore cannot lose an increment or leave the two
	 * counters apart.
	 */
	public final void addDownloadedBytes(long n)
	{
		synchronized (this)
		{
			progressInfo.downloadedBytes += n;
			speedTracker.lastBytes += n;
		}
	}
	
	/**
	 * Calls the timer's start method, whereas startProgress below calls clear, so choose by the
	 * timer call wanted.
	 */
	public final void resetProgress()
	{
		progressInfo.start();
	}
	
	public final boolean isProgressValid()
	{
		return progressInfo.isStarted();
	}
	
	public final void startProgress()
	{
		progressInfo.clear();
	}
	
	public final void stopProgress()
	{
		progressInfo.stop();
	}
	
	public final void resetSpeed()
	{
		speedTracker.start();
	}
	
	public final boolean isMultiThread()
	{
		return multiThread;
	}
	
	/**
	 * Object.clone gives a shallow copy: the timer, the speed tracker and any error, header or
	 * summary array already created are shared with the original. Bytes or errors added on one
	 * then show on the other. Any exception is logged and an empty instance is returned instead.
	 */
	public final AnzhiDownloadInfo copy()
	{
		try
		{
			AnzhiDownloadInfo di = (AnzhiDownloadInfo) super.clone();
			return di;
		}
		catch (Exception e)
		{
			Logger.logException(e);
			return new AnzhiDownloadInfo();
		}
	}
	
	/**
	 * Copies thirteen fields: the base identity plus, through the aliases, the app id in startTime
	 * and the app name in savePath. Offsets, byte counters, channel, every flag except resumable
	 * and finished, and the error and summary arrays keep this instance's values. state is
	 * assigned directly, so the speed tracker is not reset.
	 */
	public final void copyFrom(AnzhiDownloadInfo di)
	{
		fileSize = di.fileSize;
		totalBytes = di.totalBytes;
		state = di.state;
		savePath = di.savePath;
		startTime = di.startTime;
		resumable = di.resumable;
		name =di.name;
		appKey = di.appKey;
		url = di.url;
		sdkVersion = di.sdkVersion;

		finished = di.finished;
		fileLength = di.fileLength;
		fileName = di.fileName;
	}
	
	private String tag;
	
	private String referer;
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes 27 values. The first five follow the base parcel's order, but channel goes tenth here
	 * rather than sixth, so a reader must follow this layout, not the base one. threadCount, tag,
	 * activityId, iconUrl, targetMd5, the range, delta and sdk bounds, and the error, header and
	 * summary data are not carried.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(appKey);
		dest.writeInt(sdkVersion);
		dest.writeString(url);
		dest.writeLong(fileSize);

		dest.writeLong(startTime);
		dest.writeString(savePath);
		dest.writeInt(state);
		dest.writeLong(totalBytes);
		dest.writeString(channel);

		dest.writeLong(startOffset);
		dest.writeLong(finishedBytes);
		dest.writeLong(bytesRead);
		dest.writeByte((byte) (resumable ? 1 : 0));
		dest.writeByte((byte) (ready ? 1 : 0));
		dest.writeString(localPath);
		dest.writeByte((byte) (supportRange ? 1 : 0));

		dest.writeByte((byte) (finished ? 1 : 0));
		dest.writeLong(fileLength);
		dest.writeString(fileName);
		dest.writeByte((byte) (paused ? 1 : 0));
		// These are this class's shadowing counters, not the base fields.
		dest.writeInt(downloadCount);
		dest.writeInt(maxRetries);
		dest.writeInt(retryTimes);
		dest.writeByte((byte) (multiThread ? 1 : 0));
		dest.writeString(referer);
		dest.writeString(extraInfo);
	}
	
	private String extraInfo;
	
	public final String getExtraInfo()
	{
		return extraInfo;
	}
	
	/**
	 * The download managers' names. startTime holds the app id, savePath the app name, state the
	 * download state, startOffset the bytes already written, totalBytes the request time, localPath
	 * the download url, fileName the multipart url and extraInfo the source path that is sent with
	 * each request; the package name, version, size and apk path are the base class's.
	 */
	public final long getAppId()
	{
		return startTime;
	}

	public final void setAppId(long appId)
	{
		this.startTime = appId;
	}

	public final long getAid()
	{
		return startTime;
	}

	public final void setAid(long aid)
	{
		this.startTime = aid;
	}

	public final long getId()
	{
		return startTime;
	}

	public final void setId(long id)
	{
		this.startTime = id;
	}

	public final String getAppName()
	{
		return savePath;
	}

	public final void setAppName(String appName)
	{
		this.savePath = appName;
	}

	public final int getDownloadState()
	{
		return state;
	}

	public final void setDownloadState(int downloadState)
	{
		this.state = downloadState;
	}

	public final String getDownloadUrl()
	{
		return localPath;
	}

	public final void setDownloadUrl(String downloadUrl)
	{
		this.localPath = downloadUrl;
	}

	public final String getSourceUrl()
	{
		return localPath;
	}

	public final void setMultipartUrl(String multipartUrl)
	{
		this.fileName = multipartUrl;
	}

	public final long getCurrentBytes()
	{
		return startOffset;
	}

	public final void setCurrentBytes(long currentBytes)
	{
		this.startOffset = currentBytes;
	}

	public final long getDownloadedBytes()
	{
		return startOffset;
	}

	public final void setDownloadedBytes(long downloadedBytes)
	{
		this.startOffset = downloadedBytes;
	}

	public final long getTotalSize()
	{
		return fileSize;
	}

	public final void setTotalSize(long totalSize)
	{
		this.fileSize = totalSize;
	}

	public final long getTotalBytes()
	{
		return totalBytes;
	}

	/**
	 * Both resolve through getApkPath to the base channel field.
	 */
	public final String getFilePath()
	{
		return getApkPath();
	}

	public final String getDownloadDir()
	{
		return getApkPath();
	}

	public final int getActivityId()
	{
		return activityId;
	}

	public final void setActivityId(int activityId)
	{
		this.activityId = activityId;
	}

	public final int getStatExtra()
	{
		return activityId;
	}

	public final String getPath()
	{
		return extraInfo;
	}

	public final String getRequestExtra()
	{
		return extraInfo;
	}

	/**
	 * Reads multiThread, just as setUrlChecked below writes ready; neither has a field of its own.
	 */
	public final boolean isUrlPreset()
	{
		return multiThread;
	}

	public final void setUrlChecked(boolean urlChecked)
	{
		this.ready = urlChecked;
	}

	private int activityId;

	private String iconUrl;

	private String targetMd5;

	private long rangeFrom;

	private long rangeTo;

	private boolean deltaMode;

	private long deltaSize;

	private boolean silent;

	private int errorCode;

	private int minSdkVersion;

	private int maxSdkVersion = Integer.MAX_VALUE;

	private long createTime;

	private String analysisPath;

	private boolean apkReady;

	public final String getIconUrl()
	{
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public final String getIcon()
	{
		return iconUrl;
	}

	public final void setIcon(String icon)
	{
		this.iconUrl = icon;
	}

	public final String getTargetMd5()
	{
		return targetMd5;
	}

	public final void setTargetMd5(String targetMd5)
	{
		this.targetMd5 = targetMd5;
	}

	public final String getMd5()
	{
		return targetMd5;
	}

	public final long getRangeFrom()
	{
		return rangeFrom;
	}

	public final void setRangeFrom(long rangeFrom)
	{
		this.rangeFrom = rangeFrom;
	}

	public final long getRangeTo()
	{
		return rangeTo;
	}

	public final void setRangeTo(long rangeTo)
	{
		this.rangeTo = rangeTo;
	}

	public final boolean isDeltaMode()
	{
		return deltaMode;
	}

	public final void setDeltaMode(boolean deltaMode)
	{
		this.deltaMode = deltaMode;
	}

	public final boolean isDelta()
	{
		return deltaMode;
	}

	public final void setDelta(boolean delta)
	{
		this.deltaMode = delta;
	}

	public final long getDeltaSize()
	{
		return deltaSize;
	}

	public final void setDeltaSize(long deltaSize)
	{
		this.deltaSize = deltaSize;
	}

	public final long getPatchSize()
	{
		return deltaSize;
	}

	/**
	 * Bytes still to fetch: the patch for a delta download, else the rest of the file.
	 */
	public final long getRequiredSize()
	{
		// Example: in delta mode with deltaSize 400 and startOffset 100 this gives 300; without
		// delta, fileSize 1000 gives 900. Unlike getBytesToDownload, it ignores finished and
		// fileLength.
		return deltaMode ? deltaSize - startOffset : fileSize - startOffset;
	}

	public final long getDownloadSize()
	{
		return getRequiredSize();
	}

	public final boolean isSilent()
	{
		return silent;
	}

	public final void setSilent(boolean silent)
	{
		this.silent = silent;
	}

	public final boolean isFromSilent()
	{
		return silent;
	}

	public final void setFromSilent(boolean fromSilent)
	{
		this.silent = fromSilent;
	}

	public final int getErrorCode()
	{
		return errorCode;
	}

	public final void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public final int getMinSdkVersion()
	{
		return minSdkVersion;
	}

	public final void setMinSdkVersion(int minSdkVersion)
	{
		this.minSdkVersion = minSdkVersion;
	}

	public final int getMaxSdkVersion()
	{
		return maxSdkVersion;
	}

	public final void setMaxSdkVersion(int maxSdkVersion)
	{
		this.maxSdkVersion = maxSdkVersion;
	}

	public final int getMinSdk()
	{
		return minSdkVersion;
	}

	public final int getMaxSdk()
	{
		return maxSdkVersion;
	}

	public final long getCreateTime()
	{
		return createTime;
	}

	public final void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public final String getAnalysisPath()
	{
		return analysisPath;
	}

	public final void setAnalysisPath(String analysisPath)
	{
		this.analysisPath = analysisPath;
	}

	private String signature;

	public final void setSignature(String signature)
	{
		this.signature = signature;
	}

	public final void setApkReady(boolean apkReady)
	{
		this.apkReady = apkReady;
	}

	public final void setApkExists(boolean apkExists)
	{
		this.apkReady = apkExists;
	}

	/**
	 * Builds a new record from an app entry. The base values are copied first and the alias
	 * setters below then overwrite some of them, so call order decides the result.
	 */
	public static AnzhiDownloadInfo fromAppInfo(AnzhiAppInfo info)
	{
		AnzhiDownloadInfo di = new AnzhiDownloadInfo();
		di.setName(info.getName());
		di.setFileSize(info.getFileSize());
		di.setUrl(info.getUrl());
		di.setSdkVersion(info.getSdkVersion());
		di.setAppKey(info.getAppKey());

		// The app's own fields go to the names the download managers read (see getAppId).
		di.setAppId(info.getAppId());
		di.setAppName(info.getAppName());
		// setPackageName, setVersionCode, setVersionName and setSize are the base aliases. These
		// four lines replace the appKey, sdkVersion, url and fileSize set above with the app's
		// packageName, versionCode, versionName and size. For example, appKey "k" and packageName
		// "p" leave appKey as "p".
		di.setPackageName(info.getPackageName());
		di.setVersionCode(info.getVersionCode());
		di.setVersionName(info.getVersionName());
		di.setSize(info.getSize());
		di.setIconUrl(info.getIconUrl());
		di.setDownloadUrl(info.getDownloadUrl());
		di.setTargetMd5(info.getMd5());
		di.setDeltaMode(info.isDeltaMode());
		di.setDeltaSize(info.getDeltaSize());
		// Direct field writes, so activityId and extraInfo take the app's activity id and source
		// without going through any setter.
		di.activityId = info.getActivityId();
		di.extraInfo = info.getSource();
		// Each flag or counter maps one to one: checked to finished, cached to paused, status to
		// retryTimes and autoUpdate to multiThread. AnzhiAppInfo does not override
		// getDownloadCount or getMaxRetries, so those counts come from its base fields and land in
		// this class's shadowing fields.
		di.finished = info.isChecked();
		di.downloadCount = info.getDownloadCount();
		di.maxRetries = info.getMaxRetries();
		di.paused = info.isCached();
		di.retryTimes = info.getStatus();
		di.multiThread = info.isAutoUpdate();

		return di;
	}
}
