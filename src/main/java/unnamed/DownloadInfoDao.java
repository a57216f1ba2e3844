/*
 * Stores download tasks as rows of the download table through BaseDao, which gets its column list,
 * table name and version from the overrides here. readInfo turns a cursor row into a download info
 * object and toValues does the reverse, and fromCursor and toContentValues route BaseDao's generic
 * calls to them. loadAll reads every task at once, while the update methods rewrite chosen columns
 * of the rows whose aid matches the given task. One shared instance comes from getInstance, and
 * deleteOldTasks uses the static context that getInstance records during an upgrade, so
 * getInstance(Context) must have run before onUpgrade is reached.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadInfoDao extends BaseDao {

    /**
     * Shared by both getInstance overloads; whichever runs first decides the helper, and the
     * instance is never replaced afterwards.
     */
    private static DownloadInfoDao instance;
    /**
     * Every getInstance(Context) call overwrites this, so deleteOldTasks reads the most recent
     * caller's context; it stays null if only the helper overload was ever used.
     */
    private static Context context;

    private DownloadInfoDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * 读取全部下载任务，状态不为1的任务同时放入两个Map
     *
     * @param aidMap     key为aid，值为Info
     * @param packageMap key为包名，值为Info
     */
    public List<AnzhiDownloadInfo> loadAll(List<AnzhiDownloadInfo> infoList, Map<Long, AnzhiDownloadInfo> aidMap,
                                           Map<String, AnzhiDownloadInfo> packageMap) {
        // Passing null for every argument asks BaseDao for the unfiltered query; if it returns
        // null the loop is skipped and infoList comes back as given, which is null when the caller
        // passed null.
        Cursor cursor = getCursor(null, null, null, null);
        if (cursor != null) {
            Logger.debug("c " + cursor.getCount());
            // A list supplied by the caller is kept and filled, so entries already in it remain,
            // after the newly read tasks.
            if (infoList == null) {
                infoList = new ArrayList<>(cursor.getCount());
            }
            for (; cursor.moveToNext(); ) {
                AnzhiDownloadInfo info = readInfo(cursor);
                // Tasks in state 1 still reach infoList but are kept out of both maps; when aids
                // or package names repeat, the row read later overwrites the earlier map entry.
                if ((aidMap != null) && (info.getDownloadState() != 1))
                    aidMap.put(Long.valueOf(info.getAid()), info);
                if ((packageMap != null) && (info.getDownloadState() != 1))
                    packageMap.put(info.getPackageName(), info);
                // Inserting at index 0 reverses cursor order, so rows read as A, B, C end up as C,
                // B, A, ahead of anything the list already held; each insert shifts the existing
                // ArrayList elements.
                infoList.add(0, info);
            }
            cursor.close();
        }
        return infoList;
    }

    /**
     * Column list handed to BaseDao through getColumns; readInfo and toValues look columns up by
     * name, so the order here does not affect them, but a renamed column must also be renamed in
     * both methods and in the update arrays.
     */
    private ColumnDef[] cds = new ColumnDef[]{ColumnDef.intColumn("_id", true), ColumnDef.intColumn("aid").indexed(true),
            ColumnDef.textColumn("name"), ColumnDef.textColumn("package_name").indexed(true), ColumnDef.textColumn("icon"),
            ColumnDef.intColumn("download_state"), ColumnDef.textColumn("version_name"), ColumnDef.intColumn("size"),
            ColumnDef.intColumn("version_code"), ColumnDef.textColumn("download_url"), ColumnDef.textColumn("apk_path"),
            ColumnDef.intColumn("is_delta_mode", false, true, 0), ColumnDef.intColumn("current_bytes"),
            ColumnDef.intColumn("range_from"), ColumnDef.intColumn("range_to"), ColumnDef.textColumn("multipart_url"),
            ColumnDef.intColumn("part_size"), ColumnDef.intColumn("current_part"),
            // 增量下载
            ColumnDef.intColumn("delta_size"), ColumnDef.textColumn("target_md5"),
            // 静默下载标志
            ColumnDef.intColumn("from_silent", false, true, 0),
            // SDK版本范围
            ColumnDef.intColumn("minsdk_ver", false, true, 0), ColumnDef.intColumn("maxsdk_ver", false, true, Integer.MAX_VALUE),
            // 创建时间
            ColumnDef.intColumn("create_time"),
            ColumnDef.textColumn("channel"), ColumnDef.textColumn("analysis_path")};

    @Override
    protected ColumnDef[] getColumns() {
        return cds;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    /**
     * Lazily builds the shared instance with this helper; once it exists the argument is ignored
     * and the existing instance is returned.
     */
    public static synchronized DownloadInfoDao getInstance(AbstractDBHelper helper) {
        if (instance == null) {
            instance = new DownloadInfoDao(helper);
        }
        return instance;
    }

    /**
     * DownloadDbHelper is used only when no instance exists yet. Otherwise the existing instance is
     * returned, even if it was built on another helper.
     */
    public static synchronized DownloadInfoDao getInstance(Context ctx) {
        if (instance == null) {
            DownloadDbHelper baseHelper = DownloadDbHelper.getInstance(ctx);
            instance = new DownloadInfoDao(baseHelper);
        }
        // Set even when the instance already exists, so a later call with another context changes
        // what deleteOldTasks will use.
        context = ctx;
        return instance;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The channel column is added only when leaving version 1: going from 1 to 2 runs the
        // ALTER, going from 2 to 3 skips it, and a call with equal versions skips it too.
        if ((newVersion > oldVersion) && (oldVersion == 1)) {
            try {
                db.execSQL("alter table download add channel text");
            } catch (SQLException e) {
                Logger.logException(e);
            }
        }

        // Runs on every upgrade call, whatever the versions, after the optional ALTER.
        deleteOldTasks(db);
    }

    /**
     * 删除本应用当前版本对应的下载任务
     */
    private void deleteOldTasks(SQLiteDatabase db) {
        // DownloadPaths' size is the fallback version code, as in DownloadDao. The installed package's versionCode replaces
        // it when the lookup succeeds, so the deleted rows match the running build.
        String packageName = context.getPackageName();
        int versionCode = DownloadPaths.getSize();
        try {
            // getPackageInfo throws for an unknown package; the exception is logged and the
            // fallback value stays in versionCode.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // For package a.b at version code 42 this builds package_name='a.b' AND version_code=42,
        // which removes only that package's rows for that one version and keeps its other
        // versions.
        String whereClause = "package_name='" + packageName + "' AND " +
                "version_code" + "=" + versionCode;
        // The null third argument means the clause carries no bound arguments; the returned row
        // count is only logged.
        int nDeleted = db.delete("download", whereClause, null);
        Logger.info("Deleted " + nDeleted + " tasks for " + packageName + ", v[" + versionCode + "].");
    }

    /**
     * Each column is looked up by name and read only if the cursor contains it (index not -1), so
     * a cursor that projects a subset of columns yields an object whose missing fields keep the
     * model's defaults.
     */
    public AnzhiDownloadInfo readInfo(final Cursor cursor) {
        final AnzhiDownloadInfo info = new AnzhiDownloadInfo();
        int columnIndex = cursor.getColumnIndex("aid");
        if (columnIndex != -1) {
            info.setAid(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            info.setName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("package_name");
        if (columnIndex != -1) {
            info.setPackageName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("icon");
        if (columnIndex != -1) {
            info.setIcon(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("download_state");
        if (columnIndex != -1) {
            info.setDownloadState(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("version_name");
        if (columnIndex != -1) {
            info.setVersionName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("size");
        if (columnIndex != -1) {
            info.setSize(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("version_code");
        if (columnIndex != -1) {
            info.setVersionCode(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("download_url");
        if (columnIndex != -1) {
            info.setDownloadUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("apk_path");
        if (columnIndex != -1) {
            info.setApkPath(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("current_bytes");
        if (columnIndex != -1) {
            info.setCurrentBytes(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("range_from");
        if (columnIndex != -1) {
            info.setRangeFrom(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("range_to");
        if (columnIndex != -1) {
            info.setRangeTo(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("is_delta_mode");
        if (columnIndex != -1) {
            // Any stored value other than 1, such as 0, reads as false.
            info.setDeltaMode(cursor.getInt(columnIndex) == 1);
        }
        columnIndex = cursor.getColumnIndex("delta_size");
        if (columnIndex != -1) {
            info.setDeltaSize(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("target_md5");
        if (columnIndex != -1) {
            info.setTargetMd5(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("from_silent");
        if (columnIndex != -1) {
            info.setFromSilent(cursor.getInt(columnIndex) == 1);
        }
        columnIndex = cursor.getColumnIndex("minsdk_ver");
        if (columnIndex != -1) {
            info.setMinSdkVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("maxsdk_ver");
        if (columnIndex != -1) {
            info.setMaxSdkVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("create_time");
        if (columnIndex != -1) {
            info.setCreateTime(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("analysis_path");
        if (columnIndex != -1) {
            info.setAnalysisPath(cursor.getString(columnIndex));
        }

        return info;
    }

    /**
     * Builds the row for an insert or update; _id is left out so the database assigns it, and
     * every field comes from info except create_time.
     */
    public ContentValues toValues(final AnzhiDownloadInfo info) {
        final ContentValues values = new ContentValues();
        values.put("aid", Long.valueOf(info.getAid()));
        values.put("name", info.getName());
        values.put("package_name", info.getPackageName());
        values.put("icon", info.getIcon());
        values.put("download_state", Integer.valueOf(info.getDownloadState()));
        values.put("version_name", info.getVersionName());
        values.put("size", Long.valueOf(info.getSize()));
        values.put("version_code", Integer.valueOf(info.getVersionCode()));
        values.put("download_url", info.getDownloadUrl());
        values.put("apk_path", info.getApkPath());
        values.put("current_bytes", Long.valueOf(info.getCurrentBytes()));
        values.put("range_from", Long.valueOf(info.getRangeFrom()));
        values.put("range_to", Long.valueOf(info.getRangeTo()));
        // SQLite stores the Boolean as 1 or 0, which matches readInfo's equals-1 test.
        values.put("is_delta_mode", Boolean.valueOf(info.isDeltaMode()));
        values.put("delta_size", Long.valueOf(info.getDeltaSize()));
        values.put("target_md5", info.getTargetMd5());
        values.put("from_silent", Boolean.valueOf(info.isFromSilent()));
        values.put("minsdk_ver", Integer.valueOf(info.getMinSdkVersion()));
        values.put("maxsdk_ver", Integer.valueOf(info.getMaxSdkVersion()));
        // Stamped with the time of this call rather than taken from info, so each toValues call
        // records a fresh millisecond timestamp, even when it rewrites an existing task.
        values.put("create_time", Long.valueOf(System.currentTimeMillis()));
        values.put("analysis_path", info.getAnalysisPath());
        return values;
    }

    @Override
    protected String getTableName() {
        return "download";
    }

    public int updateProgress(AnzhiDownloadInfo info, boolean withState) {
        // Rows are matched by aid alone, so every row sharing this aid is rewritten; the column
        // names and the value array pair up by position and must keep the same order and length.
        String where = "aid" + "=" + info.getAid();
        int result;
        // withState decides whether download_state is written too; with false, the stored state
        // stays as it was while the URL, size and progress change.
        if (withState) {
            result = update(where, new String[]{"download_url",
                    "size", "current_bytes", "range_from",
                    "download_state", "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getDownloadUrl(),
                    Long.valueOf(info.getSize()),
                    Long.valueOf(info.getCurrentBytes()),
                    Long.valueOf(info.getRangeFrom()),
                    Integer.valueOf(info.getDownloadState()),
                    Boolean.valueOf(info.isDeltaMode()),
                    Long.valueOf(info.getDeltaSize()), info.getTargetMd5()});
        } else {
            result = update(where, new String[]{"download_url",
                    "size", "current_bytes", "range_from",
                    "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getDownloadUrl(),
                    Long.valueOf(info.getSize()),
                    Long.valueOf(info.getCurrentBytes()),
                    Long.valueOf(info.getRangeFrom()),
                    Boolean.valueOf(info.isDeltaMode()),
                    Long.valueOf(info.getDeltaSize()), info.getTargetMd5()});
        }
        return result;
    }

    /**
     * Follows the same pattern as updateProgress but writes apk_path in place of download_url and
     * size, leaving those two columns untouched.
     */
    public int updateApkPath(AnzhiDownloadInfo info, boolean withState) {
        String where = "aid" + "=" + info.getAid();
        int result;
        if (withState) {
            result = update(where, new String[]{"apk_path",
                    "current_bytes", "range_from", "download_state",
                    "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getApkPath(),
                    Long.valueOf(info.getCurrentBytes()),
                    Long.valueOf(info.getRangeFrom()),
                    Integer.valueOf(info.getDownloadState()),
                    Boolean.valueOf(info.isDeltaMode()),
                    Long.valueOf(info.getDeltaSize()), info.getTargetMd5()});
        } else {
            result = update(where, new String[]{"apk_path",
                    "current_bytes", "range_from",
                    "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getApkPath(),
                    Long.valueOf(info.getCurrentBytes()),
                    Long.valueOf(info.getRangeFrom()),
                    Boolean.valueOf(info.isDeltaMode()),
                    Long.valueOf(info.getDeltaSize()), info.getTargetMd5()});
        }
        return result;
    }

    /**
     * Combines updateProgress and updateApkPath: URL, size, APK path, progress and delta fields,
     * plus download_state when withState is true.
     */
    public int updateFull(AnzhiDownloadInfo info, boolean withState) {
        String where = "aid" + "=" + info.getAid();
        int result;
        if (withState) {
            result = update(where, new String[]{"download_url",
                    "size", "apk_path", "current_bytes", "range_from",
                    "download_state", "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getDownloadUrl(),
                    Long.valueOf(info.getSize()),
                    info.getApkPath(),
                    Long.valueOf(info.getCurrentBytes()),
                    Long.valueOf(info.getRangeFrom()),
                    Integer.valueOf(info.getDownloadState()),
                    Boolean.valueOf(info.isDeltaMode()),
                    Long.valueOf(info.getDeltaSize()), info.getTargetMd5()});
        } else {
            result = update(where, new String[]{"download_url",
                    "size", "apk_path", "current_bytes", "range_from",
                    "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getDownloadUrl(),
                    Long.valueOf(info.getSize()),
                    info.getApkPath(),
                    Long.valueOf(info.getCurrentBytes()),
                    Long.valueOf(info.getRangeFrom()),
                    Boolean.valueOf(info.isDeltaMode()),
                    Long.valueOf(info.getDeltaSize()), info.getTargetMd5()});
        }
        return result;
    }

    /**
     * Writes the state with current_bytes and range_from in one update, so the stored progress and
     * state come from the same info snapshot.
     */
    public int updateState(AnzhiDownloadInfo info) {
        return update("aid" + "=" + info.getAid(), new String[]{"download_state",
                "current_bytes", "range_from"}, new Object[]{Integer.valueOf(info.getDownloadState()),
                Long.valueOf(info.getCurrentBytes()),
                Long.valueOf(info.getRangeFrom())});
    }

    /**
     * The lightest write: only the two progress columns change, and state, URL and delta fields
     * stay as stored.
     */
    public int updateBytes(AnzhiDownloadInfo info) {
        return update("aid" + "=" + info.getAid(), new String[]{"current_bytes",
                "range_from"}, new Object[]{Long.valueOf(info.getCurrentBytes()), Long.valueOf(info.getRangeFrom())});
    }

    /**
     * BaseDao's generic read hook; it returns the same object that readInfo builds.
     */
    @Override
    public Object fromCursor(Cursor cursor) {
        return readInfo(cursor);
    }

    /**
     * Casts its argument to the download info type, so passing any other object throws
     * ClassCastException.
     */
    @Override
    public ContentValues toContentValues(Object obj) {
        return toValues((AnzhiDownloadInfo) obj);
    }
}
