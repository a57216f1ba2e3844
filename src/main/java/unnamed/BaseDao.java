package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of an AbstractDBHelper database: the subclass gives the table name, its columns
 * and version, and turns a row into an object and back; this class creates the table and does
 * the inserts, queries, updates and deletes. The DAOs were renamed one by one, so each
 * conversion hook has two names (fromCursor/readEntity, toValues/toContentValues,
 * getVersion/getDatabaseVersion): a subclass overrides one of each pair, and the other one
 * falls through to it.
 */
public abstract class BaseDao<T> {
    protected final AbstractDBHelper dbHelper;

    public BaseDao(AbstractDBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    protected abstract String getTableName();

    protected abstract ColumnDef[] getColumns();

    protected int getVersion() {
        return getDatabaseVersion();
    }

    protected int getDatabaseVersion() {
        return getVersion();
    }

    /** The database version in which this table first appears (for AbstractDBHelper). */
    public final int getTableVersion() {
        return getVersion();
    }

    public T fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    public T readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    protected ContentValues toValues(Object entity) {
        return toContentValues(entity);
    }

    protected ContentValues toContentValues(Object entity) {
        return toValues(entity);
    }

    /** Called after the table is created. */
    protected void onCreate(SQLiteDatabase db) {
    }

    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createTable(SQLiteDatabase db) {
        ColumnDef[] columns = getColumns();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].toSql());
        }
        sql.append(")");
        db.execSQL(sql.toString());
        for (ColumnDef column : columns) {
            if (column.indexed) {
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + getTableName() + "_" + column.name
                        + " ON " + getTableName() + " (" + column.name + ")");
            }
        }
        onCreate(db);
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    protected SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    // ---- insert ----

    /** Returns the new row id, or -1. */
    public long insert(Object entity) {
        try {
            return getWritableDatabase().insert(getTableName(), null, toValues(entity));
        } catch (Exception e) {
            Logger.error(e);
            return -1;
        }
    }

    /** Inserts every entity in one transaction; returns how many rows went in. */
    public int insert(List list) {
        if (list == null) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : list) {
                if (db.insert(getTableName(), null, toValues(entity)) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int saveAll(List list) {
        return insert(list);
    }

    public int saveItems(List list) {
        return insert(list);
    }

    // ---- query ----

    public Cursor getCursor(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor queryCursor(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getCursor(columns, selection, selectionArgs, orderBy);
    }

    private List<T> readAll(Cursor cursor) {
        List<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Rows matching the selection, grouped and ordered as given; null on a database error. */
    public List<T> query(String selection, String groupBy, String having, String orderBy) {
        try {
            return readAll(getReadableDatabase().query(getTableName(), null, selection, null, groupBy, having, orderBy));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public List<T> queryList(String selection, String groupBy, String having, String orderBy) {
        return query(selection, groupBy, having, orderBy);
    }

    /** At most limit rows matching the selection. */
    public List<T> query(String selection, String groupBy, String having, String orderBy, int limit) {
        try {
            return readAll(getReadableDatabase().query(getTableName(), null, selection, null, groupBy, having,
                    orderBy, String.valueOf(limit)));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** Like SQLiteDatabase.query, with the limit given before the order. */
    public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
                             String having, String limit, String orderBy) {
        try {
            return readAll(getReadableDatabase().query(getTableName(), columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public List<T> queryAll() {
        return query(null, null, null, null);
    }

    /** The first row matching the selection, or null. */
    public T queryFirst(String selection) {
        try {
            List<T> list = readAll(getReadableDatabase().query(getTableName(), null, selection, null,
                    null, null, null, "1"));
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public T findOne(String selection) {
        return queryFirst(selection);
    }

    public T findByKey(String selection) {
        return queryFirst(selection);
    }

    /** How many rows have the given value in the column. */
    public int countWhere(String column, Object value) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + getTableName() + " WHERE "
                    + column + "=?", new String[]{String.valueOf(value)});
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---- update ----

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value).booleanValue() ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    private int update(ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return getWritableDatabase().update(getTableName(), values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /** Writes the whole entity over the rows matching the where clause. */
    public int update(Object entity, String whereClause) {
        return update(toValues(entity), whereClause, null);
    }

    /** Sets the given columns to the given values in the rows matching the where clause. */
    public int update(String whereClause, String[] columns, Object[] values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            put(cv, columns[i], values[i]);
        }
        return update(cv, whereClause, null);
    }

    public int updateMessage(Object entity, String whereClause) {
        return update(entity, whereClause);
    }

    public int updateColumns(String whereClause, String[] columns, Object[] values) {
        return update(whereClause, columns, values);
    }

    /** Sets one int column in the rows whose whereColumn holds one of the given values. */
    public int update(String column, int value, String whereColumn, Object[] whereValues) {
        return updateWhereIn(column, value, whereColumn, whereValues);
    }

    public int updateIntWhere(String column, int value, String whereColumn, Object[] whereValues) {
        return update(column, value, whereColumn, whereValues);
    }

    public int updateColumn(String column, int value, String whereColumn, Object[] whereValues) {
        return update(column, value, whereColumn, whereValues);
    }

    /** Sets one text column in the rows whose whereColumn holds one of the given values. */
    public int updateTextColumn(String column, String value, String whereColumn, Object[] whereValues) {
        return updateWhereIn(column, value, whereColumn, whereValues);
    }

    private int updateWhereIn(String column, Object value, String whereColumn, Object[] whereValues) {
        ContentValues cv = new ContentValues();
        put(cv, column, value);
        return update(cv, inClause(whereColumn, whereValues), toArgs(whereValues));
    }

    public int updateColumnWhere(String column, int value, String whereClause) {
        return updateIntBySelection(column, value, whereClause);
    }

    public int updateIntBySelection(String column, int value, String whereClause) {
        return updateWhere(column, value, whereClause);
    }

    public int updateStringColumn(String column, String value, String whereClause) {
        return updateWhere(column, value, whereClause);
    }

    private int updateWhere(String column, Object value, String whereClause) {
        ContentValues cv = new ContentValues();
        put(cv, column, value);
        return update(cv, whereClause, null);
    }

    private static String inClause(String column, Object[] values) {
        StringBuilder sb = new StringBuilder(column);
        if (values.length == 1) {
            return sb.append("=?").toString();
        }
        sb.append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    private static String[] toArgs(Object[] values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /** A where clause matching rows whose column holds one of the values (quoted as SQL literals). */
    public static String buildWhere(String column, Object[] values) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            Object value = values[i];
            if (value instanceof Number) {
                sb.append(value);
            } else {
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
            }
        }
        return sb.append(")").toString();
    }

    // ---- delete ----

    public int delete(String whereClause) {
        try {
            return getWritableDatabase().delete(getTableName(), whereClause, null);
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /** Deletes the rows whose column holds the value. */
    public int delete(String column, long value) {
        try {
            return getWritableDatabase().delete(getTableName(), column + "=?", new String[]{String.valueOf(value)});
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /** Deletes the rows whose column holds one of the values. */
    public int deleteByColumn(String column, Object[] values) {
        try {
            return getWritableDatabase().delete(getTableName(), inClause(column, values), toArgs(values));
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    public int deleteByKey(String column, Object[] values) {
        return deleteByColumn(column, values);
    }

    public int execute(String column, Object[] values) {
        return deleteByColumn(column, values);
    }

    public int deleteWhere(String whereClause) {
        return delete(whereClause);
    }

    /** Deletes the rows matching the where clause, every row when it is null. */
    public int clear(String whereClause) {
        return delete(whereClause);
    }

    public int deleteAll() {
        return delete(null);
    }

    public int clearAll() {
        return deleteAll();
    }
}
