/*
 * Stores rows of a message id, a p_id and a show-off flag in the uc_certificateBallShow table, one
 * CertificateBallShowInfo per row. toValues and fromCursor use the same three column names,
 * turning the boolean into 1 or 0 on write and back on read. deleteByMessageId builds a where
 * clause and passes it to BaseDao.delete. getInstance hands out one lazily built instance over the
 * UcDbHelper singleton.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public final class CertificateBallShowDao extends BaseDao
{
    public static CertificateBallShowDao instance;
    private final String tableName = "uc_certificateBallShow";
    private final String messageIdColumn = "message_id";
    private final String isShowOffColumn = "is_show_off";
    private final String pIdColumn = "p_id";
    /**
     * These are the three columns returned by getColumns. Their names must match the literals used
     * in fromCursor and toValues.
     */
    private ColumnDef[] columns = new ColumnDef[]
    {
            ColumnDef.textColumn("message_id"),
            ColumnDef.textColumn("p_id"),
            ColumnDef.intColumn("is_show_off")
    };

    @Override
    public final Object fromCursor(Cursor cursor)
    {
        CertificateBallShowInfo info = new CertificateBallShowInfo();
        int indexbyname = cursor.getColumnIndex("message_id");
        if (indexbyname != -1)
            info.setMessageId(cursor.getString(indexbyname));

        // Only a stored 1 reads as shown off; 0 or any other integer gives false.
        indexbyname = cursor.getColumnIndex("is_show_off");
        if (indexbyname != -1)
            info.setShowOff(cursor.getInt(indexbyname) == 1);

        indexbyname = cursor.getColumnIndex("p_id");
        if (indexbyname != -1)
            info.setPId(cursor.getString(indexbyname));

        return info;
    }

    @Override
    protected final ContentValues toValues(Object obj)
    {
        CertificateBallShowInfo info = (CertificateBallShowInfo) obj;
        ContentValues values = new ContentValues();
        values.put("message_id", info.getMessageId());
        values.put("is_show_off", Integer.valueOf(info.isShowOff() ? 1 : 0));
        values.put("p_id", info.getPId());
        return values;
    }

    private CertificateBallShowDao(AbstractDBHelper helper)
    {
        super(helper);
    }

    /**
     * Builds the instance on the first call and afterwards returns the stored one, ignoring the
     * context passed by later calls.
     */
    public static CertificateBallShowDao getInstance(Context context)
    {
        if (instance == null)
            instance = new CertificateBallShowDao(UcDbHelper.getInstance(context));
        return instance;
    }

    @Override
    protected final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    protected final String getTableName()
    {
        return tableName;
    }

    @Override
    protected final ColumnDef[] getColumns()
    {
        return columns;
    }

    @Override
    protected final int getVersion()
    {
        return 3;
    }

    /**
     * Builds a clause matching rows whose message_id equals the given id and hands it to delete. A
     * null id becomes the text null through String.valueOf, so it matches only rows that store
     * that text.
     */
    public final void deleteByMessageId(String messageId)
    {
        // quotes are doubled so the id stays a single SQL literal
        String whereClause = "message_id='" + String.valueOf(messageId).replace("'", "''") + "'";
        delete(whereClause);
    }
}
