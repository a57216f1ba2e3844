/*
 * Keeps one advertisement-style record in the advertiseInfo table. readAdvertise turns a cursor
 * row into a CertificateFlags object, createValues turns one back into ContentValues, and
 * fromCursor and toValues pass those two conversions to BaseDao. onUpgrade adds later columns to
 * older tables one ALTER at a time, and saveAdvertise deletes rows before inserting the new one.
 * getInstance hands out one shared instance built on the UserCenterDbHelper singleton.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class AdvertiseDao extends BaseDao {
	private static AdvertiseDao instance;
	/**
	 * These names must match the keys used in readAdvertise and createValues. Columns that came
	 * after the first schema also get an ALTER in onUpgrade, so older tables gain them too.
	 */
	private ColumnDef[] columns = { ColumnDef.intColumn("ad_type").unique(true),// 0
			ColumnDef.intColumn("ad_id", true),ColumnDef.intColumn("ad_starttime"),ColumnDef.intColumn("ad_endtime"),ColumnDef.textColumn("ad_picture"),
			ColumnDef.textColumn("ad_OpenUrl"),ColumnDef.intColumn("ad_OpenUrlType"),ColumnDef.textColumn("ad_title")
			,ColumnDef.intColumn("ad_is_action"),ColumnDef.intColumn("ad_action"),
			ColumnDef.intColumn("ad_properties"),ColumnDef.intColumn("ad_mbercustommade"),ColumnDef.intColumn("berType")
	};


	@Override
	public Object fromCursor(Cursor c) {
		return readAdvertise(c);
	}

	@Override
	protected ContentValues toValues(Object t) {
		return createValues((CertificateFlags) t);
	}
	
	public AdvertiseDao(AbstractDBHelper dbHelper) {
		super(dbHelper);

	}

	/**
	 * Builds the instance lazily. Synchronized so that two threads calling at once cannot each
	 * create a separate DAO.
	 */
	public synchronized static AdvertiseDao getInstance(Context ctx) {
		if (instance == null) {
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(ctx);
			instance = new AdvertiseDao(dbHelper);
		}
		return instance;
	}

	/**
	 * Each column is looked up by name and read only if getColumnIndex finds it; it returns -1
	 * when the cursor lacks that column, so a narrower projection leaves those fields at their
	 * defaults. The column-to-field pairing (ad_type to level, ad_id to beginTime, ad_starttime to
	 * endTime, and so on) mirrors createValues exactly. It must stay that way for a saved record
	 * to read back unchanged.
	 */
	public CertificateFlags readAdvertise(Cursor c) {
		CertificateFlags ca = new CertificateFlags();
		int columnIndex = c.getColumnIndex("ad_type");
		if (columnIndex != -1) {
			ca.setLevel(c.getInt(columnIndex));
		}
		columnIndex = c.getColumnIndex("ad_id");
		if (columnIndex != -1) {
			ca.setBeginTime(c.getLong(columnIndex));
		}
		columnIndex = c.getColumnIndex("ad_starttime");
		if (columnIndex != -1) {
			ca.setEndTime(c.getLong(columnIndex));
		}
		columnIndex = c.getColumnIndex("ad_endtime");
		if (columnIndex != -1) {
			ca.setExpireTime(c.getLong(columnIndex));
		}
		columnIndex = c.getColumnIndex("ad_picture");
		if (columnIndex != -1) {
			ca.setDesc((c.getString(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_OpenUrl");
		if (columnIndex != -1) {
			ca.setName((c.getString(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_OpenUrlType");
		if (columnIndex != -1) {
			ca.setCount((c.getInt(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_title");
		if (columnIndex != -1) {
			ca.setCode((c.getString(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_is_action");
		if (columnIndex != -1) {
			ca.setType((c.getInt(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_action");
		if (columnIndex != -1) {
			ca.setAmount((c.getLong(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_properties");
		if (columnIndex != -1) {
			ca.setOrder((c.getInt(columnIndex)));
		}
		columnIndex = c.getColumnIndex("ad_mbercustommade");
		if (columnIndex != -1) {
			ca.setSort((c.getInt(columnIndex)));
		}
		columnIndex = c.getColumnIndex("berType");
		if (columnIndex != -1) {
			ca.setState((c.getInt(columnIndex)));
		}
		return ca;
	}

	/**
	 * Writes whatever each getter returns under the same column names that readAdvertise reads, so
	 * every field is stored, not only the non-empty ones.
	 */
	protected ContentValues createValues(CertificateFlags ca) {
		ContentValues values = new ContentValues();
		values.put("ad_type",ca.getLevel());
		values.put("ad_id",ca.getBeginTime());
		values.put("ad_starttime",ca.getEndTime());
		values.put("ad_endtime",ca.getExpireTime());
		values.put("ad_picture",ca.getDesc());
		values.put("ad_OpenUrl",ca.getName());
		values.put("ad_OpenUrlType",ca.getCount());
		values.put("ad_title",ca.getCode());
		values.put("ad_is_action",ca.getType());
		values.put("ad_action",ca.getAmount());
		values.put("ad_properties",ca.getOrder());
		values.put("ad_mbercustommade",ca.getSort());
		values.put("berType",ca.getState());
		return values;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("jdoe----newVersion="+newVersion+"oldVersion="+oldVersion);
		// The steps add up and depend on oldVersion. Going from 1 to 6 adds all five columns.
		// Going from 4 adds only ad_properties, ad_mbercustommade and berType.
		if (newVersion > oldVersion) {
			if (oldVersion == 1) {
				// Each ALTER has its own try block. A column that already exists makes SQLite
				// reject the add, and that error is logged while the remaining steps still run.
				try {

					db.execSQL("alter table advertiseInfo add ad_is_action Integer");

				} catch (SQLException e) {
					Logger.debug(e);
				}
				try {

					db.execSQL("alter table advertiseInfo add ad_action Integer");

				} catch (SQLException e) {
					Logger.debug(e);
				}


			}
			if(oldVersion < 5) {
				try {

					db.execSQL("alter table advertiseInfo add ad_properties Integer");

				} catch (SQLException e) {
					Logger.debug(e);
				}
				try {

					db.execSQL("alter table advertiseInfo add ad_mbercustommade Integer");

				} catch (SQLException e) {
					Logger.debug(e);
				}
			}
			if(oldVersion < 6) {
				try {

					db.execSQL("alter table advertiseInfo add berType Integer");

				} catch (SQLException e) {
					Logger.debug(e);
				}
			}
		}
	}

	public void saveAdvertise(CertificateFlags ca){

		// The delete runs first so that it cannot remove the record being saved by the insert that
		// follows.
		deleteAll();
		insert(ca);
	}


	@Override
	protected String getTableName() {
		return "advertiseInfo";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 1;
	}
}
