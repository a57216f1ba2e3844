/*
 * Reacts to content changes by reading the newest unread inbox SMS from a sender whose address
 * starts with 106. If that message contains a fixed keyword and one of two known prefixes followed
 * by six digits, it writes those digits into the given EditText. On API 23 and above it first
 * checks READ_SMS through the activity and stops if the permission is not granted. Every exception
 * is logged and swallowed, so a failed read leaves the input unchanged.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听器 自动读取验证码
 * 
 */
public class SmsCodeObserver extends ContentObserver
{
    private Activity activity = null;

    private String lastCode = "";

    private EditText codeInput = null;

    /**
     * onChange runs on this handler's thread, and it writes to codeInput from there.
     */
    public SmsCodeObserver(Activity activity, Handler handler, EditText codeInput)
    {
        super(handler);
        this.activity = activity;
        this.codeInput = codeInput;
    }

    /**
     * 重写onChange，只要有信息变化时，就会调用
     */
    @Override
    @SuppressWarnings({ "deprecation", "rawtypes" })
    public void onChange(boolean selfChange)
    {
        try
        {
            super.onChange(selfChange);
            Logger.verbose("------SDK_INT----" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= 23)
            {
                try
                {
                    Class clazz = activity.getClass();
                    // checkSelfPermission is found by reflection at run time; any failure in the
                    // lookup or the call returns without reading messages.
                    Method method = clazz.getMethod("checkSelfPermission", new Class[] { String.class });
                    Object retObj = method.invoke(activity, Manifest.permission.READ_SMS);
                    int permission = (Integer) retObj;
                    Logger.verbose("------checkSelfPermission----" + permission);
                    if (permission != PackageManager.PERMISSION_GRANTED)
                        return;
                }
                catch (Exception e)
                {
                    return;
                }
            }

            // Selects unread messages (read = 0) from addresses matching the LIKE pattern '106%',
            // newest first, so the first row is the latest match.
            Cursor cur = activity.managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "body", "read" }, "address like '106%' and read=?", new String[] { "0" }, // "0"表示未读
                    "date desc");
            if (null != cur)
            {
                cur.moveToFirst();// 读取第一条短信记录
                if (cur.moveToFirst())
                {
                    // 获取短信内容(body)
                    String body = cur.getString(cur.getColumnIndex("body"));
                    if (!body.contains("云帆"))
                    {
                        return;
                    }
                    // Each pair holds a literal prefix and the code pattern; the two prefixes
                    // differ in their colon, full-width in one and ASCII in the other.
                    String patts[][] = { { "验证码是：", "\\d{6}" }, { "验证码为:", "\\d{6}" } };
                    for (int i = 0; i < patts.length; i++)
                    {
                        Pattern p = Pattern.compile(patts[i][0] + patts[i][1]);
                        Matcher m = p.matcher(body);
                        if (m.find())
                        {
                            // Example: for a body containing 验证码是：123456, tmpCode is the prefix
                            // plus 123456 and the second match extracts 123456; a longer run of
                            // digits yields only its first six.
                            String tmpCode = m.group();

                            Pattern p2 = Pattern.compile(patts[i][1]);
                            Matcher m2 = p2.matcher(tmpCode);
                            if (m2.find())
                            {
                                String code = m2.group();
                                codeInput.setText(code);
                                // Stops at the first pair that yields a code, so the first prefix
                                // wins when both appear.
                                break;
                            }
                        }
                    }
                }
            }

            // managedQuery hands the cursor to the activity to manage, and this code closes it
            // itself only below API 14.
            if (Build.VERSION.SDK_INT < 14)
            {
                cur.close();
            }

        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

}
