package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import org.json.JSONArray;

import java.io.File;

/**
 * 外部存储（SD卡）上的快捷方式记录：每个接入SDK的游戏一个db文件（shortcut_包名.db），放在服务器下发的
 * db路径（DatabasePathUpdater）或默认目录下，记录已创建过的H5游戏快捷方式名称，卸载重装或其他游戏创建时据此避免重复创建
 */
public final class FileScanner {

	private static final String PREFIX = "shortcut_";
	private static FileScanner instance;
	private final Context context;

	private FileScanner(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized FileScanner getInstance(Context context) {
		if (instance == null) {
			instance = new FileScanner(context);
		}
		return instance;
	}

	private File getDir() {
		String path = DatabasePathUpdater.getDbPath(context);
		if (!TextUtils.isEmpty(path)) {
			return new File(path);
		}
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter/shortcut");
	}

	private SQLiteDatabase open(File file) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS shortcut (name TEXT, package TEXT)");
		return db;
	}

	/**
	 * 首次启动时把外部db里本游戏记录过的快捷方式名称恢复到本地记录
	 */
	public void scanExternalDb(String packageName) {
		if (!SystemInfo.isSdCardMounted()) {
			return;
		}
		File file = new File(getDir(), PREFIX + packageName + ".db");
		if (!file.exists()) {
			return;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = open(file);
			cursor = db.rawQuery("SELECT name FROM shortcut WHERE package=?", new String[]{packageName});
			String iconArray = PrefsStore.getInstance(context).getIconArray();
			JSONArray names = TextUtils.isEmpty(iconArray) ? new JSONArray() : new JSONArray(iconArray);
			while (cursor.moveToNext()) {
				names.put(cursor.getString(0));
			}
			PrefsStore.getInstance(context).setIconArray(names.toString());
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 任一游戏的外部db里记录过该名称的快捷方式时返回true
	 */
	public boolean existsInExternalDb(String name) {
		File[] files = getDir().listFiles(new PrefixFileFilter(this, PREFIX));
		if (files == null || TextUtils.isEmpty(name)) {
			return false;
		}
		for (File file : files) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = open(file);
				cursor = db.rawQuery("SELECT name FROM shortcut WHERE name=?", new String[]{name});
				if (cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return false;
	}

	public void saveIconToExternalDb(ShortCutInfo info) {
		File dir = getDir();
		if (!SystemInfo.isSdCardMounted() || (!dir.exists() && !dir.mkdirs())) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = open(new File(dir, PREFIX + info.packageName + ".db"));
			ContentValues values = new ContentValues();
			values.put("name", info.gameName);
			values.put("package", info.packageName);
			db.insert("shortcut", null, values);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
