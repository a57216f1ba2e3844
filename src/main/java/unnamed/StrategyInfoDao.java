/*
 * Stores StrategyInfo objects in the strategyInfo table, which has one column, strategy_id.
 * readItem and buildValues are the typed methods behind the fromCursor and toContentValues
 * overrides. A synchronized getInstance builds one shared instance over the UserCenterDbHelper
 * singleton, so concurrent first calls still create one.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class StrategyInfoDao extends BaseDao {

	private ColumnDef[] columns = new ColumnDef[] {					
												 ColumnDef.integerColumn("strategy_id")};
	
	private static StrategyInfoDao instance ;
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readItem(cursor);
	}

	@Override
	protected ContentValues toContentValues(Object object) {		
		return buildValues((StrategyInfo)object);
	}
	
	public StrategyInfoDao(AbstractDBHelper helper) {
		super(helper);
	}
	
	public synchronized static StrategyInfoDao getInstance(Context context) {	
		if(instance == null){
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(context);
			instance = new StrategyInfoDao(dbHelper);
		}
		return instance;
	}

	public StrategyInfo readItem(Cursor cursor) {
		StrategyInfo item = new StrategyInfo();
				
		// The id is read from strategy_id as a string. If the cursor lacks the column,
		// getColumnIndex gives -1 and the id stays unset.
		int contentIndex = cursor.getColumnIndex("strategy_id");     
		if(contentIndex != -1){
			item.setId(cursor.getString(contentIndex));
		}
		
		return item;
	}

	/**
	 * Has no migration steps and does nothing when the version changes.
	 */
	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		
	}

	@Override
	protected String getTableName() {
		//策略表		
		//strategy table
		return "strategyInfo";
	}
	protected ContentValues buildValues(StrategyInfo item) {
		
		 
		ContentValues values = new ContentValues();
		values.put("strategy_id", item.getId());
		
		return values;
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
