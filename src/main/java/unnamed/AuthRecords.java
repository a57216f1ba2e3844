/*
 * Decides whether to show a real-name verification popup at payment and at login, using a JSON
 * config kept encrypted in a file under external storage. readConfig decrypts the file into a JSON
 * string. Each getter reparses that string and reads one key, falling back to 0. Each setter
 * rereads the string, puts one key and rewrites the whole file through writeConfig. Today's popup
 * counts are kept per display name in the file (scope 0) or in SdkPreferences (scope 1), and only
 * the login check resets them when the day changes. updateConfig replaces the stored config only
 * when its incrVer differs.
 */
package unnamed;

import android.os.Environment;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRecords {

	/**
	 * 判断是否显示支付时的实名制弹窗
	 */
	public static boolean checkPayAuthPopup(MainActivityProxy proxy, UserAccount info) {
		// 未登录时无关实名制
		if (info == null || info.isEnabled())
			return false;

		// 没有接收到参数时无需弹窗
		if (readConfig() == null)
			return false;

		try {
			// readConfig runs again here, so the file is read and decrypted twice, and each getter
			// below reads it yet again.
			JSONObject jsonObject = new JSONObject(readConfig());
			Logger.d("dev    实名制参数  " + jsonObject);

			// optInt yields 0 for a missing key, so a config without force or scope falls through
			// to the counting rules with scope 0.
			int force = jsonObject.optInt("force");
			if (force == 1)
				return true;
			// Scope 2 always shows; scope 0 counts per display name inside the config file; scope
			// 1 counts in SdkPreferences; any other scope returns false.
			int scope = jsonObject.optInt("scope");
			if (scope == 2)
				return true;

			// 一天次数为0，决不弹
			if (getPayDayPopNum() <= 0)
				return false;

			if (scope == 0) {
				int logtimes = getLoginDayPopTimes(info.getDisplayName());
				int paytimes = getPayDayPopTimes(info.getDisplayName());
				Logger.d("logtimes   " + logtimes + "   paytimes" + paytimes);
				Logger.d("logtimes   " + logtimes + "   paytimes" + paytimes);
				Logger.d("logtimes   " + logtimes + "   paytimes" + paytimes);
				// Example: payDayPopNum 2, totalPopNum 3, logtimes 1, paytimes 1: 1 < 2 and 2 < 3,
				// so the popup shows and 2 is stored; the next call fails 2 < 2.
				if (paytimes < getPayDayPopNum() && logtimes + paytimes < getTotalPopNum()) {
					Logger.d("--getPayNeedShowAuth-----true");
					setPayDayPopTimes(info.getDisplayName(), ++paytimes);
					return true;
				}
			} else if (scope == 1) {
				int logtimes = SdkPreferences.getInstance(proxy.getApplicationContext()).getLoginDayShowTimes();
				int paytimes = SdkPreferences.getInstance(proxy.getApplicationContext()).getPayDayShowTimes();
				if (paytimes < getPayDayPopNum() && logtimes + paytimes < getTotalPopNum()) {
					SdkPreferences.getInstance(proxy.getApplicationContext()).setPayDayShowTimes(++paytimes);
					return true;
				}
			}
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否显示登录提示框时的实名制弹窗
	 */
	public static boolean checkLoginAuthPopup(MainActivityProxy proxy, UserAccount info) {
		if (info == null || info.isEnabled())
			return false;
		// 没有接收到参数时无需弹窗
		if (readConfig() == null)
			return false;

		try {
			JSONObject jsonObject = new JSONObject(readConfig());
			Logger.d("dev    实名制参数  " + jsonObject);

			int force = jsonObject.optInt("force");
			if (force == 1)
				return true;

			int scope = jsonObject.optInt("scope");
			if (scope == 2)
				return true;

			long ctime = System.currentTimeMillis();

			if (scope == 0) {
				// 判断是不是同一天
				if (!isSameDay(ctime, getShowTime(info.getDisplayName()))) {
					// For scope 0 this is the only place the pay count returns to zero, so pay
					// popups stay capped until a login starts the new day.
					setPayDayPopTimes(info.getDisplayName(), 0);
					if (getLoginDayPopNum() > 0) {
						// 不同一天且当天上限次数>0  允许弹
						setLoginDayPopTimes(info.getDisplayName(), 1);
						setShowTime(info.getDisplayName(), ctime);
						return true;
					} else {
						// 不同一天,次数<=0，不允许弹，设置次数为0
						setLoginDayPopTimes(info.getDisplayName(), 0);
						// The time is stamped even when nothing is shown, so later logins that day
						// take the same-day branch, where a limit of 0 keeps returning false.
						setShowTime(info.getDisplayName(), ctime);
						return false;
					}
				} else {
					// 是同一天
					int logtimes = getLoginDayPopTimes(info.getDisplayName());// 登陆弹了次数
					int paytimes = getPayDayPopTimes(info.getDisplayName());// 支付时弹了次数
					// 同一天，判断当前次数小于一天上限次数，且总次数小于弹窗总次数
					if (logtimes < getLoginDayPopNum() && logtimes + paytimes < getTotalPopNum()) {
						setLoginDayPopTimes(info.getDisplayName(),
								++logtimes);
						return true;
					}
				}
			} else if (scope == 1) {

				// Scope 1 keeps its last day in SdkPreferences, so the day and counts are shared
				// by every account rather than kept per display name.
				if (!isSameDay(ctime, SdkPreferences.getInstance(proxy.getApplicationContext()).getLoginEndTime())) {
					SdkPreferences.getInstance(proxy.getApplicationContext()).setLoginEndTime(ctime);
					SdkPreferences.getInstance(proxy.getApplicationContext()).setPayDayShowTimes(0);
					if (getLoginDayPopNum() > 0) {
						SdkPreferences.getInstance(proxy.getApplicationContext()).setLoginDayShowTimes(1);
						return true;
					}
				} else {
					int logtimes = SdkPreferences.getInstance(proxy.getApplicationContext()).getLoginDayShowTimes();
					int paytimes = SdkPreferences.getInstance(proxy.getApplicationContext()).getPayDayShowTimes();
					if (logtimes < getLoginDayPopNum() && logtimes + paytimes < getTotalPopNum()) {
						SdkPreferences.getInstance(proxy.getApplicationContext()).setLoginDayShowTimes(++logtimes);
						return true;
					}
				}
			}
			return false;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 是否强制
	 */
	public static boolean isForced() {
		// The initial true is overwritten on every path: force 1 gives true, any other value
		// false, and any exception while parsing gives false.
		boolean isForced = true;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int optInt = jsonObject.optInt("force");
			if (optInt == 1)
				isForced = true;
			else
				isForced = false;
		} catch (Exception e) {
			e.printStackTrace();
			isForced = false;
		}
		return isForced;
	}

	/**
	 * 上次弹窗时间
	 */
	private static long getShowTime(String username) {
		long showTime = 0;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Keys are built by appending the display name, for example user u1 gives key
			// ShowTimeu1; a missing key or failed parse leaves 0.
			showTime = jsonObject.optLong("ShowTime" + username);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showTime;
	}

	/**
	 * 获得总弹窗次数
	 */
	public static int getTotalPopNum() {
		int totalPopNum = 0;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			totalPopNum = jsonObject.optInt("totalPopNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalPopNum;
	}

	/**
	 * 获得每天登陆弹窗次数
	 */
	public static int getLoginDayPopNum() {
		int loginDayPopNum = 0;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			loginDayPopNum = jsonObject.optInt("loginDayPopNum");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginDayPopNum;
	}

	/**
	 * 获得每天登陆弹窗已经弹的次数
	 */
	public static int getLoginDayPopTimes(String username) {
		int loginDayPopTimes = 0;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Same per-user key scheme as ShowTime; each getter of this kind returns 0 when the
			// key, the file or the JSON is missing.
			loginDayPopTimes = jsonObject.optInt("loginDayPopTimes" + username);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginDayPopTimes;
	}

	/**
	 * 获得每天支付弹窗次数
	 */
	public static int getPayDayPopNum() {
		int payDayPopNum = 0;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			payDayPopNum = jsonObject.optInt("payDayPopNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payDayPopNum;
	}

	/**
	 * 获得支付弹窗已经弹的次数
	 */
	public static int getPayDayPopTimes(String username) {
		int payDayPopTimes = 0;
		String result = AuthRecords.readConfig();
		try {
			JSONObject jsonObject = new JSONObject(result);
			payDayPopTimes = jsonObject.optInt("payDayPopTimes" + username);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payDayPopTimes;
	}

	/**
	 * 设置支付弹窗已经弹的次数
	 */
	public static void setPayDayPopTimes(String username, int times) {
		// 读取缓存
		String result = AuthRecords.readConfig();
		// Unlike setShowTime and setLoginDayPopTimes there is no null check; a failed parse is
		// caught and nothing is written.
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.put("payDayPopTimes" + username, times);
			// 保存缓存
			AuthRecords.writeConfig(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取并解密缓存文件，解密结果为空时删除文件
	 */
	public static String readConfig() {
		// The directory is created even on a read, before the file is checked.
		String result = null;
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/usercenter");
		if (!dir.exists())
			dir.mkdirs();
		File configFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/usercenter/RealNameAuthTimes_4211.txt");
		if (!configFile.exists()) {
			// No file gives null, which the popup checks treat as no config and never show.
			return result;
		}
		StringBuffer sb = new StringBuffer();
		try {
			FileReader fileReader = new FileReader(configFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line = "";
			// Lines are joined without separators, so the stored ciphertext is read as one string.
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			bufferedReader.close();
			fileReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		result = DesCipher.decryptText(sb.toString(),
				"REPLACE_WITH_DESEDE_KEY_");
		// When decryption yields an empty result the file is deleted, so the next read returns
		// null.
		if (StringUtils.isEmpty(result))
			configFile.delete();
		return result;
	}

	/**
	 * 设置上次显示提示框的时间
	 */
	public static void setShowTime(String username, long showTime) {
		// 读取缓存
		String result = AuthRecords.readConfig();
		// With no config nothing is written, so these setters never create the file; only
		// writeConfig does.
		if (result == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.put("ShowTime" + username, showTime);
			// 保存缓存
			AuthRecords.writeConfig(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置某天登陆时候弹窗次数
	 */
	public static void setLoginDayPopTimes(String username, int times) {
		// 读取缓存
		String result = AuthRecords.readConfig();
		if (result == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.put("loginDayPopTimes" + username, times);
			// 保存缓存
			AuthRecords.writeConfig(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加密并写入缓存文件
	 */
	public static void writeConfig(String result) {
		try {

			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/usercenter");
			if (!dir.exists())
				dir.mkdirs();

			File configFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/usercenter/RealNameAuthTimes_4211.txt");
			// Deleting and recreating means the file is always replaced in full, never appended
			// to.
			if (!configFile.exists()) {
				configFile.createNewFile();
			} else {
				configFile.delete();
				configFile.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(configFile);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			// Encrypted with the same key readConfig decrypts with; any IO or cipher exception is
			// printed and the old file may already be deleted.
			result = DesCipher.encryptText(result, "REPLACE_WITH_DESEDE_KEY_");
			bufferedWriter.write(result);
			bufferedWriter.close();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新缓存
	 */
	public static void updateConfig(String result) {
		try {
			Logger.d("---------跟新参数----" + result);
			JSONObject jsonObject = new JSONObject(result);
			// getIncrVer returns 0 when no file exists, so a first config whose incrVer is 0 or
			// missing is never written. A write replaces the whole file, dropping stored counts
			// and ShowTime keys.
			if (jsonObject.optLong("incrVer") != getIncrVer()) {
				AuthRecords.writeConfig(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isSameDay(long date1, long date2) {
		Logger.d("" + date1 + " " + date2 + "  时间 ");
		Date d1 = new Date(date1);
		Date d2 = new Date(date2);
		// Both times are formatted as local calendar dates, so 23:59 and 00:01 on the next day
		// count as different days.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(d1).equals(sdf.format(d2));

	}

	public static long getIncrVer() {
		String result = AuthRecords.readConfig();
		// Missing config or a parse failure both give 0.
		if (result == null)
			return 0;
		try {
			JSONObject jsonObject = new JSONObject(result);
			return jsonObject.optLong("incrVer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
