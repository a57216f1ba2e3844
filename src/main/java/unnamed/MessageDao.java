/*
 * Maps MessageInfo objects to and from the messageInfo table, whose columns are named M1 to M14.
 * It also runs two queries over the rows whose M1 equals the signed-in user's display name:
 * countUnread counts those with priority 0, and expireMessages drops level from 1 to 0 on those
 * past a given time and writes each one back. The pairings in readMessage and createValues must
 * match for rows to round-trip.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.List;

public class MessageDao extends BaseDao {
	private static MessageDao instance;
	/**
	 * The declared types shape how values come back: M4 and M5 are text columns yet are read with
	 * getLong, and M14 is text that gets parsed by Long.valueOf.
	 */
	private ColumnDef[] columns = { ColumnDef.textColumn("M2"),// 0
			ColumnDef.intColumn("M3"), ColumnDef.textColumn("M4"), ColumnDef.textColumn("M1"),
			ColumnDef.textColumn("M5"), ColumnDef.textColumn("M6"), ColumnDef.textColumn("M7"),
			ColumnDef.textColumn("M8"), ColumnDef.intColumn("M9"), ColumnDef.intColumn("M10"),
			ColumnDef.intColumn("M11"), ColumnDef.intColumn("M12"), ColumnDef.intColumn("M13"),
			ColumnDef.textColumn("M14")// 13
	};

	@Override
	public Object fromCursor(Cursor c) {
		return readMessage(c);
	}

	@Override
	protected ContentValues toValues(Object t) {
		return createValues((MessageInfo) t);
	}

	public MessageDao(AbstractDBHelper dbHelper) {
		super(dbHelper);

	}

	public synchronized static MessageDao getInstance(Context ctx) {
		if (instance == null) {
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(ctx);
			instance = new MessageDao(dbHelper);
		}
		return instance;
	}

	/**
	 * Columns absent from the cursor are skipped, leaving their defaults. M10 is stored inverted,
	 * with 0 meaning pinned, while M11 uses 1 for read.
	 */
	public MessageInfo readMessage(Cursor c) {
		MessageInfo ca = new MessageInfo();
		int columnIndex = c.getColumnIndex("M2");
		if (columnIndex != -1) {
			ca.setMsgId(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("M3");
		if (columnIndex != -1) {
			ca.setDuration(c.getInt(columnIndex));
		}

		columnIndex = c.getColumnIndex("M1");
		if (columnIndex != -1) {
			ca.setContent(c.getString(columnIndex));
		}

		columnIndex = c.getColumnIndex("M4");
		if (columnIndex != -1) {
			ca.setSendTime(c.getLong(columnIndex));
		}

		columnIndex = c.getColumnIndex("M5");
		if (columnIndex != -1) {
			ca.setExpireTime(c.getLong(columnIndex));
		}

		columnIndex = c.getColumnIndex("M13");
		if (columnIndex != -1) {
			ca.setSender(c.getString(columnIndex));
		}

		columnIndex = c.getColumnIndex("M6");
		if (columnIndex != -1) {
			ca.setLevel(c.getInt(columnIndex));
		}

		columnIndex = c.getColumnIndex("M7");
		if (columnIndex != -1) {
			ca.setIcon(c.getString(columnIndex));
		}

		columnIndex = c.getColumnIndex("M8");
		if (columnIndex != -1) {
			ca.setLink(c.getString(columnIndex));
		}

		columnIndex = c.getColumnIndex("M14");
		if (columnIndex != -1) {
			// Long.valueOf throws NumberFormatException when the stored M14 text is null or not a
			// number, and that aborts reading the whole row.
			ca.setTimestamp(Long.valueOf(c.getString(columnIndex)));
		}

		columnIndex = c.getColumnIndex("M9");
		if (columnIndex != -1) {
			ca.setPriority(c.getInt(columnIndex));
		}

		columnIndex = c.getColumnIndex("M12");
		if (columnIndex != -1) {
			ca.setType(c.getInt(columnIndex));
		}

		columnIndex = c.getColumnIndex("M10");
		if (columnIndex != -1) {
			ca.setPinned(c.getInt(columnIndex) == 0 ? true : false);
		}

		columnIndex = c.getColumnIndex("M11");
		if (columnIndex != -1) {
			ca.setRead(c.getInt(columnIndex) == 1 ? true : false);
		}
		return ca;
	}

	protected ContentValues createValues(MessageInfo ca) {
		ContentValues values = new ContentValues();
		values.put("M1", ca.getContent());
		values.put("M2", ca.getMsgId());
		values.put("M3", ca.getDuration());
		values.put("M4", ca.getSendTime());
		values.put("M5", ca.getExpireTime());
		values.put("M6", ca.getLevel());
		values.put("M7", ca.getIcon());
		values.put("M8", ca.getLink());
		values.put("M9", ca.getPriority());
		// Inverted on write to match readMessage: pinned is stored as 0 and unpinned as 1.
		values.put("M10", ca.isPinned() ? 0 : 1);
		// Android's SQLite binding stores a Boolean as 1 or 0, which is what the == 1 test in
		// readMessage expects.
		values.put("M11", ca.isRead());
		values.put("M12", ca.getType());
		values.put("M13", ca.getSender());
		values.put("M14", ca.getTimestamp());
		return values;
	}

	public int countUnread(Context context){
		int unreadCount = 0;
		// The display name goes into a quoted literal with single quotes doubled. A null name
		// becomes the text "null".
		String whereClause = "M1='"
				+ String.valueOf(SdkPreferences.getInstance(context).getUserInfo()
						.getDisplayName()).replace("'", "''") + "'";
		List<MessageInfo> msgQueue = query(whereClause, null, null, null);
		// A null or empty result gives 0. Otherwise, for example, priorities 0, 2 and 0 give a
		// count of 2.
		if (msgQueue != null && msgQueue.size() > 0) {
			for (MessageInfo m : msgQueue) {
				if (m.getPriority() ==0) {
					unreadCount++;
				}
			}
		}
		return unreadCount;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String getTableName() {
		return "messageInfo";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 2;
	}

	public void expireMessages(Context context, long time) {

		String whereClause = "M1='"
				+ String.valueOf(SdkPreferences.getInstance(context).getUserInfo()
						.getDisplayName()).replace("'", "''") + "'";

		List<MessageInfo> msgQueue = query(whereClause, null, null, null);
		if (msgQueue != null && msgQueue.size() > 0) {
			for (MessageInfo m : msgQueue) {
				// The comparison is strict. With time 1000, an expireTime of 999 counts as expired
				// but 1000 does not. Rows already at level 0 are left alone.
				if (m.getLevel() == 1
						&& m.getExpireTime() < time) {
					m.setLevel(0);
					// The row is found again by both M2 and M1, with quotes doubled, and the
					// changed object is written back through update.
					String whereClause1 = "M2='"
							+ String.valueOf(m.getMsgId()).replace("'", "''")
							+ "' AND  M1='"
							+ String.valueOf(m.getContent()).replace("'", "''")
							+ "'";
					update(m, whereClause1);
				}
			}
		}
	}
}
