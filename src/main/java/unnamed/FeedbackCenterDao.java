/*
 * Maps QuestionCategory objects to and from rows of the ucFeedBackCenter table as a BaseDao
 * subclass. The fromCursor and toContentValues overrides cast and forward to readItem and
 * buildValues, and those two must use the same five column names that the columns array declares.
 * getInstance builds one shared instance from the UserCenterDbHelper singleton the first time it
 * is called.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class FeedbackCenterDao extends BaseDao {
	public static FeedbackCenterDao instance;
	/**
	 * qc_id is the only integer column; the other four columns hold text.
	 */
	private ColumnDef[] columns = new ColumnDef[]{ColumnDef.integerColumn("qc_id")	
											  ,ColumnDef.textColumn("qc_title")	
											  ,ColumnDef.textColumn("qc_icon")	
											  ,ColumnDef.textColumn("qc_icon_sel")		
											  ,ColumnDef.textColumn("qc_listver")}; 
	
	@Override
	public Object fromCursor(Cursor cursor) {
		
		return readItem(cursor);
	}

	@Override
	protected ContentValues toContentValues(Object object) {
		
		return buildValues((QuestionCategory)object);
	}
	
    public FeedbackCenterDao(AbstractDBHelper helper) {
		super(helper);
	}
    
    public static FeedbackCenterDao getInstance(Context context) {
		if (instance == null) {			
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(context);
			instance = new FeedbackCenterDao(dbHelper);
		}
		return instance;
	}

	/**
	 * Builds a new QuestionCategory for each row. getColumnIndex returns -1 when the cursor lacks
	 * a column, and that field then keeps its default.
	 */
	public QuestionCategory readItem(Cursor cursor) {
		QuestionCategory item = new QuestionCategory();

		int idIndex = cursor.getColumnIndex("qc_id");
		if (idIndex > 0) {
			item.setCategoryId(cursor.getLong(idIndex));
		}
		
		int qidIndex = cursor.getColumnIndex("qc_title");
		if (qidIndex > 0) {
			item.setTitle(cursor.getString(qidIndex));
		}
		
		int contentIndex = cursor.getColumnIndex("qc_icon");
		if (contentIndex > 0) {
			item.setIconUrl(cursor.getString(contentIndex));
			
		}
		// qc_icon_sel is read into the subtitle and qc_listver into the key, and buildValues
		// writes them back from the same getters, so the two methods must change together.
		int contentUrlIndex = cursor.getColumnIndex("qc_icon_sel");
		if (contentUrlIndex > 0) {
			item.setSubtitle(cursor.getString(contentUrlIndex));
		}
		int iconUrlIndex = cursor.getColumnIndex("qc_listver");
		if (iconUrlIndex > 0) {
			item.setKey(cursor.getString(iconUrlIndex));
		}
		return item;
	}

	protected ContentValues buildValues(QuestionCategory item) {
		ContentValues values = new ContentValues();
		values.put("qc_id", item.getCategoryId());
		values.put("qc_title", item.getTitle());
		values.put("qc_icon", item.getIconUrl());
		values.put("qc_icon_sel", item.getSubtitle());
		values.put("qc_listver", item.getKey());
		
		return values;
	}
	

	/**
	 * Has no migration steps and does nothing on a version change.
	 */
	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
	}

	@Override
	protected String getTableName() {
		return "ucFeedBackCenter";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 2;
	}
	
}
