package unnamed;

import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/**
 * 保存服务器下发的外部db路径（GET_CONFIG 的 DB_PATH），快捷方式记录（FileScanner）在这些目录下读写
 */
public final class DatabasePathUpdater {

	static final String KEY_DB_PATH = "KEY_DB_PATH";

	private DatabasePathUpdater() {
	}

	public static void update(Context context, List<String> dbPaths) {
		JSONArray array = new JSONArray();
		for (String path : dbPaths) {
			array.put(path);
		}
		SdkPreferences.getInstance(context).getEditor().putString(KEY_DB_PATH, array.toString()).commit();
	}

	/**
	 * The first stored path, or null when the server sent none.
	 */
	static String getDbPath(Context context) {
		try {
			JSONArray array = new JSONArray(SdkPreferences.getInstance(context).getPrefs().getString(KEY_DB_PATH, "[]"));
			return array.length() > 0 ? array.optString(0, null) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
