/*
 * Background thread that reports a push as read. It looks up the record for pid with type 13 in
 * PushDatabase. Only when that record exists, is enabled and has count 0 does it build a have_read
 * URL from the PushManager's account and device fields. It then sends the URL through
 * PushHttpClient and sets the record's state to 1.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class PushReadReceiptThread extends Thread {
    private final Context context;
    private final int pid;
    final PushManager outer;

    PushReadReceiptThread(PushManager pushManager, Context context, int i) {
        this.outer = pushManager;
        this.context = context;
        this.pid = i;
    }

    /**
     * Encodes the value's string form as UTF-8 URL text; a null value becomes the text "null". If
     * the charset were unsupported, the raw string is returned.
     */
    private static String enc(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public final void run() {
        PushDatabase helper = PushDatabase.getInstance(this.context);
        DownloadTaskInfo item = helper.getApiRecord(this.pid, 13);
        Logger.log("onClickPush pid= " + this.pid + ", item= " + item);
        // Any of the three checks failing ends the thread without a request or a database change.
        if (item != null && item.isEnabled() && item.getCount() == 0) {
            String sn = this.outer.getSn(this.context);
            String baseUrl = "https://push.example/push?act=have_read&a=b";
            // baseUrl already contains "?", so sid is joined with "&". Each value except pid and
            // model goes through enc, and platform is appended twice.
            StringBuilder append = new StringBuilder(baseUrl).append(baseUrl.contains("?") ? "&sid=" : "?sid=").append(enc(this.outer.sid))
                    .append("&uid=").append(enc(this.outer.uid)).append("&pid=").append(this.pid).append("&imei=").append(enc(this.outer.imei)).
                    append("&imsi=").append(enc(this.outer.imsi)).append("&mac=").append(enc(this.outer.mac)).append("&sdk_int=").append(enc(this.outer.sdkInt))
                    .append("&model=").append(this.outer.model).append("&pkg=").append(enc(this.outer.pkgName)).append("&platform=").append(enc(this.outer.platform))
                    .append("&sn=").append(enc(sn)).append("&vr=2").append("&anzhi_sdk_vr=").append(enc(PluginParams.pluginVersionCode))
                    .append("&platform=").append(enc(this.outer.platform));
            String url = append.toString();
            new PushHttpClient(this.context).request(url);
            // State 1 is written right after request returns; this code reads no result from
            // request.
            helper.updateApiDelState(this.pid, 1, 13);
        }
    }
}
