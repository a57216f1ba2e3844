package unnamed;

/**
 * One column of a BaseDao table: name, SQL type, primary key, NOT NULL with a default value,
 * and whether an index or a UNIQUE constraint goes with it. The callers name the integer
 * factory both intColumn and integerColumn.
 */
public final class ColumnDef {
    public final String name;
    public final String type;
    public boolean primaryKey;
    public boolean notNull;
    public Object defaultValue;
    public boolean indexed;
    public boolean unique;

    private ColumnDef(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static ColumnDef textColumn(String name) {
        return new ColumnDef(name, "TEXT");
    }

    public static ColumnDef intColumn(String name) {
        return new ColumnDef(name, "INTEGER");
    }

    /** An integer column; the primary key is the table's auto-incremented row id. */
    public static ColumnDef intColumn(String name, boolean primaryKey) {
        ColumnDef column = intColumn(name);
        column.primaryKey = primaryKey;
        return column;
    }

    public static ColumnDef intColumn(String name, boolean primaryKey, boolean notNull, int defaultValue) {
        ColumnDef column = intColumn(name, primaryKey);
        column.notNull = notNull;
        column.defaultValue = Integer.valueOf(defaultValue);
        return column;
    }

    public static ColumnDef integerColumn(String name) {
        return intColumn(name);
    }

    public static ColumnDef integerColumn(String name, boolean primaryKey) {
        return intColumn(name, primaryKey);
    }

    public static ColumnDef integerColumn(String name, boolean primaryKey, boolean notNull, int defaultValue) {
        return intColumn(name, primaryKey, notNull, defaultValue);
    }

    public ColumnDef indexed(boolean indexed) {
        this.indexed = indexed;
        return this;
    }

    public ColumnDef unique(boolean unique) {
        this.unique = unique;
        return this;
    }

    /** The column's part of CREATE TABLE. */
    String toSql() {
        StringBuilder sb = new StringBuilder(name).append(' ').append(type);
        if (primaryKey) {
            sb.append(" PRIMARY KEY AUTOINCREMENT");
        }
        if (unique) {
            sb.append(" UNIQUE");
        }
        if (notNull) {
            sb.append(" NOT NULL");
        }
        if (defaultValue != null) {
            sb.append(" DEFAULT ").append(defaultValue);
        }
        return sb.toString();
    }
}
