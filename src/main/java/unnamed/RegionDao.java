/*
 * Reads province, city and zone names from a region database file kept in the app's data
 * directory. Each public query opens the file through openDatabase, copies the cursor into a new
 * string array, closes the cursor and the database, and returns the array. No open connection is
 * shared between calls. Each query returns null when the file cannot be opened or when no rows
 * match.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public class RegionDao {
    private Context context;

    public RegionDao(Context c) {
        this.context = c;
    }

    /**
     * Returns one [ProName, ProSort] pair per T_Province row, in cursor order. If reading throws,
     * the error is logged and the array is returned filled only up to the failing row, with later
     * entries left null.
     */
    public final String[][] getProvinces() {

        SQLiteDatabase db = this.openDatabase();
        if (db == null) {
            return null;
        } else {

            String[][] provinceArray = null;
            Cursor cursor = db.rawQuery("select * from T_Province", null);
            if (cursor != null && cursor.getCount() > 0) {
                int i;
                try {
                    int length = cursor.getCount();
                    i = 0;
                    cursor.moveToFirst();
                    // Sized from getCount so the loop walks exactly that many rows, starting from
                    // moveToFirst.
                    provinceArray = new String[length][2];

                    while (i < length) {
                        provinceArray[i][0] = cursor.getString(cursor.getColumnIndex("ProName"));
                        provinceArray[i][1] = cursor.getString(cursor.getColumnIndex("ProSort"));
                        cursor.moveToNext();
                        ++i;
                    }
                } catch (Exception e) {
                    Logger.error("", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            } else if (cursor != null) {
                cursor.close();
            }

            db.close();
            return provinceArray;
        }
    }

    /**
     * Same shape as getProvinces, but for T_City rows whose ProID equals provinceID, giving
     * [CityName, CitySort] pairs. Because provinceID is an int, concatenating it into the SQL
     * needs no quoting.
     */
    public final String[][] getCities(int provinceID) {
        SQLiteDatabase db = this.openDatabase();
        if (db == null) {
            return null;
        } else {
            String sql = "select * from T_City where ProID = " + provinceID;
            String[][] cityArray = null;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                int i;
                try {
                    int length = cursor.getCount();
                    i = 0;
                    cursor.moveToFirst();
                    cityArray = new String[length][2];

                    while (i < length) {
                        cityArray[i][0] = cursor.getString(cursor.getColumnIndex("CityName"));
                        cityArray[i][1] = cursor.getString(cursor.getColumnIndex("CitySort"));
                        cursor.moveToNext();
                        ++i;
                    }
                } catch (Exception e) {
                    Logger.error("", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            } else if (cursor != null) {
                cursor.close();
            }

            db.close();
            return cityArray;
        }
    }

    /**
     * Like getCities but for T_Zone rows matching cityID. It returns a flat array of ZoneName
     * values only.
     */
    public final String[] getZones(int cityID) {
        SQLiteDatabase db = this.openDatabase();
        if (db == null) {
            return null;
        } else {
            String sql = "select * from T_Zone where CityID = " + cityID;
            String[] zoneArray = null;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                int i;
                try {
                    int length = cursor.getCount();
                    i = 0;
                    cursor.moveToFirst();
                    zoneArray = new String[length];

                    while (i < length) {
                        zoneArray[i] = cursor.getString(cursor.getColumnIndex("ZoneName"));
                        cursor.moveToNext();
                        ++i;
                    }
                } catch (Exception e) {
                    Logger.error("", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            } else if (cursor != null) {
                cursor.close();
            }

            db.close();
            return zoneArray;
        }
    }

    /**
     * When opening fails, logs the error and returns null, and each caller passes that null
     * straight through.
     */
    private SQLiteDatabase openDatabase() {
        // The app's data directory, the one AutoLoginActivity copies the file into: for a package
        // "com.example.app" often "/data/data/com.example.app/anChina_Province_city_zone".
        String dbName = this.context.getApplicationInfo().dataDir + "/anChina_Province_city_zone";
        SQLiteDatabase db = null;
        try {
            Logger.info("Environment.getDataDirectory().getAbsolutePath() "
                    + Environment.getDataDirectory().getAbsolutePath());

            // openOrCreateDatabase creates an empty file when none exists and is closed at once,
            // so the read-write open below does not fail on a missing file.
            SQLiteDatabase.openOrCreateDatabase(dbName, null).close();

            db = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            Logger.error("", e);
        }

        return db;
    }

}
