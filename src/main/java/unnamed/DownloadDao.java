/*
 * Persists download tasks in the SQLite table "download" through BaseDao. The constructor defines
 * the column schema, toContentValues and cursorToInfo map AnzhiDownloadInfo to and from rows, and
 * the update methods rewrite chosen columns of the row picked by aid. One shared instance is
 * created lazily by whichever static factory runs first; getInstanceForContext also records the
 * Context that onUpgrade needs. onUpgrade adds the channel column when coming from version 1, then
 * deletes rows recorded for this app's own package at its installed version.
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

/**
 * Table download.
 */
public final class DownloadDao extends BaseDao {

    /**
     * Column schema handed to BaseDao through getColumns, built once in the constructor.
     */
    private ColumnDef[] columns;
    /**
     * Last Context passed to getInstanceForContext, shared by all callers and read by onUpgrade to
     * look up this app's package name and version code.
     */
    private static Context context;
    /**
     * Process-wide singleton; the factory that runs first decides which helper backs it.
     */
    private static DownloadDao instance;

    // 构造函数
    private DownloadDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
        // 初始化列
        ColumnDef aidColumn = ColumnDef.integerColumn("aid");
        // aid and package_name are flagged as indexed: aid keys every update where clause below,
        // and package_name is matched by the delete in onUpgrade.
        aidColumn.indexed = true;
        ColumnDef packageNameColumn = ColumnDef.textColumn("package_name");
        packageNameColumn.indexed = true;
        // Adding a column here does not map it; toContentValues and cursorToInfo address columns
        // by name and must be extended as well.
        columns = new ColumnDef[]{
                ColumnDef.integerColumn("_id", true),
                aidColumn,
                ColumnDef.textColumn("name"),
                packageNameColumn,
                ColumnDef.textColumn("icon"),
                ColumnDef.integerColumn("download_state"),
                ColumnDef.textColumn("version_name"),
                ColumnDef.integerColumn("size"),//统计字节数
                ColumnDef.integerColumn("version_code"),
                ColumnDef.textColumn("download_url"),
                ColumnDef.textColumn("apk_path"),
                ColumnDef.integerColumn("is_delta_mode", false, true, 0),
                ColumnDef.integerColumn("current_bytes"),
                ColumnDef.integerColumn("range_from"),
                ColumnDef.integerColumn("range_to"),
                ColumnDef.textColumn("multipart_url"),
                ColumnDef.integerColumn("part_size"),
                ColumnDef.integerColumn("current_part"),
                ColumnDef.integerColumn("delta_size"),
                ColumnDef.textColumn("target_md5"),
                ColumnDef.integerColumn("from_silent", false, true, 0),
                ColumnDef.integerColumn("minsdk_ver", false, true, 0),
                ColumnDef.integerColumn("maxsdk_ver", false, true, Integer.MAX_VALUE),
                ColumnDef.integerColumn("create_time"),
                ColumnDef.textColumn("channel"),
                ColumnDef.textColumn("analysis_path")
        };
    }

    @Override
    protected String getTableName() {
        return "download";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    /**
     * Creates the instance with dbHelper on the first call only, so later arguments are ignored;
     * it never sets the static context that onUpgrade reads.
     */
    public static synchronized DownloadDao getInstance(AbstractDBHelper dbHelper) {
        if (instance == null) {
            instance = new DownloadDao(dbHelper);
        }

        return instance;
    }

    /**
     * Builds the instance from DownloadDbHelper.getInstance(presetContext) if none exists, then
     * always replaces the static context, so the most recent caller's Context is the one onUpgrade
     * uses.
     */
    public static synchronized DownloadDao getInstanceForContext(Context presetContext) {
        if (instance == null) {
            instance = new DownloadDao(DownloadDbHelper.getInstance(presetContext));
        }

        context = presetContext;

        return instance;
    }

    /**
     * Converts the current cursor row to a download info.
     */
    @Override
    public Object readEntity(Cursor cursor) {
        // Delegates to the static cursorToInfo so rows can also be converted without going through
        // the DAO.
        return cursorToInfo(cursor);
    }

    @Override
    public ContentValues toContentValues(Object obj) {
        // Any object other than an AnzhiDownloadInfo fails here with a ClassCastException.
        AnzhiDownloadInfo downloadInfo = (AnzhiDownloadInfo) obj;
        ContentValues contentValues = new ContentValues();

        contentValues.put("aid", downloadInfo.getAid());
        contentValues.put("name", downloadInfo.getName());
        contentValues.put("package_name", downloadInfo.getPackageName());
        contentValues.put("icon", downloadInfo.getIcon());
        contentValues.put("download_state", downloadInfo.getDownloadState());
        contentValues.put("version_name", downloadInfo.getVersionName());
        contentValues.put("size", downloadInfo.getSize());
        contentValues.put("version_code", downloadInfo.getVersionCode());
        contentValues.put("download_url", downloadInfo.getDownloadUrl());
        contentValues.put("apk_path", downloadInfo.getApkPath());
        contentValues.put("current_bytes", downloadInfo.getCurrentBytes());
        contentValues.put("range_from", downloadInfo.getRangeFrom());
        contentValues.put("range_to", downloadInfo.getRangeTo());
        // The Boolean values of isDeltaMode and isFromSilent are stored by SQLite as 1 or 0, which
        // cursorToInfo turns back into booleans by comparing with 1.
        contentValues.put("is_delta_mode", downloadInfo.isDeltaMode());
        contentValues.put("delta_size", downloadInfo.getDeltaSize());
        contentValues.put("target_md5", downloadInfo.getTargetMd5());
        contentValues.put("from_silent", downloadInfo.isFromSilent());
        contentValues.put("minsdk_ver", downloadInfo.getMinSdkVersion());
        contentValues.put("maxsdk_ver", downloadInfo.getMaxSdkVersion());
        // create_time comes from the clock at the moment the values are built, not from
        // downloadInfo, so each call yields a fresh timestamp.
        contentValues.put("create_time", System.currentTimeMillis());
        contentValues.put("analysis_path", downloadInfo.getAnalysisPath());

        return contentValues;
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade starting at version 1 adds the channel column: 1 to 2 runs the ALTER, 2
        // to 3 skips it. A SQLException from the ALTER is logged and the upgrade goes on.
        if (newVersion > oldVersion && oldVersion == 1) {
            try {
                String addColumnChannelSQL = "alter table download add channel text";
                db.execSQL(addColumnChannelSQL);
            } catch (SQLException e) {
                Logger.logException(e);
            }
        }
        // Remove the tasks recorded for this app's own package at its current version.
        String packageName = context.getPackageName();
        // Reading context here requires getInstanceForContext to have run first.
        // DownloadPaths.getSize() stays as the version code only when the package lookup below
        // throws or returns null.
        int versionCode = DownloadPaths.getSize();
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                versionCode = pkgInfo.versionCode;
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
        // The delete runs on every onUpgrade call, whatever the versions; for package a.b at
        // versionCode 7 the clause is package_name='a.b' AND version_code=7. The removed row count
        // is only logged.
        int count = db.delete("download",
                "package_name='" + packageName + "' AND version_code=" + versionCode,
                null);
        Logger.e("Deleted " + count + " tasks for " + packageName + ", v[" + versionCode + "].");

    }

    /**
     * Static so any cursor over the download table can be converted. Each column is read only when
     * getColumnIndex finds it, so partial projections work and fields without a column keep the
     * new object's initial values; is_delta_mode and from_silent become true only for a stored 1.
     */
    public static AnzhiDownloadInfo cursorToInfo(Cursor cursor) {
        AnzhiDownloadInfo downloadInfo = new AnzhiDownloadInfo();
        int index = -1;
        if ((index = cursor.getColumnIndex("aid")) != -1)
            downloadInfo.setAid(cursor.getLong(index));
        if ((index = cursor.getColumnIndex("name")) != -1)
            downloadInfo.setName(cursor.getString(index));
        if ((index = cursor.getColumnIndex("package_name")) != -1)
            downloadInfo.setPackageName(cursor.getString(index));
        if ((index = cursor.getColumnIndex("icon")) != -1)
            downloadInfo.setIcon(cursor.getString(index));
        if ((index = cursor.getColumnIndex("download_state")) != -1)
            downloadInfo.setDownloadState(cursor.getInt(index));
        if ((index = cursor.getColumnIndex("version_name")) != -1)
            downloadInfo.setVersionName(cursor.getString(index));
        if ((index = cursor.getColumnIndex("size")) != -1)
            downloadInfo.setSize(cursor.getLong(index));
        if ((index = cursor.getColumnIndex("version_code")) != -1)
            downloadInfo.setVersionCode(cursor.getInt(index));
        if ((index = cursor.getColumnIndex("download_url")) != -1)
            downloadInfo.setDownloadUrl(cursor.getString(index));
        if ((index = cursor.getColumnIndex("apk_path")) != -1)
            downloadInfo.setApkPath(cursor.getString(index));
        if ((index = cursor.getColumnIndex("current_bytes")) != -1)
            downloadInfo.setCurrentBytes(cursor.getLong(index));
        if ((index = cursor.getColumnIndex("range_from")) != -1)
            downloadInfo.setRangeFrom(cursor.getLong(index));
        if ((index = cursor.getColumnIndex("range_to")) != -1)
            downloadInfo.setRangeTo(cursor.getLong(index));
        if ((index = cursor.getColumnIndex("is_delta_mode")) != -1)
            downloadInfo.setDeltaMode(cursor.getInt(index) == 1);
        if ((index = cursor.getColumnIndex("delta_size")) != -1)
            downloadInfo.setDeltaSize(cursor.getInt(index));
        if ((index = cursor.getColumnIndex("target_md5")) != -1)
            downloadInfo.setTargetMd5(cursor.getString(index));
        if ((index = cursor.getColumnIndex("from_silent")) != -1)
            downloadInfo.setFromSilent(cursor.getInt(index) == 1);
        if ((index = cursor.getColumnIndex("minsdk_ver")) != -1)
            downloadInfo.setMinSdkVersion(cursor.getInt(index));
        if ((index = cursor.getColumnIndex("maxsdk_ver")) != -1)
            downloadInfo.setMaxSdkVersion(cursor.getInt(index));
        if ((index = cursor.getColumnIndex("create_time")) != -1)
            downloadInfo.setCreateTime(cursor.getLong(index));
        if ((index = cursor.getColumnIndex("analysis_path")) != -1)
            downloadInfo.setAnalysisPath(cursor.getString(index));

        return downloadInfo;
    }

    /**
     * Rewrites the URL, size and progress fields of the row whose aid equals info's aid, adding
     * download_state only when isDownloadStateChanged is true. Names and values are paired by
     * index, so both arrays must stay aligned; the result is whatever BaseDao.update returns.
     */
    public int updateTask(AnzhiDownloadInfo info, boolean isDownloadStateChanged) {
        String where = "aid=" + info.getAid();

        if (isDownloadStateChanged) {
            return update(where, new String[]{"download_url", "size", "current_bytes", "range_from",
                            "download_state", "is_delta_mode", "delta_size", "target_md5"},
                    new Object[]{info.getDownloadUrl(), info.getSize(), info.getCurrentBytes(),
                            info.getRangeFrom(), info.getDownloadState(), info.isDeltaMode(),
                            info.getDeltaSize(), info.getTargetMd5()});
        }
        else {
            return update(where, new String[]{"download_url", "size", "current_bytes", "range_from",
                            "is_delta_mode", "delta_size", "target_md5"}, new Object[]{info.getDownloadUrl(), info.getSize(),
                    info.getCurrentBytes(), info.getRangeFrom(),
                    info.isDeltaMode(), info.getDeltaSize(),
                    info.getTargetMd5()});
        }
    }

    /**
     * Same pattern as updateTask, but writes apk_path in place of download_url and size.
     */
    public int updateLocalTask(AnzhiDownloadInfo info, boolean isDownloadStateChanged) {
        String where = "aid=" + info.getAid();
        if (isDownloadStateChanged) {
            return update(where, new String[]{"apk_path", "current_bytes", "range_from",
                            "download_state", "is_delta_mode", "delta_size", "target_md5"},
                    new Object[]{info.getApkPath(), info.getCurrentBytes(), info.getRangeFrom(),
                            info.getDownloadState(), info.isDeltaMode(),
                            info.getDeltaSize(), info.getTargetMd5()});
        }
        else {
            return update(where, new String[]{"apk_path", "current_bytes", "range_from",
                            "is_delta_mode", "delta_size", "target_md5"},
                    new Object[]{info.getApkPath(), info.getCurrentBytes(), info.getRangeFrom(),
                            info.isDeltaMode(), info.getDeltaSize(),
                            info.getTargetMd5()});
        }
    }

    /**
     * Writes download_url, size and apk_path together with the progress fields, again adding
     * download_state only when the flag is set.
     */
    public int updateTaskUrl(AnzhiDownloadInfo info, boolean isDownloadStateChanged) {
        String where = "aid=" + info.getAid();
        if (isDownloadStateChanged) {
            return update(where,
                    new String[]{"download_url", "size", "apk_path", "current_bytes", "range_from",
                            "download_state", "is_delta_mode", "delta_size", "target_md5"},
                    new Object[]{info.getDownloadUrl(), info.getSize(), info.getApkPath(),
                            info.getCurrentBytes(), info.getRangeFrom(),
                            info.getDownloadState(), info.isDeltaMode(),
                            info.getDeltaSize(), info.getTargetMd5()});
        }
        else {
            return update(where,
                    new String[]{"download_url", "size", "apk_path", "current_bytes", "range_from",
                            "is_delta_mode", "delta_size", "target_md5"},
                    new Object[]{info.getDownloadUrl(), info.getSize(), info.getApkPath(),
                            info.getCurrentBytes(), info.getRangeFrom(),
                            info.isDeltaMode(), info.getDeltaSize(),
                            info.getTargetMd5()});
        }
    }

    @Override
    protected int getDatabaseVersion() {
        return 1;
    }
}
