/*
 * Stores recommended apps as DownloadRecord objects in the RecommendAppInfo table and picks four
 * of them to show. Columns are paired with DownloadRecord fields of unrelated names; for example,
 * app_appId goes to size and app_appPage goes to name. readItem and buildValues must keep the same
 * pairing. insert clears the table before writing, so each insert replaces the whole list.
 * getTopApps reads the rows back and checks installation through the Context that getInstance
 * keeps. An upgrade from version 1 adds the size and version code columns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppDao extends BaseDao{
	public final String adIdColumn = "ad_id"; //广告id
	public final String appPageColumn = "app_appPage"; //appPage
	public final String appIdColumn = "app_appId"; //appID
	public final String appNameColumn = "app_appName";//app名称
	public final String appOrderColumn= "app_apporder"; //app排序
	public final String iconUrlColumn = "app_iconUrl";  //图标
	public final String downUrlColumn = "app_downUrl";  //下载地址 
	public final String appSizeColumn = "app_size"; //app大小
	public final String versionCodeColumn = "app_version_code"; //app版本号
	private ColumnDef[] columns = new ColumnDef[]{
              ColumnDef.integerColumn(appIdColumn, true)
			  ,ColumnDef.textColumn(appNameColumn)									
			  ,ColumnDef.textColumn(appPageColumn)
			  ,ColumnDef.textColumn(adIdColumn)
			  ,ColumnDef.integerColumn(appOrderColumn)
			  ,ColumnDef.textColumn(iconUrlColumn)			  								 
			  ,ColumnDef.textColumn(downUrlColumn)
			  ,ColumnDef.textColumn(appSizeColumn)
			  ,ColumnDef.integerColumn(versionCodeColumn)
	 }; 
	/**
	 * Replaced on every getInstance call. getTopApps uses it for the installed check, so
	 * getInstance must run before getTopApps.
	 */
	private static Context appContext;
	private static RecommendAppDao instance;
	
	@Override
	public Object fromCursor(Cursor cursor) {
		return readItem(cursor);
	}
	
	/**
	 * Returns exactly four records, or null when fewer than four rows are stored. Example: six
	 * stored rows, two of them not installed. The loop collects those two, removeAll drops them
	 * from the full list, and the first two remaining rows are appended, giving two uninstalled
	 * apps followed by two installed ones.
	 */
	public List<DownloadRecord> getTopApps(){		
		List<DownloadRecord> recordList = new ArrayList<DownloadRecord>();
		
		List<DownloadRecord> recommendList = query(null, null, null, appOrderColumn);
		if(recommendList == null || recommendList.size() < 4){
			// fewer than four stored recommendations: nothing to show
			return null; 
		}			

		// prefer apps that are not installed yet
		for (DownloadRecord record:recommendList) {
			// The app page value, read into the record's name, is what isInstalled checks.
			if(!PackageInfoHelper.getInstance(appContext).isInstalled(record.getName())){
				recordList.add(record);
			}
			// Returns as soon as four uninstalled apps are found, so later rows are not checked.
			if(recordList.size() == 4){
				return recordList;
			}
		}
		if(recordList.size() < 4){
			// fill up with installed ones in stored order
			recommendList.removeAll(recordList);
			int i = 0;
			while(recordList != null && recordList.size() < 4){
				recordList.add(recommendList.get(i));
				i ++;
			}
			return recordList;
		}else {
			return null;
		}
	}

	@Override
	protected ContentValues toContentValues(Object object) {
		
		return buildValues((DownloadRecord)object);
	}
	
	public RecommendAppDao(AbstractDBHelper helper) {
		super(helper);
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance. The context argument
	 * replaces appContext even when the instance already exists.
	 */
	public synchronized static RecommendAppDao getInstance(Context context) {
		if (instance == null) {				
			UserCenterDbHelper dbHelper = UserCenterDbHelper.getInstance(context);
			instance = new RecommendAppDao(dbHelper);
		}
		appContext = context;
		return instance;
	}

	public DownloadRecord readItem(Cursor cursor) {
		DownloadRecord item = new DownloadRecord();
				
		int contentIndex = cursor.getColumnIndex(appIdColumn);   
		if(contentIndex != -1){
			item.setSize(cursor.getLong(contentIndex));
		}
		
		contentIndex = cursor.getColumnIndex(appNameColumn);   
		if(contentIndex != -1){
			item.setPath(cursor.getString(contentIndex));
		}

		contentIndex = cursor.getColumnIndex(appOrderColumn);     
		if(contentIndex != -1){
			item.setCount(cursor.getInt(contentIndex));
		}
		
		contentIndex = cursor.getColumnIndex(appPageColumn);     
		if(contentIndex != -1){
			item.setName(cursor.getString(contentIndex));
		}
		
		contentIndex = cursor.getColumnIndex(downUrlColumn);           
		if(contentIndex != -1){
			item.setMd5(cursor.getString(contentIndex));	
		}
		
		contentIndex = cursor.getColumnIndex(iconUrlColumn);    
		if(contentIndex != -1){
			item.setUrl(cursor.getString(contentIndex));
		}
		
		contentIndex = cursor.getColumnIndex(adIdColumn);     
		if(contentIndex != -1){
			item.setTime(cursor.getLong(contentIndex));		
		}
		
		contentIndex = cursor.getColumnIndex(appSizeColumn);     
		if(contentIndex != -1){
			item.setRemark(cursor.getString(contentIndex));	
		}
		
		contentIndex = cursor.getColumnIndex(versionCodeColumn);     
		if(contentIndex != -1){
			item.setSortOrder(cursor.getInt(contentIndex));	
		}
		return item;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		// 升级操作
		// upgrade action
		if (currentVersion > oldVersion) {
			// Each ALTER runs in its own try, so if one fails, for example because the column
			// already exists, the other still runs. Failures are logged and not rethrown.
			if (oldVersion == 1) {
				//执行数据库语句，初始化新版本数据库属性
				try {
					db.execSQL("alter table RecommendAppInfo add app_size text");
				} catch (SQLException e) {
					Logger.error(e);
				}
				try {
					db.execSQL("alter table RecommendAppInfo add app_version_code INTEGER");
				} catch (SQLException e) {
					Logger.error(e);
				}
			}
		}
	}

	@Override
	protected String getTableName() {
		//推荐应用信息表		
		//recommend App Info table
		return "RecommendAppInfo";
	}
	protected ContentValues buildValues(DownloadRecord item) {
		// 构造更新数据 
		// fill the current data 
		ContentValues values = new ContentValues();
		
		values.put(appIdColumn, item.getSize());
		values.put(appNameColumn, item.getPath());	
		values.put(appOrderColumn, item.getCount());
		values.put(appPageColumn, item.getName());  
		values.put(downUrlColumn, item.getMd5());		
		values.put(iconUrlColumn, item.getUrl());
		values.put(adIdColumn, item.getTime());
		values.put(appSizeColumn, item.getRemark());
		values.put(versionCodeColumn, item.getSortOrder());
		return values;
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
	 * Deletes all rows first, so the inserted list becomes the whole content of the table.
	 */
	@Override
	public int insert(List list){
		deleteAll();
		// 插入数据
		return super.insert(list);
	}
}
