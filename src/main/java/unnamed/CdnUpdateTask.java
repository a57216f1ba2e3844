/*
 * Runnable that refreshes the CDN push config when it is stale. It first checks a stored flag to
 * confirm this PushManager is the current instance. It then reloads sid and uid from stored user
 * info, shows local pushes, and resumes an unfinished push if one is pending. If the account
 * changed, it clears the stored CDN data. When the cached copy is too old, or the requesting user
 * differs, it stamps the refresh time and current user and asks PushManager to fetch again. Any
 * exception is logged and ends the run.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

final class CdnUpdateTask implements Runnable {

	CdnUpdateTask(PushManager service, Context context) {
		this.service = service;
		this._context = context;
	}

	public final void run() {
		try {            
			// A stored flag that differs from this manager's initFlag means this instance is not
			// the current one, so the run stops.
			long localFlag = PrefsStore.getInstance(_context.getApplicationContext()).getLong("KEY_PUSH_UNIQUE_FLAG", 0L);
			Logger.debug("Sample_push flag " + service.initFlag + ", local flag " + localFlag);

			// 本地标记与当前实例不一致时退出
			if (localFlag != service.initFlag) {
				Logger.warn("Sample_push self is not exit return!!");
				return;
			}


			// 读取当前sid/uid
			UserInfo ui = PrefsStore.getInstance(this._context).getUserInfo();
			// Missing user info leaves sid and uid empty, so the sid check below ends the run
			// before any CDN work.
			service.sid = (ui != null ? ui.sessionToken : "");
			service.uid = ((ui != null) ? ui.pid : "");               
			PushManager.showLocalPush(service, this._context, System.currentTimeMillis(), service.platform);
			if (TextUtils.isEmpty(service.sid)) {
				Logger.warn("Sample_push \u5f53\u524d\u65e0sid!\uff0c 2\u5206\u949f\u540e\u91cd\u8bd5");
				return;
			} else if (service.resumePending && !service.resumePendingPush(this._context)) {
				Logger.warn("Sample_push \u7ee7\u7eed\u4e0a\u4e00\u6b21\u672a\u5b8c\u6210\u7684PUSH,\u8bf7\u6c42\u5931\u8d25!!");
				return;
			}

			AppSummary cdn = PushDatabase.getInstance(this._context).getCdnConfig();
			String preUID = PrefsStore.getInstance(this._context).getPrefs().getString("KEY_PRE_PUSH_UID", "");
			Logger.info("Sample_push uid " + service.uid + ", preUID " + preUID);

			// An account change clears stored CDN config and drops the copy loaded above.
			if ((service.uid != null) && (!service.uid.equals(preUID))) {
				PrefsStore.getInstance(this._context).getEditor().putString("KEY_PRE_PUSH_UID", service.uid).commit();
				PushDatabase.getInstance(this._context).clearCdnConfig();
				cdn = null;
				Logger.warn("Sample_push \u8d26\u53f7\u53d1\u751f\u53d8\u5316\uff0c\u5220\u9664CDN\u6570\u636e!!");
			}

			long lastTimestamp = 0L;
			String version = "";
			String cdnUrl = null;
			int maxAge = 0;
			String data = null;

			// With no stored record, version stays empty, maxAge 0 and lastTimestamp 0, so the age
			// test below passes and a fetch is attempted.
			if (cdn != null) {
				version = cdn.getPackageName();
				maxAge = cdn.getMinSdkVersion();
				lastTimestamp = cdn.getSize();
				cdnUrl = cdn.getApkPath();
				data = cdn.getChannel();
				Logger.debug("Sample_push \u672c\u5730CDN ver= " + cdn.getPackageName() + ", data= " + cdn.getName());
			}

			// maxAge is in seconds and clamped to at least 60; a stored 30, for example, becomes
			// 60, which means 60000 ms in the test below.
			maxAge = maxAge < 60 ? 60 : maxAge;

			String curUserPus = PushDatabase.getInstance(this._context).getReqUserPid();
			long curTimestamp = System.currentTimeMillis();

			// Refresh when the age exceeds maxAge seconds (maxAge 60 and lastTimestamp 1000
			// trigger once now passes 61000), when the clock is behind lastTimestamp, or when the
			// last requesting user is not the current uid.
			if ((curTimestamp - lastTimestamp > maxAge * 1000) || (curTimestamp - lastTimestamp < 0L) || ((service.uid != null) && (!service.uid.equals(curUserPus)))) {

				PushDatabase cdnDb = PushDatabase.getInstance(this._context);
				long updateTimestamp = System.currentTimeMillis();
				SQLiteDatabase database = cdnDb.getDatabase(true);
				int updatedRows;
				// A null database yields -1, which skips both the request-user record and the
				// fetch.
				if (database == null) {
					updatedRows = -1;
				} else {
					ContentValues values = new ContentValues();
					values.put("last_timestamp", Long.valueOf(updateTimestamp));
					// The update has no where clause, so every row of t_cdn_new receives the new
					// timestamp.
					updatedRows = database.update("t_cdn_new", values, null, null);
				}

				if (updatedRows != -1) {
					PushDatabase reqDb = PushDatabase.getInstance(_context);
					String upid = service.uid;
					SQLiteDatabase reqDatabase = reqDb.getDatabase(true);
					if (reqDatabase != null) {
						try {
							// 已有记录则更新，否则插入当前请求的用户pid
							Cursor cursor = reqDatabase.query("t_cur_req", null, null, null, null, null, null);
							if (cursor != null && cursor.getCount() > 0) {
								ContentValues values = new ContentValues();
								values.put("req_user_pid", upid);
								reqDatabase.update("t_cur_req", values, null, null);
							} else {
								ContentValues values = new ContentValues();
								values.put("req_user_pid", upid);
								reqDatabase.insert("t_cur_req", null, values);
							}
							if (cursor != null) {
								cursor.close();
							}
						} catch (Throwable e) {
							Logger.error(e);
						}
					}
					// The fetch still runs if recording the request user failed; it receives the
					// cached version, URL and data, which are empty or null when there was no
					// cache.
					PushManager.fetchCdnConfig(service, _context, version, cdnUrl, data);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private final Context _context;
	final PushManager service;
}
