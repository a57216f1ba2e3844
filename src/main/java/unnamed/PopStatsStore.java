/*
 * Keeps popup counters and a popup time window as one JSON object in a text file under the
 * usercenter folder on external storage. Each getter reads and parses the whole file again and
 * returns 0 when parsing fails or the key is missing. Per-user and per-order counters use a key
 * prefix followed directly by the user name or order id. The file text passes through DesCipher
 * with one fixed key on both read and write. readRecords seeds a missing file through initRecords
 * before it reads.
 */
package unnamed;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public final class PopStatsStore {

    /**
     * 获取总得窗口次数
     *
     * @return
     */
    public static int getTotalPopNum() {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            // optInt gives 0 for a missing key or for a value that cannot be read as a number.
            // Text that is not JSON makes the constructor throw, and that also ends in 0.
            int totalPopNum = jsonObject.optInt("totalPopNum");
            return totalPopNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取登录当天弹窗总次数
     *
     * @return
     */
    public static int getLoginDayPopNum() {

        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            int loginDayPopNum = jsonObject.optInt("loginDayPopNum");
            return loginDayPopNum;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取登录当天弹窗次数
     *
     * @param userName
     * @return
     */
    public static int getLoginDayPopTimes(String userName) {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
             // The key is the prefix joined directly to userName, for example
             // loginDayPopTimesuser42. A null userName makes the suffix the text null.
             int loginDayPoptimes = jsonObject.optInt("loginDayPopTimes"
                     + userName);
            return loginDayPoptimes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取充值当天弹窗总次数
     * 
     */
    public static int getPayDayPopNum() {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            int PayDayPopNum = jsonObject.optInt("payDayPopNum");
            return PayDayPopNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取充值当天弹窗次数
     *
     * @param orderId
     * @return
     */
    public static int getPayDayPopTimes(String orderId) {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            int PayDayPopTimes = jsonObject.optInt("payDayPopTimes"
                    + orderId);
            return PayDayPopTimes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取指定值弹窗次数
     *
     * @param orderId
     * @return
     */
    public static int getTotalPopTimes(String orderId) {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            // incrementTotalPopTimes passes a user name here, so the key is totalPopTimes followed
            // by whatever string the caller gives.
            int PayDayPopTimes = jsonObject.optInt("totalPopTimes"
                    + orderId);
            return PayDayPopTimes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取窗口开始时间
     * 
     */
    public static long getPopStartTime() {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            // optLong gives 0 for a missing key, the same as the 0L that initRecords writes into a
            // new file.
            long popStartTime = jsonObject.optLong("popStartTime");
            return popStartTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取窗口结束时间
     * 
     */
    public static long getPopEndTime() {
        String readRecord = readRecords();
        try {
            JSONObject jsonObject = new JSONObject(readRecord);
            long popEndTime = jsonObject.optLong("popEndTime");
            return popEndTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 读取记录信息
     * 
     * @return
     */
    public static String readRecords() {

        // The folder is created first so that initRecords, and the reader below, have a directory
        // to work in.
        File usercenterFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/usercenter");

        if (!usercenterFile.exists()) {
            usercenterFile.mkdirs();
        }

        File f = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/usercenter/RealNameAuthTimes.txt");

        FileReader fr;
        BufferedReader br;

        // A missing file gets default counters before the read. If that seeding fails, opening the
        // reader throws, the error is printed, and sb stays empty.
        if (!f.exists()) {
            initRecords();
        }

        StringBuffer sb = new StringBuffer();

        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            String line;
            // Lines are joined with no separator, so the stored text comes back as one string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The joined text goes through DesCipher with the same fixed key that writeRecords uses,
        // and every getter parses the result.
        String decryptString =  DesCipher.encryptString(sb.toString(),
                "RECORD_KEY_PLACEHOLDER");

        // When StringUtils.isEmpty reports the result as empty, the file is deleted, so the next
        // read seeds it again through initRecords.
        if(StringUtils.isEmpty(decryptString, false)){
            f.delete();
        }

        return decryptString;
    }

    /**
     * 写出记录信息
     * 
     * @param str
     */
    public static void writeRecords(String str) {

        try {
            File usercenterFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/usercenter");

            if (!usercenterFile.exists()) {
                usercenterFile.mkdirs();
            }
            File f = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/usercenter/RealNameAuthTimes.txt");

            FileWriter fw;
            BufferedWriter bw;
            // An existing file is deleted and created again, so each write replaces the whole
            // record and never appends.
            if (!f.exists()) {
                f.createNewFile();
            } else {
                f.delete();
                f.createNewFile();
            }
            fw = new FileWriter(f);
            bw = new BufferedWriter(fw);
            // The JSON text goes through DesCipher with the fixed key before it reaches disk.
            // readRecords applies the other DesCipher call with the same key when it reads the
            // file back.
            bw.write(DesCipher.decryptString(str,
                    "RECORD_KEY_PLACEHOLDER"));
            bw.close();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds one to the counter stored under totalPopTimes plus userName, starting from 0 when the
     * key is missing, so a stored 2 becomes 3. The file is read twice, once through
     * getTotalPopTimes and once here, and then rewritten in full.
     */
    public static void incrementTotalPopTimes(String userName) {
        int totalPopTimes = getTotalPopTimes(userName);
        String readRecords = readRecords();

        try {
            JSONObject jSONObject = new JSONObject(readRecords);

            jSONObject.remove("totalPopTimes" + userName);
            jSONObject.put("totalPopTimes" + userName, totalPopTimes + 1);
            writeRecords(jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 只保留共享参数，清除按用户记录的弹窗次数
     */
    public static void trimRecords(){
        // Rewrites the file with only the five shared keys and drops every per-user and per-order
        // counter. JSONObject.get throws if any of the five is missing, and the catch then leaves
        // the file as it was.
        String readRecords = readRecords();

        if(!StringUtils.isEmpty(readRecords, false)){

            try{
                JSONObject readJsonRecored = new JSONObject(readRecords);
                JSONObject initJsonFile = new JSONObject();
                //添加共享参数
                //登录当天弹窗总次数
                initJsonFile.put("loginDayPopNum",
                        readJsonRecored.get("loginDayPopNum"));
                //充值当天弹窗次数
                initJsonFile.put("payDayPopNum",
                        readJsonRecored.get("payDayPopNum"));
                //所有弹窗总次数
                initJsonFile.put("totalPopNum",
                        readJsonRecored.get("totalPopNum"));
                //弹窗结束时间
                initJsonFile.put("popEndTime",
                        readJsonRecored.get("popEndTime"));
                //弹窗开始时间
                initJsonFile.put("popStartTime",
                        readJsonRecored.get("popStartTime"));

                writeRecords(initJsonFile.toString());
            }catch(Exception e){
                //记录格式有误时忽略
            }
        }
    }

    /**
     * 初始化记录信息
     * 
     */
    public static void initRecords() {

        try {
            File usercenterFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/usercenter");

            if (!usercenterFile.exists()) {
                usercenterFile.mkdirs();
            }

            File f = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/usercenter/RealNameAuthTimes.txt");

            // An existing file is left as it is, so this call never resets counters that are
            // already stored.
            if (f.exists()) {

                Logger.trace("realNameAuth recode file is existed ~~~~！！！！");


            } else {

                // Defaults are 5 popups in all, 2 on a pay day, 2 on a login day, and a time
                // window from 0 to 0.
                JSONObject initJsonFile = new JSONObject();
                // 所有弹窗总次数
                initJsonFile.put("totalPopNum",
                        5);
                // 充值当天弹窗次数
                initJsonFile.put("payDayPopNum",
                        2);
                // 登录当天弹窗总次数
                initJsonFile.put("loginDayPopNum",
                        2);
                // 弹窗开始时间
                initJsonFile.put("popStartTime", 0L);
                // 弹窗结束时间
                initJsonFile.put("popEndTime", 0L);

                writeRecords(initJsonFile.toString());
            }
        } catch (Exception e) {

            e.printStackTrace();

        }


    }

}
