package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 *  处理url中类似于user.php?a=1&b=2&c=3这样的参数
 * 
 *
 */
public class UrlParams {

	/**
	 * 获取问号后的内容部分
	 * @param url
	 * @return	a=1&b=2&c=3
	 */
	private static String getQuery(String url) {
		url = url.trim();
		String query = null;// ? 后的内容
		String[] parts = url.split("[?]");
		if (url.length() > 1 && parts.length > 1 && parts[1] != null) {
			query = parts[1];
		}
		return query;
	}

	/**
	 * 获取问号后的参数的key-value表示形式
	 * @param url
	 * @return	a=1，b=2，c=3
	 */
	public static Map<String, String> parseQuery(String url) {
		Map<String, String> params = new HashMap<String, String>();
		String query = getQuery(url);
		if (query != null) {
			String[] pairs = query.split("[&]");
			for (String p : pairs) {
				String[] kv = p.split("[=]");
				// Keys are matched in lower case; values keep their case.
				if (kv.length > 1) {
					params.put(kv[0].toLowerCase(), kv[1]);
				} else {
					if (kv[0] != "")
						params.put(kv[0].toLowerCase(), "");
				}
			}
		}
		return params;
	}
}
