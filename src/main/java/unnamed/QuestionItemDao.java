/*
 * Stores QuestionItem objects in the uc_questionItem table as a BaseDao subclass. fromCursor and
 * toContentValues cast and forward to readItem and buildValues. Both methods use the same five
 * column-name fields that build the columns array, so renaming a field changes the schema, the
 * reads and the writes together. getInstance wraps the UserCenterDbHelper singleton in one shared
 * instance, created on the first call.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class QuestionItemDao extends BaseDao {
	public static QuestionItemDao instance;
	
	private final String tableName = "uc_questionItem";
	
	private final String cidColumn = "q_cid";
	private final String qidColumn = "q_qid";
	private final String contentColumn = "q_content";
	private final String contentUrlColumn = "q_content_url";
	private final String iconUrlColumn = "q_icon_url";
	/**
	 * q_cid and q_qid are integer columns; the content, content URL and icon URL columns hold
	 * text.
	 */
	private ColumnDef[] columns = new ColumnDef[]{ColumnDef.integerColumn(cidColumn)	
											  ,ColumnDef.integerColumn(qidColumn)	
											  ,ColumnDef.textColumn(contentColumn)	
											  ,ColumnDef.textColumn(contentUrlColumn)		
											  ,ColumnDef.textColumn(iconUrlColumn)}; 
	
	@Override
	public Object fromCursor(Cursor cursor) {
		
		return readItem(cursor);
	}

	@Override
	protected ContentValues toContentValues(Object object) {
		
		return buildValues((QuestionItem)object);
	}
	
    public QuestionItemDao(AbstractDBHelper helper) {
		super(helper);
	}
    
    public static QuestionItemDao getInstance(Context context) {
		if (instance == null) {			
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(context);
			instance = new QuestionItemDao(dbHelper);
		}
		return instance;
	}

	/**
	 * Returns a new item for each cursor row. A column the cursor lacks gives index -1, and that
	 * field then keeps its default.
	 */
	public QuestionItem readItem(Cursor cursor) {
		QuestionItem item = new QuestionItem();

		int idIndex = cursor.getColumnIndex(cidColumn);
		if (idIndex > 0) {
			item.setId(cursor.getLong(idIndex));
		}
		
		int qidIndex = cursor.getColumnIndex(qidColumn);
		if (qidIndex > 0) {
			item.setQid(cursor.getLong(qidIndex));
		}
		
		int contentIndex = cursor.getColumnIndex(contentColumn);
		if (contentIndex > 0) {
			item.setContent(cursor.getString(contentIndex));
			
		}
		int contentUrlIndex = cursor.getColumnIndex(contentUrlColumn);
		if (contentUrlIndex > 0) {
			item.setContentUrl(cursor.getString(contentUrlIndex));
		}
		// The q_icon_url column holds the answer: it is read into setAnswer here and written from
		// getAnswer in buildValues.
		int iconUrlIndex = cursor.getColumnIndex(iconUrlColumn);
		if (iconUrlIndex > 0) {
			item.setAnswer(cursor.getString(iconUrlIndex));
		}
		return item;
	}

	protected ContentValues buildValues(QuestionItem item) {
		ContentValues values = new ContentValues();
		values.put(cidColumn, item.getId());
		values.put(qidColumn, item.getQid());
		values.put(contentColumn, item.getContent());
		values.put(contentUrlColumn, item.getContentUrl());
		values.put(iconUrlColumn, item.getAnswer());
		
		return values;
	}
	

	/**
	 * Has no migration steps and changes nothing on a version change.
	 */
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
		return 2;
	}
	
}
