/*
 * Persists per-thread download progress in the download_thread table through BaseDao, one row per
 * aid and thread_id pair. readThread and toValues convert between cursor rows and thread objects,
 * and fromCursor, toContentValues and insert route BaseDao's generic calls to them. Deletes are
 * keyed by aid and updates by aid plus thread_id, and the shared instance comes from either
 * getInstance overload.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class ThreadInfoDao extends BaseDao {

    /**
     * Set by whichever getInstance overload runs first; later calls return it unchanged and ignore
     * the helper they are given.
     */
    private static ThreadInfoDao instance;
    private static Context context;
    /**
     * Column list handed to BaseDao; readThread and toValues use these names, so a rename must be
     * made in both and in the update arrays.
     */
    private ColumnDef[]cds=new ColumnDef[]{
            ColumnDef.intColumn("_id", true),
            ColumnDef.intColumn("aid").indexed(true),
            ColumnDef.intColumn("thread_id"),
            ColumnDef.intColumn("current_bytes"),
            ColumnDef.intColumn("range_from"),
            ColumnDef.intColumn("range_to"),
            ColumnDef.intColumn("thread_size"),
            ColumnDef.intColumn("state")
    };

    @Override
    public long insert(Object insertDo) {
        return insertThread((ThreadInfo)insertDo);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readThread(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object insertDo) {
        return toValues((ThreadInfo) insertDo);
    }

    /**
     * The constructor is public, unlike DownloadInfoDao's, so instances can also be built apart
     * from the shared one.
     */
    public ThreadInfoDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    public static synchronized ThreadInfoDao getInstance(AbstractDBHelper dbHelper) {
        if (instance == null) {
            instance = new ThreadInfoDao(dbHelper);
        }
        return instance;
    }

    public static synchronized ThreadInfoDao getInstance(Context ctx) {
        if (instance == null) {
            DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(ctx);
            instance = new ThreadInfoDao(dbHelper);
        }
        // Updated on every call, even when the instance already exists.
        context = ctx;
        return instance;
    }

    public long insertThread(ThreadInfo threadInfo) {
        Logger.logException(new Exception("测试 "));
        return super.insert(threadInfo);
    }

    @Override
    protected String getTableName() {
        return "download_thread";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return cds;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    /**
     * Each field is read only when its column is present, and missing ones keep ThreadInfo's
     * defaults; finished always starts false because no column stores it.
     */
    public ThreadInfo readThread(final Cursor cursor) {
        final ThreadInfo threadInfo = new ThreadInfo();
        int columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex >= 0) {
            threadInfo.setRowId(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("aid");
        if (columnIndex > 0) {
            threadInfo.setAid(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("thread_id");
        if (columnIndex > 0) {
            threadInfo.setThreadId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("range_from");
        if (columnIndex > 0) {
            threadInfo.setRangeFrom(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("range_to");
        if (columnIndex > 0) {
            threadInfo.setRangeTo(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("current_bytes");
        if (columnIndex > 0) {
            threadInfo.setCurrentBytes(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("thread_size");
        if (columnIndex > 0) {
            threadInfo.setThreadSize(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("state");
        if (columnIndex > 0) {
            threadInfo.setState(cursor.getInt(columnIndex));
        }
        return threadInfo;
    }

    /**
     * current_bytes is written through the clamped getter, so the stored value never exceeds the
     * thread_size written beside it; _id is left for the database to assign.
     */
    protected ContentValues toValues(final ThreadInfo threadInfo) {
        final ContentValues values = new ContentValues();
        values.put("aid",Long.valueOf(threadInfo.getAid()));
        values.put("thread_id", Integer.valueOf(threadInfo.getThreadId()));
        values.put("current_bytes", Long.valueOf(threadInfo.getCurrentBytes()));
        values.put("range_from", Long.valueOf(threadInfo.getRangeFrom()));
        values.put("range_to", Long.valueOf(threadInfo.getRangeTo()));
        values.put("thread_size", Long.valueOf(threadInfo.getThreadSize()));
        values.put("state", Integer.valueOf(threadInfo.getState()));
        return values;
    }

    public int updateThread(ThreadInfo info, boolean updateState) {

        StringBuilder sb = new StringBuilder();
        // For aid 7 and thread 2 this builds aid=7 and thread_id=2, so only that thread's row
        // changes.
        sb.append("aid").append("=").append(info.getAid());
        sb.append(" and ").append("thread_id").append("=").append(info.getThreadId());
        int i;
        // With updateState false, the stored state stays as it was while the progress and range
        // columns are rewritten.
        if (updateState) {
            i = update(sb.toString(), new String[]{"current_bytes",
                            "range_from", "range_to", "thread_size", "state"},
                    new Object[]{Long.valueOf(info.getCurrentBytes()),
                            Long.valueOf(info.getRangeFrom()),
                            Long.valueOf(info.getRangeTo()),
                            Long.valueOf(info.getThreadSize()),
                            Integer.valueOf(info.getState())});
        } else {
            i = update(sb.toString(), new String[]{"current_bytes", "range_from",
                            "range_to", "thread_size"},
                    new Object[]{Long.valueOf(info.getCurrentBytes()),
                            Long.valueOf(info.getRangeFrom()),
                            Long.valueOf(info.getRangeTo()),
                            Long.valueOf(info.getThreadSize())});
        }
        return i;
    }

    public int updateState(ThreadInfo info) {

        StringBuilder sb = new StringBuilder();
        sb.append("aid").append("=").append(info.getAid());
        sb.append(" and ").append("thread_id").append("=").append(info.getThreadId());
        // Writes only the state column for that thread and leaves progress as stored.
        return update(sb.toString(), new String[]{"state"},
                new Object[]{Integer.valueOf(info.getState())});
    }

    public int deleteByAid(long aid) {
        // Removes every thread row of the app at once, for example all of aid 7's threads.
        return delete("aid" + "=" + aid);
    }

    /**
     * Adds no migration step of its own.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
