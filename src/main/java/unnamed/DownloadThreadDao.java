/*
 * Stores per-thread download progress in the "download_thread" table through BaseDao: each row
 * ties an aid and a thread_id to a byte range, bytes done, thread size and state. readEntity and
 * toContentValues map rows to ThreadInfo and back, every insert passes through insertThread, and
 * updateThread and deleteByAid address rows by aid plus thread_id or by aid alone. One shared
 * instance is created lazily by whichever static factory runs first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * Table download_thread.
 */
public final class DownloadThreadDao extends BaseDao {

    private ColumnDef[] columns;

    private static Context context;

    private static DownloadThreadDao instance;

    // 构造函数
    private DownloadThreadDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
        // aid is indexed because updateThread and deleteByAid both filter on it.
        ColumnDef aidColumn = ColumnDef.integerColumn("aid");//映射关联AID
        aidColumn.indexed = true;
        columns = new ColumnDef[]{ColumnDef.integerColumn("_id", true),
                aidColumn,
                ColumnDef.integerColumn("thread_id"),//映射关联。 thread_id+appid<====>feild

                ColumnDef.integerColumn("current_bytes"),
                ColumnDef.integerColumn("range_from"),
                ColumnDef.integerColumn("range_to"),
                ColumnDef.integerColumn("thread_size"),
                ColumnDef.integerColumn("state")};

    }


    @Override
    protected String getTableName() {
        return "download_thread";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    /**
     * Builds the instance from dbHelper on the first call only; later arguments are ignored.
     */
    public static synchronized DownloadThreadDao getInstance(AbstractDBHelper dbHelper) {
        if (instance == null) {
            instance = new DownloadThreadDao(dbHelper);
        }

        return instance;
    }

    /**
     * Creates the instance from DownloadDbHelper when none exists, and always overwrites the
     * static context with the caller's.
     */
    public static synchronized DownloadThreadDao getInstanceForContext(Context presetContext) {
        if (instance == null) {
            instance = new DownloadThreadDao(DownloadDbHelper.getInstance(presetContext));
        }

        context = presetContext;

        return instance;
    }

    /**
     * Empty, so an upgrade leaves download_thread unchanged.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Converts the current cursor row to a thread info.
     */
    @Override
    public Object readEntity(Cursor cursor) {
        ThreadInfo threadInfo = new ThreadInfo();
        int index = -1;
        // _id is accepted at any index from 0 and the other columns only above 0; a field whose
        // check fails keeps ThreadInfo's initial value.
        if ((index = cursor.getColumnIndex("_id")) >= 0)
            threadInfo.rowId = cursor.getLong(index);
        if ((index = cursor.getColumnIndex("aid")) > 0)
            threadInfo.appId = cursor.getLong(index);
        if ((index = cursor.getColumnIndex("thread_id")) > 0)
            threadInfo.threadId = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("range_from")) > 0)
            threadInfo.rangeFrom = cursor.getLong(index);
        if ((index = cursor.getColumnIndex("range_to")) > 0)
            threadInfo.rangeTo = cursor.getLong(index);
        if ((index = cursor.getColumnIndex("current_bytes")) > 0)
            threadInfo.currentBytes = cursor.getLong(index);
        if ((index = cursor.getColumnIndex("thread_size")) > 0)
            threadInfo.threadSize = cursor.getLong(index);
        if ((index = cursor.getColumnIndex("state")) > 0)
            threadInfo.state = cursor.getInt(index);
        return threadInfo;
    }

    @Override
    protected ContentValues toContentValues(Object obj) {
        // rowId is not copied into the values; currentBytes is read through its getter while the
        // other fields are read directly.
        ThreadInfo threadInfo = (ThreadInfo) obj;

        ContentValues values = new ContentValues();
        values.put("aid", threadInfo.appId);
        values.put("thread_id", threadInfo.threadId);
        values.put("current_bytes", threadInfo.getCurrentBytes());
        values.put("range_from", threadInfo.rangeFrom);
        values.put("range_to", threadInfo.rangeTo);
        values.put("thread_size", threadInfo.threadSize);
        values.put("state", threadInfo.state);

        return values;
    }

    @Override
    public long insert(Object obj) {
        // Every call to insert(Object) on this DAO goes through insertThread and gets the same
        // logging; a non-ThreadInfo argument fails the cast.
        return insertThread((ThreadInfo) obj);
    }

    /**
     * Logs the current stack trace, then inserts the thread row.
     *
     * @param obj
     */
    public long insertThread(ThreadInfo obj) {

        Logger.logException(new Exception("测试 "));
        // super.insert is named explicitly because a plain insert call would loop back through the
        // override above.
        return super.insert(obj);
    }

    public int updateThread(ThreadInfo threadInfo, boolean isThreadStateChanged) {
        int retValue = 0;
        StringBuilder sb = new StringBuilder();
        // The clause matches one thread of one app: appId 42 and threadId 3 give aid=42 and
        // thread_id=3.
        sb.append("aid").append("=").append(threadInfo.appId);
        sb.append(" and ").append("thread_id").append("=").append(threadInfo.threadId);

        // state is written only when isThreadStateChanged is true; otherwise the stored state is
        // kept.
        if (isThreadStateChanged) {
            retValue = update(sb.toString(), new String[]{"current_bytes", "range_from", "range_to",
                            "thread_size", "state"},
                    new Object[]{threadInfo.getCurrentBytes(), threadInfo.rangeFrom,
                            threadInfo.rangeTo, threadInfo.threadSize,
                            threadInfo.state});
        }
        else {
            retValue = update(sb.toString(),
                    new String[]{"current_bytes", "range_from", "range_to", "thread_size"},
                    new Object[]{threadInfo.getCurrentBytes(), threadInfo.rangeFrom,
                            threadInfo.rangeTo,
                            threadInfo.threadSize});
        }

        return retValue;
    }

    public int deleteByAid(long appId) {
        // Removes every thread row of the app; appId 42 gives the clause aid=42.
        String where = "aid" + "=" + appId;
        return delete(where);
    }

    @Override
    protected int getDatabaseVersion() {
        return 1;
    }
}
