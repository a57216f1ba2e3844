/*
 * Starts APK downloads through the platform DownloadManager and installs them once they finish,
 * matching each download by its exact source URL string. startDownload calls getDownloadState,
 * which scans completed, then running, then pending downloads in that order through three cursor
 * queries. A running or pending download only shows a toast, and a completed one goes to
 * installDownloaded. Anything else enqueues a new request, or on API levels up to FROYO opens the
 * URL in a browser. One shared static instance keeps the DownloadManager, and getInstance rebinds
 * its page and context on each call. installDownloaded downloads again when the stored file cannot
 * be read as a package.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.activity.ActionBarPage;

/**
 * 下载辅助类
 * 
 */
public class DownloadHelper {
	
	/**
	 * Created once by getInstance; later calls only swap page and context, so downloadManager
	 * stays the one obtained from the first page's activity.
	 */
	public static DownloadHelper instance;
	
	private DownloadManager downloadManager;
	private Context context;
	private ActionBarPage page;

	private DownloadHelper(ActionBarPage page) {
		this.page = page;
		this.context = page.getActivity();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// Below GINGERBREAD, downloadManager stays null, so the query methods return false and
			// getDownloadState yields 1.
			this.downloadManager = (DownloadManager) page.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		}
	}

	public static DownloadHelper getInstance(ActionBarPage page) {
		if (instance == null) {
			instance = new DownloadHelper(page);
		} else {
			// Rebinding sends toasts and startActivity calls to the page the caller passed most
			// recently.
			instance.page = page;
			instance.context = page.getActivity();
		}
		return instance;
	}
	
	/**
	 * Returns true only when a new download was started, either enqueued or handed to a browser; a
	 * download already in progress or an install attempt returns false. Toasts here go to the
	 * activity argument, while openUrl and installDownloaded use the stored page.
	 */
	public boolean startDownload(String url, ActionBarPage activity) {
		boolean flag = false;
		int status = getDownloadState(url);
		if (status == 3 || status == 5) {
			activity.showToastSafe("软件正在下载", Toast.LENGTH_SHORT);
		} else if (status == 4) {
			installDownloaded(url);
		} else {
			// SDK_INT > FROYO means API 9 or above, the same level at which the constructor
			// obtains downloadManager.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
				activity.showToastSafe("开始下载...", Toast.LENGTH_SHORT);
				enqueueDownload(url);
			} else {
				activity.showToastSafe("开始下载...", Toast.LENGTH_SHORT);
				openUrl(url);
			}
			flag = true;
		}
		return flag;
	}
	

	/**
	 * 打开默认浏览器
	 */
	public void openUrl(String address) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only addresses starting with "http", which includes "https", are opened; others are
			// ignored without a toast. A null address throws and reaches the catch, which shows
			// the failure toast.
			if (address.startsWith("http")) {
				Uri uri = Uri.parse(address);
				intent.setData(uri);
				context.startActivity(intent);
			}
		} catch (Exception exception) {
			page.showToastSafe("下载失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 添加到下载队列
	 * 
	 * @return 下载任务 id，失败时为 -1
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	public long enqueueDownload(String downloadUrl) {
		// Stays -1 if parsing, request setup or enqueue throws, for example when downloadManager
		// is null.
		long downloadId = -1;
		try {
			Uri uri = Uri.parse(downloadUrl);

			DownloadManager.Request request = new DownloadManager.Request(uri);

			request.setShowRunningNotification(true);

			request.setVisibleInDownloadsUi(true);

			request.setMimeType("application/vnd.android.package-archive");

			// 下载到外部存储的 Download 目录
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, String.valueOf(downloadUrl.hashCode()) + ".apk");
			
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			downloadId = downloadManager.enqueue(request);
		} catch (Exception e) {
			Logger.error(e);
		}
		return downloadId;
	}

	/**
	 * 获取下载资源的状态：4 已完成，3 正在下载，5 排队中，1 其他
	 */
	public int getDownloadState(String downloadUrl) {
		// Because completion is checked first, a URL that has any successful entry reports 4 even
		// if another request for it is still running.
		int result = 1;
		boolean isDownloaded = isDownloaded(downloadUrl);
		if (isDownloaded) {
			result = 4;
		} else {
			boolean isDownloading = isDownloading(downloadUrl);
			if (isDownloading) {
				result = 3;
			} else {
				boolean isQueued = isQueued(downloadUrl);
				if (isQueued) {
					result = 5;
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否下载完成
	 */
	@SuppressLint("NewApi")
	public boolean isDownloaded(final String downloadUrl) {
		boolean isDownloaded = false;
		// A null or empty URL, or a missing DownloadManager, returns false without querying.
		if (!TextUtils.isEmpty(downloadUrl) && downloadManager != null) {
			Cursor cursor = null;
			try {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				cursor = downloadManager.query(query);
				int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
				while (cursor.moveToNext()) {
					Logger.debug("已完成的下载地址：" + cursor.getString(uriColumn));
					// The stored source URI must equal the passed string exactly, so a URL that
					// differs only in case or parameter order is not matched.
					if (downloadUrl.equals(cursor.getString(uriColumn))) {
						isDownloaded = true;
						break;
					}
				}
			} catch (final Exception e) {
				Logger.error(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isDownloaded;
	}

	/**
	 * 判断是否正在下载
	 */
	@SuppressLint("NewApi")
	public boolean isDownloading(String downloadUrl) {
		boolean isDownloading = false;
		if (!TextUtils.isEmpty(downloadUrl) && downloadManager != null) {
			Cursor cursor = null;
			try {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
				cursor = downloadManager.query(query);
				int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
				while (cursor.moveToNext()) {
					if (downloadUrl.equals(cursor.getString(uriColumn))) {
						isDownloading = true;
						break;
					}
				}
			} catch (final Exception e) {
				Logger.error(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isDownloading;
	}

	/**
	 * 判断是否在下载队列中
	 */
	@SuppressLint("NewApi")
	public boolean isQueued(String downloadUrl) {
		boolean isQueued = false;
		if (!TextUtils.isEmpty(downloadUrl) && downloadManager != null) {
			Cursor cursor = null;
			try {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterByStatus(DownloadManager.STATUS_PENDING);
				cursor = downloadManager.query(query);
				int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
				while (cursor.moveToNext()) {
					if (downloadUrl.equals(cursor.getString(uriColumn))) {
						isQueued = true;
						break;
					}
				}
			} catch (final Exception e) {
				Logger.error(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isQueued;
	}

	/**
	 * 安装下载完成的项目
	 */
	@SuppressLint({ "NewApi" })
	public boolean installDownloaded(String downloadUrl) {
		boolean isDownloaded = false;
		if (!TextUtils.isEmpty(downloadUrl) && downloadManager != null) {
			Cursor cursor = null;
			try {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				cursor = downloadManager.query(query);
				// If the query returns no cursor, the method returns false and the finally block
				// has nothing to close.
				if (cursor == null) {
					return isDownloaded;
				}
				int uriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
				int localUriColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
				while (cursor.moveToNext()) {
					if (downloadUrl.equals(cursor.getString(uriColumn))) {
						// 去掉 "file://" 前缀
						String localpath = cursor.getString(localUriColumn).substring(7, cursor.getString(localUriColumn).length());
						// getPackageArchiveInfo returns null when the file is missing or is not a
						// readable package. In that case the entry is removed from
						// DownloadManager, the same URL is fetched again, and false is returned.
						PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(localpath, 0);
						if (null == packageInfo) {
							long id = cursor.getLong(idColumn);
							downloadManager.remove(id);
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
								page.showToastSafe("开始下载...", Toast.LENGTH_SHORT);
								enqueueDownload(downloadUrl);
							} else {
								page.showToastSafe("开始下载...", Toast.LENGTH_SHORT);
								openUrl(downloadUrl);
							}
							return isDownloaded;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Rebuilds a file URI from the stripped path and opens it with the APK
						// mime type, which hands the file to the system installer.
						intent.setDataAndType(Uri.parse("file://" + localpath), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						// True only means the installer screen was launched, not that the
						// installation succeeded.
						isDownloaded = true;
						break;
					}
				}
			} catch (final Exception e) {
				Logger.error(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isDownloaded;
	}

}
