/*
 * Stores per-message display state in the uc_certificateBallShow table: a message id, a p id and a
 * show-off flag kept as an integer. readCertificate and createValues convert between cursor rows
 * and CertificateBallShowInfo, and deleteByMessageId removes the rows of one message. getInstance
 * lazily builds one shared instance tied to the UserCenterDbHelper singleton.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class CertificateBallDao extends BaseDao {

    public static CertificateBallDao instance;
    private final String tableName = "uc_certificateBallShow";
    private final String messageIdColumn = "message_id";
    private final String isShowOffColumn = "is_show_off";
    private final String pIdColumn = "p_id";
    private  ColumnDef[] columns = { ColumnDef.textColumn(messageIdColumn), ColumnDef.textColumn(pIdColumn),
            ColumnDef.intColumn(isShowOffColumn) };

    @Override
    public Object fromCursor(Cursor c) {
        return readCertificate(c);
    }

    @Override
    protected ContentValues toValues(Object t) {
        return createValues((CertificateBallShowInfo) t);
    }

    public CertificateBallDao(AbstractDBHelper dbHelper) {
        super(dbHelper);

    }

    public static CertificateBallDao getInstance(Context ctx) {
        if (instance == null) {
            UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(ctx);
            instance = new CertificateBallDao(dbHelper);
        }
        return instance;
    }

    /**
     * Each column is read only when the cursor contains it. The flag reads as true only for a
     * stored 1; any other stored value gives false.
     */
    public CertificateBallShowInfo readCertificate(Cursor c) {
        CertificateBallShowInfo certificateBallShowInfo = new CertificateBallShowInfo();
        int columnIndex = c.getColumnIndex(messageIdColumn);
        if (columnIndex != -1) {
            certificateBallShowInfo.setMessageId(c.getString(columnIndex));
        }
        int showOffColumnIndex = c.getColumnIndex(isShowOffColumn);
        if (showOffColumnIndex != -1) {
            int isShowOff = c.getInt(showOffColumnIndex);
            certificateBallShowInfo.setShowOff(isShowOff == 1 ? true : false);
        }
        int pIdColumnIndex = c.getColumnIndex(pIdColumn);
        if (pIdColumnIndex != -1) {
            certificateBallShowInfo.setPId(c.getString(pIdColumnIndex));
        }

        return certificateBallShowInfo;
    }

    protected ContentValues createValues(CertificateBallShowInfo ca) {
        ContentValues values = new ContentValues();
        values.put(messageIdColumn, ca.getMessageId());
        // Booleans are written as 1 or 0, so the == 1 test in readCertificate round-trips them.
        values.put(isShowOffColumn, ca.isShowOff() ? 1 : 0);
        values.put(pIdColumn, ca.getPId());
        return values;
    }



    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    protected int getVersion() {
        return 3;
    }

    public void deleteByMessageId(String messageId){
        // Single quotes are doubled for the SQL literal, so "a'b" becomes message_id='a''b'. A
        // null id becomes the text "null" through String.valueOf and matches only rows storing
        // that text.
        String deleteMessageByMessageIdFilter = messageIdColumn + "='" + String.valueOf(messageId).replace("'", "''") + "'";
        delete(deleteMessageByMessageIdFilter);
    }
}
