/*
 * Reads a province, city and zone hierarchy from a SQLite file in the app's data directory. Each
 * query method opens its own connection through openDatabase, copies every row of one table into
 * an array, and closes the cursor and the database before returning, so no connection outlives a
 * call. Provinces and cities come back as name and sort-value pairs, and zones as names only. A
 * database that fails to open, or a query with no rows, yields null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public final class RegionDatabase {
	private Context context;

	public RegionDatabase(Context context) {
		this.context = context;
	}

	public final String[][] getProvinces() {
		SQLiteDatabase dataBase = openDatabase();
		String[][] provinceArray = null;
		if (dataBase != null) {
			Cursor cursor = dataBase.rawQuery("select * from T_Province", null);
			// An empty or null cursor returns null here, and both resources are closed on this
			// path because the finally block below covers only the read.
			if (cursor == null || cursor.getCount() <= 0) {
				if (cursor != null) {
					cursor.close();
				}
				dataBase.close();
				return null;
			}
			try {
				// Row i holds ProName at index 0 and ProSort at index 1; if a read throws partway,
				// the exception is logged and the array is still returned, with null in the rows
				// not yet read.
				provinceArray = new String[cursor.getCount()][2];
				cursor.moveToFirst();
				for (int i = 0; i < provinceArray.length; i++) {
					provinceArray[i][0] = cursor.getString(cursor.getColumnIndex("ProName"));
					provinceArray[i][1] = cursor.getString(cursor.getColumnIndex("ProSort"));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Logger.b("", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dataBase.close();
			}
		}
		return provinceArray;
	}

	public final String[][] getCities(int provinceId) {
		SQLiteDatabase dataBase = openDatabase();
		String[][] cities = null;
		if (dataBase != null) {
			Cursor cursor = dataBase.rawQuery("select * from T_City where ProID = "
					+ provinceId, null);
			if (cursor == null || cursor.getCount() <= 0) {
				if (cursor != null) {
					cursor.close();
				}
				dataBase.close();
				return null;
			}
			try {
				cities = new String[cursor.getCount()][2];
				cursor.moveToFirst();
				for (int i = 0; i < cities.length; i++) {
					cities[i][0] = cursor.getString(cursor.getColumnIndex("CityName"));
					cities[i][1] = cursor.getString(cursor.getColumnIndex("CitySort"));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Logger.b("", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dataBase.close();
			}
		}
		return cities;
	}

	public final String[] getZones(int cityId) {
		SQLiteDatabase dataBase = openDatabase();
		String[] townArray = null;
		if (dataBase != null) {
			Cursor cursor = dataBase.rawQuery("select * from T_Zone where CityID = " + cityId, null);
			if (cursor == null || cursor.getCount() <= 0) {
				if (cursor != null) {
					cursor.close();
				}
				dataBase.close();
				return null;
			}
			try {
				int length = cursor.getCount();
				cursor.moveToFirst();
				townArray = new String[length];
				for (int i = 0; i < length; i++) {
					townArray[i] = cursor.getString(cursor.getColumnIndex("ZoneName"));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Logger.b("", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dataBase.close();
			}
		}
		return townArray;
	}

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase dataBase = null;
		String dbFilePath = context.getApplicationInfo().dataDir + "/anChina_Province_city_zone";
		try {
			Logger.f("Environment.getDataDirectory().getAbsolutePath() "
					+ Environment.getDataDirectory().getAbsolutePath());
			// Opening with openOrCreateDatabase and closing at once makes sure the file exists, so
			// the read-write open that follows does not fail on a first run.
			SQLiteDatabase.openOrCreateDatabase(dbFilePath, null).close();
			dataBase = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			// Any failure is logged and null is returned, which every query method treats as no
			// data.
			Logger.b("", e);
		}
		return dataBase;
	}

}
