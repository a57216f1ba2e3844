/*
 * Persists MessageInfo objects in the messageInfo table under column names M1 to M14; toValues and
 * fromCursor pair each column with the same property. Two boolean properties are stored as
 * integers: the read flag inverted, so 0 means read, and the sent flag as 1 or 0. countUnread and
 * deleteExpired both load rows whose M1 equals the current user id from PrefsStore and then filter
 * them in memory. The first counts entries with status 0, and the second rewrites matching rows
 * through update. One lazily created instance sits over the UcDbHelper singleton.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.Iterator;
import java.util.List;

public final class MessageInfoDao extends BaseDao
{
    private static MessageInfoDao instance;
    /**
     * The order here does not affect the mapping, because fromCursor and toValues address the
     * columns by name.
     */
    private ColumnDef[] columns = new ColumnDef[]
    {
        ColumnDef.textColumn("M2"),
        ColumnDef.intColumn("M3"),
        ColumnDef.textColumn("M4"),
        ColumnDef.textColumn("M1"),
        ColumnDef.textColumn("M5"),
        ColumnDef.textColumn("M6"),
        ColumnDef.textColumn("M7"),
        ColumnDef.textColumn("M8"),
        ColumnDef.intColumn("M9"),
        ColumnDef.intColumn("M10"),
        ColumnDef.intColumn("M11"),
        ColumnDef.intColumn("M12"),
        ColumnDef.intColumn("M13"),
        ColumnDef.textColumn("M14"),
    };  

    /**
     * Reads only the columns the cursor has. M14 is read as a string and parsed with Long.valueOf,
     * so a null or non-numeric value throws NumberFormatException.
     */
    @Override
    public final Object fromCursor(Cursor cursor)
    {
        MessageInfo messageInfo = new MessageInfo();
        int index = cursor.getColumnIndex("M2");
        if (index != -1)
            messageInfo.setContent(cursor.getString(index));
        index = cursor.getColumnIndex("M3");
        if (index != -1)
            messageInfo.setLevel(cursor.getInt(index));
        index = cursor.getColumnIndex("M1");
        if (index != -1)
            messageInfo.setTargetUrl(cursor.getString(index));
        index = cursor.getColumnIndex("M4");
        if (index != -1)
            messageInfo.setCreateTime(cursor.getLong(index));
        index = cursor.getColumnIndex("M5");
        if (index != -1)
            messageInfo.setExpireTime(cursor.getLong(index));
        index = cursor.getColumnIndex("M13");
        if (index != -1)
            messageInfo.setExtra(cursor.getString(index));
        index = cursor.getColumnIndex("M6");
        if (index != -1)
            messageInfo.setType(cursor.getInt(index));
        index = cursor.getColumnIndex("M7");
        if (index != -1)
            messageInfo.setSender(cursor.getString(index));
        index = cursor.getColumnIndex("M8");
        if (index != -1)
            messageInfo.setChannel(cursor.getString(index));
        index = cursor.getColumnIndex("M14");
        if (index != -1)
            messageInfo.setMessageId(Long.valueOf(cursor.getString(index)).longValue());
        index = cursor.getColumnIndex("M9");
        if (index != -1)
            messageInfo.setStatus(cursor.getInt(index));
        index = cursor.getColumnIndex("M12");
        if (index != -1)
            messageInfo.setCategory(cursor.getInt(index));
        // A stored 0 means read, matching the isRead ? 0 : 1 in toValues.
        index = cursor.getColumnIndex("M10");
        if (index != -1)
            messageInfo.setRead(cursor.getInt(index) == 0);
        // M11 is written as a Boolean, which SQLite keeps as 1 or 0, hence the comparison with 1.
        index = cursor.getColumnIndex("M11");
        if (index != -1)
            messageInfo.setSent(cursor.getInt(index) == 1);
        return messageInfo;
    }

    /**
     * The cast means any other type throws ClassCastException. The message id is stored as a Long,
     * while fromCursor reads it back through getString; this works because SQLite returns the
     * decimal text of an integer value.
     */
    @Override
    protected final ContentValues toValues(Object paramObject)
    {
        MessageInfo messageInfo = (MessageInfo) paramObject;
        ContentValues values = new ContentValues();
        values.put("M1", messageInfo.getTargetUrl());
        values.put("M2", messageInfo.getContent());
        values.put("M3", Integer.valueOf(messageInfo.getLevel()));
        values.put("M4", Long.valueOf(messageInfo.getCreateTime()));
        values.put("M5", Long.valueOf(messageInfo.getExpireTime()));
        values.put("M6", Integer.valueOf(messageInfo.getType()));
        values.put("M7", messageInfo.getSender());
        values.put("M8", messageInfo.getChannel());
        values.put("M9", Integer.valueOf(messageInfo.getStatus()));
        values.put("M10", Integer.valueOf(messageInfo.isRead() ? 0 : 1));
        values.put("M11", Boolean.valueOf(messageInfo.isSent()));
        values.put("M12", Integer.valueOf(messageInfo.getCategory()));
        values.put("M13", messageInfo.getExtra());
        values.put("M14", Long.valueOf(messageInfo.getMessageId()));
        return values;
    }

    private MessageInfoDao(AbstractDBHelper helper)
    {
        super(helper);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context and return the stored instance.
     */
    public synchronized static MessageInfoDao getInstance(Context context)
    {
        if (instance == null)
        {
            UcDbHelper helper = UcDbHelper.getInstance(context);
            instance = new MessageInfoDao(helper);
        }
        return instance;
    }

    /**
     * Returns 0 when the query yields null or no rows. Otherwise it counts the loaded messages
     * whose status is 0; for example, statuses 0, 2 and 0 give 2. Every matching row is loaded
     * before counting.
     */
    public final int countUnread(Context context)
    {
        // Single quotes in the user id are doubled so that it stays one SQL string literal.
        String str = "M1='" + String.valueOf(PrefsStore.getInstance(context).getUserInfo().userId).replace("'", "''") + "'";
        List<MessageInfo> localList = query(str, null, null, null);
        if ((localList == null) || (localList.size() <= 0))
            return 0;
        int i = 0;
        Iterator<MessageInfo> localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
            MessageInfo messageInfo = (MessageInfo)localIterator.next();
            if (messageInfo.getStatus() == 0)
                ++i;
        }
        return i;
    }

    @Override
    protected final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
    }

    @Override
    protected final String getTableName()
    {
        return "messageInfo";
    }

    @Override
    protected final ColumnDef[] getColumns()
    {
        return columns;
    }

    @Override
    protected final int getVersion()
    {
        return 2;
    }

    // resets the type of the current user's type-1 messages that expired before the given time
    public final void deleteExpired(Context context, long expectTime)
    {
        // Rows are updated in place, not deleted. Nothing happens when the query returns null or
        // an empty list.
        String whereClause = "M1='" + String.valueOf(PrefsStore.getInstance(context).getUserInfo().userId).replace("'", "''") + "'";
        List<MessageInfo> messageList = query(whereClause, null, null, null);
        if ((messageList == null) || (messageList.size() <= 0))
            return;
        Iterator<MessageInfo> iterator = messageList.iterator();
        while(iterator.hasNext())
        {
            MessageInfo messageInfo = iterator.next();
            // Only type 1 messages whose expire time is strictly below expectTime change. With an
            // expectTime of 1000, an expiry of 999 is updated but an expiry of 1000 is not.
            if (messageInfo.getType() == 1)
                if (messageInfo.getExpireTime() < expectTime)
                {
                    // The type is changed on the object before update so that the rewritten values
                    // carry 0. The clause selects rows by their M2 and M1 values, with quotes
                    // doubled in each.
                    messageInfo.setType(0);
                    String updateWhereClause = "M2='" + String.valueOf(messageInfo.getContent()).replace("'", "''") + "'" + " AND " + " M1='" + String.valueOf(messageInfo.getTargetUrl()).replace("'", "''") + "'";
                    update(messageInfo, updateWhereClause);
                }
        }
    }
}
