/*
 * Persists advertisement records in the advertiseInfo table through BaseDao, using
 * DownloadTaskInfo objects as the in-memory record. toValues writes ten properties into ten
 * columns, and fromCursor reads the same columns back through the same column-to-property pairing,
 * so a row that is written and reread keeps its values. One shared instance is built lazily over
 * the UcDbHelper singleton. The column list fixed in the constructor is what getColumns hands to
 * BaseDao. onUpgrade adds two columns when a database at version 1 is upgraded.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public final class AdvertiseInfoDao extends BaseDao
{
    /**
     * Null until the first getInstance call, which fills it.
     */
    private static AdvertiseInfoDao instance;
    /**
     * Set once in the constructor and returned as-is by getColumns, so every caller gets this same
     * array.
     */
    private ColumnDef[] columns;

    /**
     * Each column is looked up by name and applied only when the cursor contains it, because
     * getColumnIndex returns -1 otherwise. A projection with fewer columns therefore leaves the
     * other properties at their DownloadTaskInfo defaults instead of failing.
     */
    @Override
    public final Object fromCursor(Cursor cursor)
    {
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        int index = cursor.getColumnIndex("ad_type");
        if (index != -1)
            downloadTaskInfo.setState(cursor.getInt(index));
        index = cursor.getColumnIndex("ad_id");
        if (index != -1)
            downloadTaskInfo.setDownloadedBytes(cursor.getLong(index));
        index = cursor.getColumnIndex("ad_starttime");
        if (index != -1)
            downloadTaskInfo.setTotalBytes(cursor.getLong(index));
        index = cursor.getColumnIndex("ad_endtime");
        if (index != -1)
            downloadTaskInfo.setStartTime(cursor.getLong(index));
        index = cursor.getColumnIndex("ad_picture");
        if (index != -1)
            downloadTaskInfo.setUrl(cursor.getString(index));
        index = cursor.getColumnIndex("ad_OpenUrl");
        if (index != -1)
            downloadTaskInfo.setMd5(cursor.getString(index));
        index = cursor.getColumnIndex("ad_OpenUrlType");
        if (index != -1)
            downloadTaskInfo.setErrorCode(cursor.getInt(index));
        index = cursor.getColumnIndex("ad_title");
        if (index != -1)
            downloadTaskInfo.setFilePath(cursor.getString(index));
        index = cursor.getColumnIndex("ad_is_action");
        if (index != -1)
            downloadTaskInfo.setRetryCount(cursor.getInt(index));
        index = cursor.getColumnIndex("ad_action");
        if (index != -1)
            downloadTaskInfo.setLastUpdateTime(cursor.getLong(index));
        return downloadTaskInfo;
    }

    /**
     * The cast means any argument other than a DownloadTaskInfo throws ClassCastException.
     * Primitives are boxed because ContentValues.put takes object types. Every column gets a
     * value, and a string getter that returns null is stored as null.
     */
    @Override
    protected final ContentValues toValues(Object paramObject)
    {
        DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) paramObject;
        ContentValues values = new ContentValues();
        values.put("ad_type", Integer.valueOf(downloadTaskInfo.getState()));
        values.put("ad_id", Long.valueOf(downloadTaskInfo.getDownloadedBytes()));
        values.put("ad_starttime", Long.valueOf(downloadTaskInfo.getTotalBytes()));
        values.put("ad_endtime", Long.valueOf(downloadTaskInfo.getStartTime()));
        values.put("ad_picture", downloadTaskInfo.getUrl());
        values.put("ad_OpenUrl", downloadTaskInfo.getMd5());
        values.put("ad_OpenUrlType", Integer.valueOf(downloadTaskInfo.getErrorCode()));
        values.put("ad_title", downloadTaskInfo.getFilePath());
        values.put("ad_is_action", Integer.valueOf(downloadTaskInfo.getRetryCount()));
        values.put("ad_action", Long.valueOf(downloadTaskInfo.getLastUpdateTime()));
        return values;
    }

    private AdvertiseInfoDao(AbstractDBHelper helper)
    {
        super(helper);
        ColumnDef typeColumn = ColumnDef.intColumn("ad_type");
        // The one-argument intColumn call gives no way to request uniqueness, so the flag is set
        // on the returned definition before it goes into the array.
        typeColumn.unique = true;
        columns = new ColumnDef[]
        {
            typeColumn,
            ColumnDef.intColumn("ad_id", true),
            ColumnDef.intColumn("ad_starttime"),
            ColumnDef.intColumn("ad_endtime"),
            ColumnDef.textColumn("ad_picture"),
            ColumnDef.textColumn("ad_OpenUrl"),
            ColumnDef.intColumn("ad_OpenUrlType"),
            ColumnDef.textColumn("ad_title"),
            ColumnDef.intColumn("ad_is_action"),
            ColumnDef.intColumn("ad_action")
        };
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances. The
     * context is used only on that first call; later calls return the stored instance whatever
     * context they pass.
     */
    public synchronized static AdvertiseInfoDao getInstance(Context context)
    {
        if (instance == null)
        {
            UcDbHelper helper = UcDbHelper.getInstance(context);
            instance = new AdvertiseInfoDao(helper);
        }
        return instance;
    }

    @Override
    protected final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        // Runs only when upgrading from version 1 to a higher version. An upgrade from any other
        // version, or a downgrade, changes nothing.
        if (paramInt2 > paramInt1 && paramInt1 == 1)
        {
            // Each ALTER has its own try so that a failure of the first, such as when the column
            // already exists, still lets the second run. Errors are logged rather than rethrown,
            // so the upgrade carries on.
            try
            {
                paramSQLiteDatabase.execSQL("alter table advertiseInfo add ad_is_action Integer");
            } catch (SQLException localSQLException1)
            {
                Logger.error(localSQLException1);
            }
            try
            {
                paramSQLiteDatabase.execSQL("alter table advertiseInfo add ad_action Integer");
            } catch (SQLException localSQLException2)
            {
                Logger.error(localSQLException2);
            }
        }
    }

    @Override
    protected final String getTableName()
    {
        return "advertiseInfo";
    }

    @Override
    protected final ColumnDef[] getColumns()
    {
        return columns;
    }

    @Override
    protected final int getVersion()
    {
        return 1;
    }
}
