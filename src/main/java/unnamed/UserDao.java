/*
 * Keeps user accounts in the azuc_user table and marks the current one with state=1. readUser and
 * createValues pair columns with UserAccount fields: name to account, sid to uid, account to
 * sessionId, usertoken to ticket. loginUser clears state on the other rows before inserting the
 * newly logged-in account, and getActiveUser then finds it by state=1. The list methods return
 * rows with the newest login first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao {
	private static UserDao instance;
	private ColumnDef[] columns = { ColumnDef.textColumn("name").unique(true),
			ColumnDef.textColumn("uid"), ColumnDef.textColumn("sid"),
			ColumnDef.intColumn("logintime"), ColumnDef.textColumn("usertoken"),
			ColumnDef.intColumn("state"), ColumnDef.textColumn("account")};
	/**
	 * Application context, used by getActiveUser to reach AccountStore.
	 */
	private Context context;

	@Override
	public Object fromCursor(Cursor c) {
		return readUser(c);
	}

	@Override
	protected ContentValues toValues(Object t) {
		return createValues((UserAccount) t);
	}

	public UserDao(AbstractDBHelper dbHelper, Context context) {
		super(dbHelper);
		this.context = context.getApplicationContext();
	}

	public static UserDao getInstance(Context ctx) {
		if (instance == null) {
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(ctx);
			instance = new UserDao(dbHelper, ctx);
		}

		return instance;
	}

	/**
	 * Columns missing from the cursor are skipped. The uid column is neither read nor written
	 * here, so uid comes from sid.
	 */
	public UserAccount readUser(Cursor c) {
		UserAccount ca = new UserAccount();
		int columnIndex = c.getColumnIndex("name");
		if (columnIndex != -1) {
			ca.setAccount(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("account");
		if (columnIndex != -1) {
			ca.setSessionId(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("sid");
		if (columnIndex != -1) {
			ca.setUid(c.getString(columnIndex));
		}

		columnIndex = c.getColumnIndex("usertoken");
		if (columnIndex != -1) {
			ca.setTicket(c.getString(columnIndex));
		}

		columnIndex = c.getColumnIndex("logintime");
		if (columnIndex != -1) {
			ca.setCreateTime(c.getLong(columnIndex));
		}

		columnIndex = c.getColumnIndex("state");
		if (columnIndex != -1) {
			ca.setLoginCount(c.getInt(columnIndex));
		}
		return ca;
	}

	protected ContentValues createValues(UserAccount ca) {
		ContentValues values = new ContentValues();
		values.put("name", ca.getAccount());
		values.put("sid", ca.getUid());
		values.put("logintime", Long.valueOf(ca.getCreateTime()));
		values.put("usertoken", ca.getTicket());
		values.put("state", ca.getLoginCount());
		values.put("account",ca.getSessionId());
		return values;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The ALTER runs on any upgrade whose target is 4 or higher, not only on the step to 4.
		// For a table that already has the account column, the SQLite error is caught and logged.
		if (newVersion > oldVersion) {
			if (newVersion >= 4) {
				try {
					db.execSQL("alter table azuc_user add account TEXT");
				} catch (Exception sqle) {
					Logger.debug(sqle);
				}
			}
		}
	}

	@Override
	protected String getTableName() {
		return "azuc_user";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 1;
	}

	/**
	 * @return the active user.
	 */
	public UserAccount getActiveUser() {
		// The stored sid value is replaced by the uid that AccountStore finds for the session id
		// and account, whenever that lookup is non-empty.
		UserAccount activeUser = (UserAccount) queryFirst("state=1");
		if(activeUser != null){
			String uid = AccountStore.getInstance(context).findUid(activeUser.getSessionId(),activeUser.getAccount());
			if (!TextUtils.isEmpty(uid)) {
				activeUser.setUid(uid);
			}
		}
		return activeUser;
	}

	public void updateUser(UserAccount userAccount) {
		String whereClause = "name='" + String.valueOf(userAccount.getAccount()).replace("'", "''") + "'";
		// The ticket is blanked before the write, so the row is written with an empty usertoken.
		userAccount.setTicket("");
		update(userAccount, whereClause);
	}

	public void deleteUser(String account) {
		String whereClause = "name='" + String.valueOf(account).replace("'", "''") + "'";
		delete(whereClause);
	}

	/**
	 * 列出所有非第三方登录的用户
	 */
	public List<UserAccount> listNonThirdPartyUsers() {
		List<UserAccount> nonThirdPartyUsers = new ArrayList<UserAccount>();
		List<UserAccount> nonThirdPartyUsersTem = null;
		// The query runs twice; this first call only checks for null.
		if (query(null, null, null, "logintime desc") != null) {

			List<UserAccount> allUsers = (List<UserAccount>) query(null, null,
					null, "logintime desc");

			if (allUsers == null || allUsers.size() == 0) {
				return nonThirdPartyUsers;
			} else {
				nonThirdPartyUsersTem = allUsers;
			}
		}
		if (nonThirdPartyUsersTem == null) {
			return nonThirdPartyUsers;
		}
		for (UserAccount user : nonThirdPartyUsersTem) {
			// Accounts ending in "@qq" or "@weibo" are left out of the result.
			if (!user.getAccount().endsWith("@qq") && !user.getAccount().endsWith("@weibo")) {
				nonThirdPartyUsers.add(user);
			}
		}
		return nonThirdPartyUsers;

	}

	/**
	 * 列出所有用户
	 */
	public List<UserAccount> listAllUsers() {

		List<UserAccount> users = new ArrayList<UserAccount>();

		// Never returns null: a null or empty query result yields the new empty list.
		if (query(null, null, null, "logintime desc") != null) {

			List<UserAccount> userList = (List<UserAccount>) query(null,
					null, null, "logintime desc");

			if (userList == null || userList.size() == 0) {
				return users;
			} else {
				users = userList;
			}
		}
		return users;

	}

	public void loginUser(Context context, UserAccount ca) {

		if (context == null || ca == null) {
			return;
		}

		// state is set to 1 here, and every row holding state 1 is set to 0 before the insert.
		// That makes the new row the one getActiveUser finds.
		ca.setLoginCount(1);

		String acc = "state=1";
		String[] args = new String[]{"state"};
		Object[] args1 = new Object[]{0};
		updateColumns(acc, args,
				args1);

		List<UserAccount> userList = queryAll();

		if (userList != null && userList.size() != 0) {
			// Matching ignores case. With a stored "Bob", logging in as "bob" deletes the "Bob"
			// row and then inserts "bob" with state 1.
			for (UserAccount user : userList) {
				if (user.getAccount().equalsIgnoreCase(ca.getAccount())) {
					String accde = user.getAccount();
					deleteUser(accde);
				}
			}
			insert(ca);
		} else {
			insert(ca);
		}
	}

}
