/*
 * Persists push-related state in a SQLite file on shared storage: one CDN configuration record,
 * per-pid API rules, a stored serial string, the current request user pid and a list of invalid
 * pids. Every public method first calls getDatabase, which goes through openDatabase to find the
 * storage directory, open or create the file, upgrade its schema to version 5 and cache the handle
 * in the database field. When no usable storage exists, getDatabase returns null and each method
 * does nothing, returning null, -1, false or an empty map. The data column of t_cdn_new and t_api
 * is written through encryptData and read back through decryptData, so those values are held only
 * in ciphered form. Query results are copied into AppSummary and DownloadTaskInfo objects whose
 * setter names differ from the column names, so the column-to-setter pairs in each reader record
 * where each stored field ends up.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance per process, obtained through getInstance; the cached handle and serial live
 * on it, so every caller shares one open connection.
 */
public class PushDatabase {
    /**
     * Created lazily by getInstance and kept for the life of the process once set.
     */
    private static PushDatabase instance;
    /**
     * Used only to reach the storage system service when the primary external storage is
     * unavailable.
     */
    private Context context;
    /**
     * Cached handle that openDatabase reuses while it is open and its file still exists as a
     * regular file; it is closed and replaced when storage changes or the file disappears.
     */
    private SQLiteDatabase database;
    /**
     * In-memory copy of the serial, filled by saveSn after a successful write or by the first
     * successful getSn read, and never cleared.
     */
    private String sn;

    private PushDatabase(Context c) {
        this.context = c;
    }

    /**
     * Synchronized so two threads cannot each build an instance; the Context from the first call
     * is kept and later arguments are ignored.
     */
    public static synchronized PushDatabase getInstance(Context c) {
        if (instance == null) {
            instance = new PushDatabase(c);
        }
        return instance;
    }

    /**
     * Inserts a new row on every call rather than replacing one, so t_cdn_new grows unless
     * clearCdnConfig runs first, and getCdnConfig reads only the first row its query returns. Only
     * the data argument is ciphered before storage, and last_timestamp is stamped with the current
     * time in milliseconds.
     */
    public void saveCdnConfig(String version, int expire, String subApiDomains, int randMin, int randMax, String data, String headerModified, String headerNoneMatch, String submitReportUrl) {
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            ContentValues cv = new ContentValues();
            cv.put("version", version);
            cv.put("expire", expire);
            cv.put("rand_min", randMin);
            cv.put("rand_max", randMax);
            cv.put("header_modified", headerModified);
            cv.put("header_none_match", headerNoneMatch);
            // Ciphered with the same key that decryptData uses in getCdnConfig, so the two must
            // stay in step for the value to read back.
            cv.put("data", encryptData(data));
            cv.put("last_timestamp", System.currentTimeMillis());
            database.insert("t_cdn_new", null, cv);
        }
    }

    /**
     * t_api declares pid unique, and SQLiteDatabase.insert reports a conflict by returning -1
     * rather than throwing, so saving a pid that is already stored leaves the old row unchanged;
     * updateApiRecord is the path for changing it. getActiveApiRecords compares the push times
     * with epoch seconds and the day bounds with seconds since local midnight, so values are
     * stored in those units.
     */
    public void saveApiRecord(int pid, String subApiDomains, long ruleUpdateTimeStamp, long pusStartTime, long pushEndTime, int showStartForDay, int showEndForDay, int isRepeat, int delState, int platform, String reqUserPid) {
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            ContentValues cv = new ContentValues();
            cv.put("pid", pid);
            cv.put("data", encryptData(subApiDomains));
            cv.put("push_start_time", pusStartTime);
            cv.put("push_end_time", pushEndTime);
            cv.put("show_start_for_day", showStartForDay);
            cv.put("show_end_for_day", showEndForDay);
            cv.put("is_repeat", isRepeat);
            cv.put("update_time", ruleUpdateTimeStamp);
            cv.put("platform", platform);
            cv.put("del_state", delState);
            cv.put("req_user_pid", reqUserPid);
            // support_vr is always written as 1, which keeps every row saved here inside the
            // support_vr<=1 filter of the readers.
            cv.put("support_vr", 1);
            database.insert("t_api", null, cv);
        }
    }

    /**
     * Deletes every row, so the next saveCdnConfig leaves exactly one row for getCdnConfig to
     * read.
     */
    public void clearCdnConfig() {
        SQLiteDatabase database = getDatabase();
        if (database != null) {
            database.delete("t_cdn_new", null, null);
        }
    }

    /**
     * Returns null when the database is unavailable, the table is empty or reading any column
     * throws. A column missing from the cursor is skipped and leaves that field at its default.
     */
    public synchronized AppSummary getCdnConfig() {
        AppSummary row = null;
        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            // No selection and no order, so when several rows exist the first one the cursor
            // yields is used.
            Cursor c = mDb.query("t_cdn_new", null, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                try {
                    c.moveToFirst();

                    row = new AppSummary();
                    // Each column is copied only when getColumnIndex finds it; -1 means the column
                    // is absent from this result set.
                    int columnIndex = c.getColumnIndex("version");
                    if (columnIndex != -1) {
                        row.setPackageName(c.getString(columnIndex));
                    }
                    columnIndex = c.getColumnIndex("expire");
                    if (columnIndex != -1) {
                        row.setMinSdkVersion(c.getInt(columnIndex));
                    }
                    columnIndex = c.getColumnIndex("rand_min");
                    if (columnIndex != -1) {
                        row.setMaxSdkVersion(c.getInt(columnIndex));
                    }
                    columnIndex = c.getColumnIndex("rand_max");
                    if (columnIndex != -1) {
                        row.setVersionCode(c.getInt(columnIndex));
                    }
                    columnIndex = c.getColumnIndex("header_modified");
                    if (columnIndex != -1) {
                        row.setApkPath(c.getString(columnIndex));
                    }
                    columnIndex = c.getColumnIndex("header_none_match");
                    if (columnIndex != -1) {
                        row.setChannel(c.getString(columnIndex));
                    }

                    columnIndex = c.getColumnIndex("data");
                    if (columnIndex != -1) {
                        // The stored data is deciphered here, the reverse of encryptData in
                        // saveCdnConfig, before it goes into the name field.
                        row.setName(decryptData(c.getString(columnIndex)));
                    }
                    columnIndex = c.getColumnIndex("last_timestamp");
                    if (columnIndex != -1) {
                        row.setSize(c.getLong(columnIndex));
                    }
                } catch (Exception e) {
                    // Any failure discards the partly filled row, so callers see null instead of
                    // half-populated values.
                    Logger.logException(e);
                    row = null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } else if (c != null) {
                // Closes the cursor even when the query returned no rows.
                c.close();
            }
        }
        return row;
    }

    /**
     * Looks up one rule by pid and platform. Because pid is unique in t_api, at most one row
     * matches. Returns null when nothing matches, the database is missing or reading fails.
     */
    public synchronized DownloadTaskInfo getApiRecord(int pid, int platform) {
        DownloadTaskInfo row = null;
        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            // Arguments are bound as strings; for example, pid 7 and platform 2 bind "7", "2" and
            // "1".
            Cursor c = mDb.query("t_api", null, "pid=? and platform=? and support_vr<=?",
                    new String[]{"" + pid, "" + platform, 1 + ""}, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        row = new DownloadTaskInfo();
                        int columnIndex = c.getColumnIndex("pid");
                        if (columnIndex != -1) {
                            row.setType(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("data");
                        if (columnIndex != -1) {
                            row.setFilePath(decryptData(c.getString(columnIndex)));
                        }
                        columnIndex = c.getColumnIndex("update_time");
                        if (columnIndex != -1) {
                            row.setCurrent(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("push_start_time");
                        if (columnIndex != -1) {
                            row.setMinSize(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("push_end_time");
                        if (columnIndex != -1) {
                            row.setMaxSize(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("show_start_for_day");
                        if (columnIndex != -1) {
                            row.setOffset(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("show_end_for_day");
                        if (columnIndex != -1) {
                            row.setLength(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("last_timestamp");
                        if (columnIndex != -1) {
                            row.setTotal(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("del_state");
                        if (columnIndex != -1) {
                            row.setCount(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("platform");
                        if (columnIndex != -1) {
                            row.setRetryCount(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("req_user_pid");
                        if (columnIndex != -1) {
                            row.setUrl(c.getString(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("is_repeat");
                        if (columnIndex != -1) {
                            // is_repeat becomes true only for the exact stored value 1; any other
                            // number maps to false.
                            row.setEnabled(c.getInt(columnIndex) == 1);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                    row = null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
        return row;
    }

    /**
     * Returns the rules active at the given instant: inside the push window, inside the daily show
     * window, not marked with del_state 1 and on the given platform. Returns null rather than an
     * empty list when no row matches or reading fails.
     */
    public synchronized List<DownloadTaskInfo> getActiveApiRecords(long currentTimeInMillis, int platform) {
        List<DownloadTaskInfo> rows = null;
        // The date fields are read and written back unchanged and the time fields are zeroed,
        // which leaves calendar at local midnight of the device's current date. For example, if
        // currentTimeInMillis falls at 09:30:15 that day, the offset below is 9*3600 + 30*60 + 15
        // = 34215 seconds.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, nowYear);
        int nowMonth = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.MONTH, nowMonth);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, nowDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // seconds elapsed since the start of today
        long offset = Math.abs((calendar.getTimeInMillis() - currentTimeInMillis) / 1000);

        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            Cursor c = null;
            try {
                // push_start_time and push_end_time are compared with currentTimeInMillis/1000, so
                // those columns hold seconds. The offset is used for both daily bounds, giving
                // show_start_for_day <= offset <= show_end_for_day. del_state<>1 drops only rules
                // marked with 1, so the default 0 passes.
                c = mDb.query("t_api", null,
                        "push_start_time <=? and push_end_time >=? and show_start_for_day<=? and show_end_for_day>=? and del_state<>? and platform=? and support_vr<=?",
                        new String[]{(currentTimeInMillis / 1000) + "", (currentTimeInMillis / 1000) + "", offset + "",
                                offset + "", "1", platform + "", 1 + ""}, null, null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int count = c.getCount();
                    rows = new ArrayList<>();
                    // Uses the count taken before the loop and advances with moveToNext, building
                    // one DownloadTaskInfo per row in cursor order.
                    for (int i = 0; i < count; i++) {
                        DownloadTaskInfo row = new DownloadTaskInfo();
                        int columnIndex = c.getColumnIndex("pid");
                        if (columnIndex != -1) {
                            row.setType(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("data");
                        if (columnIndex != -1) {
                            row.setFilePath(decryptData(c.getString(columnIndex)));
                        }
                        columnIndex = c.getColumnIndex("update_time");
                        if (columnIndex != -1) {
                            row.setCurrent(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("push_start_time");
                        if (columnIndex != -1) {
                            row.setMinSize(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("push_end_time");
                        if (columnIndex != -1) {
                            row.setMaxSize(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("show_start_for_day");
                        if (columnIndex != -1) {
                            row.setOffset(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("show_end_for_day");
                        if (columnIndex != -1) {
                            row.setLength(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("last_timestamp");
                        if (columnIndex != -1) {
                            row.setTotal(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("del_state");
                        if (columnIndex != -1) {
                            row.setCount(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("platform");
                        if (columnIndex != -1) {
                            row.setRetryCount(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("req_user_pid");
                        if (columnIndex != -1) {
                            row.setUrl(c.getString(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("is_repeat");
                        if (columnIndex != -1) {
                            row.setEnabled(c.getInt(columnIndex) == 1);
                        }
                        rows.add(row);
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
                rows = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return rows;
    }

    /**
     * Reads every t_api row with no filter, so deleted and expired rules are included. Returns
     * null when the table is empty or reading fails.
     */
    public synchronized List<DownloadTaskInfo> getAllApiRecords(int platform) {
        List<DownloadTaskInfo> rows = null;
        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            Cursor c = null;
            try {
                c = mDb.query("t_api", null, null, null, null, null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int count = c.getCount();
                    rows = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        DownloadTaskInfo row = new DownloadTaskInfo();
                        int columnIndex = c.getColumnIndex("pid");
                        if (columnIndex != -1) {
                            row.setType(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("data");
                        if (columnIndex != -1) {
                            row.setFilePath(decryptData(c.getString(columnIndex)));
                        }
                        columnIndex = c.getColumnIndex("update_time");
                        if (columnIndex != -1) {
                            row.setCurrent(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("push_start_time");
                        if (columnIndex != -1) {
                            row.setMinSize(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("push_end_time");
                        if (columnIndex != -1) {
                            row.setMaxSize(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("show_start_for_day");
                        if (columnIndex != -1) {
                            row.setOffset(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("show_end_for_day");
                        if (columnIndex != -1) {
                            row.setLength(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("last_timestamp");
                        if (columnIndex != -1) {
                            row.setTotal(c.getLong(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("del_state");
                        if (columnIndex != -1) {
                            row.setCount(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("platform");
                        if (columnIndex != -1) {
                            row.setRetryCount(c.getInt(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("req_user_pid");
                        if (columnIndex != -1) {
                            row.setUrl(c.getString(columnIndex));
                        }
                        columnIndex = c.getColumnIndex("is_repeat");
                        if (columnIndex != -1) {
                            row.setEnabled(c.getInt(columnIndex) == 1);
                        }
                        rows.add(row);
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
                rows = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return rows;
    }

    /**
     * Overwrites last_timestamp on every t_cdn_new row. Returns the number of rows changed, 0 for
     * an empty table, or -1 when there is no database.
     */
    public int updateCdnTimestamp(long lastTimeStamp) {
        SQLiteDatabase mDb = getDatabase();
        int updateCount = -1;
        if (mDb != null) {
            ContentValues cv = new ContentValues();
            cv.put("last_timestamp", lastTimeStamp);
            updateCount = mDb.update("t_cdn_new", cv, null, null);
        }
        return updateCount;
    }

    /**
     * Rewrites the rule fields of the row that matches both pid and platform, leaving del_state,
     * last_timestamp and req_user_pid as they were. If no row matches, nothing is inserted. Errors
     * are logged and swallowed, so the caller gets no signal of failure.
     */
    public void updateApiRecord(int pid, String subApiDomains, int isRepeat, long update, long pushStart, long pushEnd, int showStart, int showEnd, int platform) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            ContentValues cv = new ContentValues();
            cv.put("pid", pid);
            cv.put("data", encryptData(subApiDomains));
            cv.put("is_repeat", isRepeat);
            cv.put("update_time", update);
            cv.put("push_start_time", pushStart);
            cv.put("push_end_time", pushEnd);
            cv.put("show_start_for_day", showStart);
            cv.put("show_end_for_day", showEnd);
            cv.put("platform", platform);
            try {
                mDb.update("t_api", cv, "pid=? and platform=?", new String[]{pid + "", platform + ""});
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Matches on pid alone, so it changes the row for that pid whatever its platform.
     */
    public void updateApiTimestamp(int pid, long lastTimeStamp) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            ContentValues cv = new ContentValues();
            cv.put("last_timestamp", lastTimeStamp);
            try {
                mDb.update("t_api", cv, "pid=?", new String[]{pid + ""});
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Sets del_state. A value of 1 hides the rule from getActiveApiRecords, while getApiRecord and
     * getAllApiRecords still return it.
     */
    public void updateApiDelState(int pid, int delState, int platform) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb != null) {
            ContentValues cv = new ContentValues();
            cv.put("del_state", delState);
            try {
                mDb.update("t_api", cv, "pid=? and platform=?",
                        new String[]{pid + "", platform + ""});
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Keeps only the t_api and t_invalid_pids rows whose pid appears in the comma-separated
     * validPids, then removes t_api rows whose push_end_time is already past. An empty string
     * clears both tables entirely. A null argument throws inside the outer try and is logged, so
     * nothing is deleted.
     */
    public void cleanApiRecords(String validPids) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null) return;

        try {
            String sSqlDel;
            if (validPids.length() == 0) {
                mDb.delete("t_api", null, null);
                mDb.delete("t_invalid_pids", null, null);
            } else {
                // A limit of -1 keeps trailing empty pieces: "3, 5," gives "3", "5" and "" after
                // trimming, so three placeholders are built and the empty string is bound as well.
                String[] pids = validPids.split(",", -1);
                for (int i = 0; i < pids.length; i++) {
                    pids[i] = pids[i].trim();
                }
                // The pids are bound as arguments rather than spliced into the SQL; only the
                // placeholder list is concatenated, for example "?,?,?" for three pids.
                String inClause = buildPlaceholders(pids.length);
                try {
                    // Each delete has its own try, so a failure on t_api still lets t_invalid_pids
                    // be pruned. These failures are dropped without logging.
                    sSqlDel = "delete from t_api where pid not in (" + inClause + ")";
                    mDb.execSQL(sSqlDel, pids);
                    Logger.info(sSqlDel);
                } catch (Exception e) {
                }

                try {
                    sSqlDel = "delete from t_invalid_pids where pid not in (" + inClause + ")";
                    mDb.execSQL(sSqlDel, pids);
                    Logger.info(sSqlDel);
                } catch (Exception e) {
                }
            }
            // The cutoff is the current time in seconds, the same unit getActiveApiRecords uses.
            // This step runs in both branches, after the pid pruning.
            String sSqlDelExpired = "delete from t_api where push_end_time < " + System.currentTimeMillis() / 1000;
            mDb.execSQL(sSqlDelExpired);
            Logger.info(sSqlDelExpired);
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns count question marks joined by commas; 0 gives an empty string and 1 gives "?".
     */
    private static String buildPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Treats t_cur_req as holding one value: when any row exists, every row is updated; otherwise
     * one row is inserted.
     */
    public void saveReqUserPid(String reqUserPid) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null) return;
        try {
            Cursor c = mDb.query("t_cur_req", null, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("req_user_pid", reqUserPid);
                mDb.update("t_cur_req", cv, null, null);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("req_user_pid", reqUserPid);
                mDb.insert("t_cur_req", null, cv);
            }
            if (c != null) {
                c.close();
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns req_user_pid from the first row, or null when the table is empty, the database is
     * missing or the read fails.
     */
    public String getReqUserPid() {
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null) return null;
        String result = null;
        Cursor c = null;
        try {
            c = mDb.query("t_cur_req", null, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                result = c.getString(c.getColumnIndex("req_user_pid"));
            }

        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Skips the insert when a row with the same package name and request user pid already exists,
     * even if its pid differs, so only the first pid for each pair is recorded. If the lookup
     * fails, the error is printed and the insert is still attempted. update_time is not written
     * here.
     */
    public void saveInvalidPid(String packageName, String reqUserPid, int pid) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null) return;
        try {
            Cursor c = mDb.query("t_invalid_pids", null, "package_name=? and req_user_pid=?", new String[]{packageName, reqUserPid}, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.close();
                return;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("package_name", packageName);
            cv.put("req_user_pid", reqUserPid);
            cv.put("pid", pid);
            mDb.insert("t_invalid_pids", null, cv);
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    /**
     * Maps pid to update_time for every matching row; when a pid repeats, a later row replaces the
     * earlier entry. On error, the entries collected so far are returned, and the result is never
     * null.
     */
    public Map<Integer, Long> getInvalidPidUpdateTimes(String packageName, String reqUserPid) {
        Map<Integer, Long> result = new HashMap<>();
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null) return result;

        Cursor c = null;
        try {
            c = mDb.query("t_invalid_pids", null, "package_name=? and req_user_pid=?", new String[]{packageName, reqUserPid}, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int count = c.getCount();
                for (int i = 0; i < count; i++) {
                    result.put(c.getInt(c.getColumnIndex("pid")),
                            c.getLong(c.getColumnIndex("update_time")));
                    c.moveToNext();
                }
            }
        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Stores the serial as the single value in t_sn, updating every row if any exist and inserting
     * one otherwise. The cache field is set only after the write succeeds. A null argument or a
     * missing database returns false and leaves the cache untouched.
     */
    public synchronized boolean saveSn(String sn) {
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null || sn == null) return false;
        boolean result = false;
        Cursor c = null;
        try {
            c = mDb.query("t_sn", null, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("sn", sn);
                mDb.update("t_sn", cv, null, null);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("sn", sn);
                mDb.insert("t_sn", null, cv);
            }
            this.sn = sn;
            result = true;
        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns the cached value whenever it is set, so a later change to t_sn made by other means
     * is not seen here. Otherwise reads the first t_sn row and caches it; returns null when the
     * table is empty or unreadable.
     */
    public synchronized String getSn() {
        if (this.sn != null) return this.sn;
        SQLiteDatabase mDb = getDatabase();
        if (mDb == null) return null;
        Cursor c = null;
        try {
            c = mDb.query("t_sn", null, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                this.sn = c.getString(c.getColumnIndex("sn"));
                return this.sn;
            }

        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * encryptData and decryptData pass the same key string to DesCipher, so stored values read
     * back correctly only while the two stay identical.
     */
    private String encryptData(String data) {
        return DesCipher.encryptText(data, "012345678901234567890123");
    }

    private String decryptData(String data) {
        return DesCipher.decryptText(data, "012345678901234567890123");
    }

    /**
     * Path used by every public method; it always allows one delete-and-retry in openDatabase.
     */
    private SQLiteDatabase getDatabase() {
        return openDatabase(true);
    }

    /**
     * Package-level entry that lets the caller choose whether a failed open may trigger one
     * delete-and-retry.
     */
    SQLiteDatabase getDatabase(boolean tryCreate) {
        return openDatabase(tryCreate);
    }

    /**
     * Finds the storage directory, then returns the cached handle while it is still valid, or
     * opens, creates or upgrades the file. Returns null when no readable and writable directory or
     * file can be obtained.
     */
    private synchronized SQLiteDatabase openDatabase(boolean tryCreate) {
        // The default location is a folder on the primary external storage.
        File dbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter");
        // When primary storage is unavailable, the cached handle is closed because it may belong
        // to the old volume, and the second path reported by the storage manager is used instead.
        // Fewer than two paths means no database.
        if (!FileUtil.isExternalStorageAvailable()) {
            if (this.database != null) {
                this.database.close();
                this.database = null;
            }
            // use the second storage volume instead
            String[] paths = SystemInfo.getStoragePathsFromManager(this.context.getSystemService("storage"), true);
            if (paths == null || paths.length < 2) {
                return null;
            }
            dbFile = new File(paths[1] + "usercenter");
        }
        // A missing directory means any open handle refers to a file that is gone, so the handle
        // is closed before the directory is recreated.
        if (!dbFile.exists()) {
            if (this.database != null) {
                this.database.close();
                this.database = null;
            }
            dbFile.mkdirs();
        }
        // If the path cannot be read or written, or is not a directory, it is deleted and the call
        // gives up. File.delete only succeeds on a file or an empty directory.
        if (!FileUtil.isReadable(dbFile.getPath()) || !FileUtil.isWritable(dbFile.getPath()) || !dbFile.isDirectory()) {
            Logger.error(dbFile.getPath() + " is can not readable!!");
            dbFile.delete();
            return null;
        } else {
            File f = new File(dbFile.getPath() + "/anzhi_push");
            // The open handle is reused only while the database file still exists as a regular
            // file; otherwise the stale handle is closed and the file is reopened below.
            if (!(this.database == null || !this.database.isOpen())) {
                if (f.exists() && f.isFile()) {
                    return this.database;
                }
                this.database.close();
            }
            try {
                // There are two outcomes. If the file already existed or createNewFile returns
                // false, the existing file is opened and upgraded. If createNewFile has just made
                // an empty file, the schema is built from scratch. If createNewFile throws,
                // control passes to the catch below.
                if (f.exists() || !f.createNewFile()) {
                    if (!f.canRead() || !f.canWrite() || !f.isFile()) {
                        Logger.error(f.getPath() + " is can not readable!");
                        f.delete();
                        return null;
                    }
                    // Flag 0 is SQLiteDatabase.OPEN_READWRITE, so this opens the existing file for
                    // writing without the create flag.
                    this.database = SQLiteDatabase.openDatabase(f.getPath(), null, 0);
                    int version = this.database.getVersion();
                    Logger.info("push db ver= " + version);
                    // For example, a file at version 3 runs the steps for versions below 4 and
                    // below 5 and is then stamped 5; a file already at 5 skips the upgrade.
                    if (version < getDbVersion()) {
                        upgradeDatabase(version, getDbVersion());
                        this.database.setVersion(getDbVersion());
                    }
                    verifyTables(getDbVersion(), f);
                } else {
                    // A new file gets the latest table layout directly, so no upgrade steps run
                    // and the version is stamped at once.
                    this.database = SQLiteDatabase.openOrCreateDatabase(f.getAbsolutePath(), null);
                    createTables();
                    this.database.setVersion(getDbVersion());
                    Logger.debug("create database push db ver: " + this.database.getVersion());
                    return this.database;
                }
            } catch (Throwable e) {
                // Any failure while opening, creating or upgrading deletes the file and its
                // companion files. The call then retries once with tryCreate false, so a second
                // failure does not recurse again.
                Logger.logException(e);
                try {
                    deleteDatabaseFiles(f);
                } catch (Exception e2) {
                }
                // retry once after removing the damaged database files
                if (tryCreate) {
                    return openDatabase(false);
                }
            }

            return this.database;
        }
    }

    /**
     * Target schema version. Raising it needs a matching oldVersion step in upgradeDatabase and
     * updated statements in createTables.
     */
    private int getDbVersion() {
        return 5;
    }

    /**
     * Builds the full current schema for a fresh file. Every statement uses if not exists, so
     * running it against existing tables does not fail. Any exception propagates to openDatabase,
     * which deletes the file and retries.
     */
    private void createTables() throws Exception {
        Logger.debug("create table if not exists t_cdn(_id integer primary key AutoIncrement,version integer,data text,api_url text,rand_min integer, rand_max integer,expire integer,header_modified text,header_none_match text,submit_report_url text,last_timestamp integer)");
        this.database.execSQL("create table if not exists t_cdn(_id integer primary key AutoIncrement,version integer,data text,api_url text,rand_min integer, rand_max integer,expire integer,header_modified text,header_none_match text,submit_report_url text,last_timestamp integer)");
        Logger.debug("create table if not exists t_cdn_new(_id integer primary key AutoIncrement,version integer,data text,api_url text,rand_min integer, rand_max integer,expire integer,header_modified text,header_none_match text,submit_report_url text,last_timestamp integer)");
        this.database.execSQL("create table if not exists t_cdn_new(_id integer primary key AutoIncrement,version integer,data text,api_url text,rand_min integer, rand_max integer,expire integer,header_modified text,header_none_match text,submit_report_url text,last_timestamp integer)");
        Logger.debug("create table if not exists t_api(_id integer primary key AutoIncrement,pid integer unique,push_start_time integer,push_end_time integer,show_start_for_day integer,show_end_for_day integer,update_time integer,data text,is_repeat integer,last_timestamp integer,del_state integer not null default 0,platform integer, req_uid text, refuse_user_pid text, req_user_pid text, refuse_uid text, support_vr integer not null default 1)");
        this.database.execSQL("create table if not exists t_api(_id integer primary key AutoIncrement,pid integer unique,push_start_time integer,push_end_time integer,show_start_for_day integer,show_end_for_day integer,update_time integer,data text,is_repeat integer,last_timestamp integer,del_state integer not null default 0,platform integer, req_uid text, refuse_user_pid text, req_user_pid text, refuse_uid text, support_vr integer not null default 1)");
        Logger.debug("create table if not exists t_sn(sn text)");
        this.database.execSQL("create table if not exists t_sn(sn text)");
        Logger.debug("create table if not exists t_cur_req (req_uid text, req_user_pid text)");
        this.database.execSQL("create table if not exists t_cur_req (req_uid text, req_user_pid text)");
        Logger.debug("create table if not exists t_invalid_pids (_id integer primary key AutoIncrement, package_name text,req_user_pid text, pid integer,update_time integer)");
        this.database.execSQL("create table if not exists t_invalid_pids (_id integer primary key AutoIncrement, package_name text,req_user_pid text, pid integer,update_time integer)");
    }

    /**
     * Applies cumulative steps keyed on oldVersion, so a file of any older version gets every
     * later change in order. Each step catches its own errors: within a step, the first failing
     * statement skips the rest of that step, but later steps still run and the version is still
     * set to the target afterwards.
     */
    private void upgradeDatabase(int oldVersion, int newVersion) throws Exception {
        Logger.debug("push db onUpgrade oldVersion= " + oldVersion + ", newVersion= " + newVersion);
        if (newVersion > oldVersion) {
            if (oldVersion < 2) {
                try {
                    this.database.execSQL("create table if not exists t_sn(sn text)");
                    Logger.debug("create table if not exists t_sn(sn text)");
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
            if (oldVersion < 3) {
                try {
                    this.database.execSQL("alter table t_api add req_uid text");
                    Logger.debug("alter table t_api add req_uid text");
                    this.database.execSQL("alter table t_api add support_vr integer not null default 1");
                    Logger.debug("alter table t_api add support_vr integer not null default 1");
                    this.database.execSQL("alter table t_api add refuse_uid text");
                    Logger.debug("alter table t_api add refuse_uid text");
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
            if (oldVersion < 4) {
                try {
                    // The version 4 step creates t_cur_req with only req_uid; the req_user_pid
                    // column that saveReqUserPid and getReqUserPid use is added in the version 5
                    // step.
                    this.database.execSQL("create table if not exists t_cur_req (req_uid text)");
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
            if (oldVersion < 5) {
                try {
                    this.database.execSQL("alter table t_api add req_user_pid text");
                    Logger.debug("alter table t_api add req_user_pid text");
                    this.database.execSQL("alter table t_api add refuse_user_pid text");
                    Logger.debug("alter table t_api add refuse_user_pid text");
                } catch (Throwable e) {
                    Logger.logException(e);
                }
                try {
                    Logger.debug("alter table t_cur_req add req_user_pid text");
                    this.database.execSQL("alter table t_cur_req add req_user_pid text");
                } catch (Throwable e) {
                    Logger.logException(e);
                }
                try {
                    Logger.debug("create table if not exists t_cdn_new(_id integer primary key AutoIncrement,version integer,data text,api_url text,rand_min integer, rand_max integer,expire integer,header_modified text,header_none_match text,submit_report_url text,last_timestamp integer)");
                    this.database.execSQL("create table if not exists t_cdn_new(_id integer primary key AutoIncrement,version integer,data text,api_url text,rand_min integer, rand_max integer,expire integer,header_modified text,header_none_match text,submit_report_url text,last_timestamp integer)");
                } catch (Throwable e) {
                    Logger.logException(e);
                }
                try {
                    Logger.debug("create table if not exists t_invalid_pids (_id integer primary key AutoIncrement, package_name text,req_user_pid text, pid integer, update_time integer)");
                    this.database.execSQL("create table if not exists t_invalid_pids (_id integer primary key AutoIncrement, package_name text,req_user_pid text, pid integer, update_time integer)");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the named columns by running and closing queries; a missing table or column throws,
     * and openDatabase then deletes the file and retries. The check runs only when version equals
     * 1.
     */
    private void verifyTables(int version, File file) throws Exception {
        if (version == 1) {
            this.database.query("t_cdn", new String[]{"version", "data", "api_url", "rand_min", "rand_max", "expire", "header_modified", "header_none_match", "submit_report_url", "last_timestamp"}, null, null, null, null, null).close();
            this.database.query("t_api", new String[]{"pid", "push_start_time", "push_end_time", "show_start_for_day", "show_end_for_day", "update_time", "data", "is_repeat", "last_timestamp", "del_state", "platform"}, null, null, null, null, null).close();
        }
    }

    /**
     * Removes the database file together with its -journal, -shm and -wal companions. The |
     * operator, unlike ||, makes every delete run. Returns true if any file was removed, and false
     * for null input.
     */
    public boolean deleteDatabaseFiles(File f) throws Exception {
        if (f == null) {
            return false;
        }
        boolean result = ((f.delete() | false) | new File(f.getPath() + "-journal").delete()) | new File(f.getPath() + "-shm").delete() | new File(f.getPath() + "-wal").delete();
        File parentFile = f.getParentFile();
        if (parentFile != null) {
            // Also removes master-journal files, whose names start with the database file name
            // followed by -mj.
            final String prefix = f.getName() + "-mj";
            File[] files = parentFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith(prefix);
                }
            });
            if (files != null) {
                for (File file : files) {
                    result |= file.delete();
                }
            }
        }
        return result;
    }
}
