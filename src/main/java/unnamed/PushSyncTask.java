/*
 * Periodic push sync step run for a PushManager. It continues only if the stored unique flag
 * matches the manager's initFlag. It then loads sid and uid from the stored user, shows local
 * pushes and may resume an unfinished push. Next it reads the cached CDN record from PushDatabase,
 * dropping it when the uid differs from the last synced one. When the sync interval has passed,
 * the clock went back or the uid differs from the stored request uid, it stamps t_cdn with the
 * current time, records the uid in t_cur_req and calls fetchCdnConfig with the cached version,
 * params and extras.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class PushSyncTask implements Runnable {
    private final Context context;
    final PushManager outer;

    PushSyncTask(PushManager pushManager, Context context) {
        this.outer = pushManager;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Lowest allowed sync interval in seconds; it also stands in when no CDN record
            // exists.
            int minInterval = 60;
            // A missing key reads as 0, which matches only an initFlag of 0.
            long localFlag = PrefsStore.getInstance(this.context.getApplicationContext()).getLong("KEY_PUSH_UNIQUE_FLAG", 0L);
            Logger.d("Nova_push flag " + this.outer.initFlag + ", local flag " + localFlag);
            // The task proceeds only when the stored flag equals this manager's initFlag;
            // otherwise it logs and stops.
            if (localFlag != this.outer.initFlag) {
                Logger.e("Nova_push self is not exit return!!");
            } else {
                UserInfo account = PrefsStore.getInstance(this.context).getUserInfo();
                // Without a stored user, sid and uid become empty strings; an empty uid then
                // equals the default preUid of "" and does not clear the CDN data.
                this.outer.sid = account != null ? account.sessionToken : "";
                this.outer.uid = account != null ? account.uid : "";
                // Local pushes are shown on each matching run, before any interval check.
                PushManager.showLocalPush(this.outer, this.context, System.currentTimeMillis(), this.outer.platform);
                // When resumePending is set, resumePendingPush runs first; only its failure ends
                // the run, and success falls through to the CDN check.
                if (this.outer.resumePending && !this.outer.resumePendingPush(this.context)) {
                    Logger.e("Nova_push \u7ee7\u7eed\u4e0a\u4e00\u6b21\u672a\u5b8c\u6210\u7684PUSH,\u8bf7\u6c42\u5931\u8d25!!");
                } else {
                    AppSummary cdnInfo = PushDatabase.getInstance(this.context).getCdnConfig();
                    // KEY_PRE_PUSH_UID holds the uid seen on the previous sync, with "" when none
                    // was stored.
                    String preUid = PrefsStore.getInstance(this.context).getPrefs().getString("KEY_PRE_PUSH_UID", "");
                    Logger.print("Nova_push uid " + this.outer.uid + ", preUID " + preUid);
                    // A changed uid since the last sync clears the cached CDN data. cdnInfo was
                    // already read above, so this run drops those old values too.
                    if (this.outer.uid != null && !this.outer.uid.equals(preUid)) {
                        PrefsStore userManager = PrefsStore.getInstance(this.context);
                        String uid = this.outer.uid;
                        userManager.getEditor().putString("KEY_PRE_PUSH_UID", uid).commit();
                        PushDatabase.getInstance(this.context).clearCdnConfig();
                        cdnInfo = null;
                        Logger.e("Nova_push \u8d26\u53f7\u53d1\u751f\u53d8\u5316\uff0c\u5220\u9664CDN\u6570\u636e!!");
                    }
                    String params;
                    String version;
                    long lastTimestamp;
                    int interval;
                    String extras;
                    if (cdnInfo != null) {
                        // The record's getters map onto version, interval, lastTimestamp, params
                        // and extras by these assignments.
                        version = cdnInfo.getPackageName();
                        interval = cdnInfo.getMinSdkVersion();
                        lastTimestamp = cdnInfo.getSize();
                        params = cdnInfo.getApkPath();
                        extras = cdnInfo.getChannel();
                        Logger.d("Nova_push \u672c\u5730CDN ver= " + cdnInfo.getPackageName() + ", data= " + cdnInfo.getName());
                    } else {
                        // Without a cached record, lastTimestamp 0 makes elapsed the full current
                        // time in milliseconds, which always exceeds the interval and forces a
                        // sync.
                        lastTimestamp = 0L;
                        version = "";
                        extras = null;
                        params = null;
                        interval = 60;
                    }
                    // sync interval in seconds, never below the minimum
                    int syncInterval = interval >= 60 ? interval : minInterval;
                    // The uid stored in t_cur_req by the last sync request, compared below to
                    // decide whether to sync again.
                    String requestUid = PushDatabase.getInstance(this.context).getReqUserPid();
                    long elapsed = System.currentTimeMillis() - lastTimestamp;
                    // For example, interval 30 becomes syncInterval 60, so 60000 ms. A
                    // lastTimestamp 90000 ms ago syncs, and one 30000 ms ago does not, unless the
                    // uid changed. A negative elapsed means the stored time is in the future and
                    // also syncs. syncInterval * 1000 is int arithmetic, so intervals above
                    // 2147483 seconds wrap around.
                    if (elapsed > syncInterval * 1000 || elapsed < 0L || this.outer.uid != null && !this.outer.uid.equals(requestUid)) {
                        PushDatabase helper = PushDatabase.getInstance(this.context);
                        long now = System.currentTimeMillis();
                        SQLiteDatabase database = helper.getDatabase(true);
                        int updated;
                        // -1 stands for no writable database, and then nothing else is written or
                        // fetched. An empty t_cdn gives 0 from update, which still continues.
                        if (database == null) {
                            updated = -1;
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("last_timestamp", Long.valueOf(now));
                            updated = database.update("t_cdn", values, null, null);
                        }
                        if (updated != -1) {
                            PushDatabase requestHelper = PushDatabase.getInstance(this.context);
                            String uid = this.outer.uid;
                            SQLiteDatabase requestDatabase = requestHelper.getDatabase(true);
                            if (requestDatabase != null) {
                                try {
                                    Cursor cursor = requestDatabase.query("t_cur_req", null, null, null, null, null, null);
                                    // If t_cur_req has any rows, every row gets the new req_uid;
                                    // otherwise one row is inserted.
                                    if (cursor != null && cursor.getCount() > 0) {
                                        ContentValues values = new ContentValues();
                                        values.put("req_uid", uid);
                                        requestDatabase.update("t_cur_req", values, null, null);
                                    } else {
                                        ContentValues values = new ContentValues();
                                        values.put("req_uid", uid);
                                        requestDatabase.insert("t_cur_req", null, values);
                                    }
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                } catch (Throwable e) {
                                    // A failure here is logged and does not stop fetchCdnConfig
                                    // below.
                                    Logger.log(e);
                                }
                            }
                            // version, params and extras come from the cached record, or are "",
                            // null and null when none existed or the uid change cleared it.
                            PushManager.fetchCdnConfig(this.outer, this.context, version, params, extras);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above is logged and ends this run.
            Logger.log(e);
        }
    }
}
