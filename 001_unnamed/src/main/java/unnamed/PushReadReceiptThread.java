package unnamed;

import android.content.Context;

/**
 * Sends a read receipt for one push on this thread, then writes the stored item's new state.
 */
final class PushReadReceiptThread extends Thread {
    private final Context context;
    private final int pid;
    final PushManager outer;

    PushReadReceiptThread(PushManager pushManager, Context context, int i) {
        this.outer = pushManager;
        this.context = context;
        this.pid = i;
    }

    @Override
    public final void run() {
        PushDatabase helper = PushDatabase.getInstance(this.context);
        DownloadTaskInfo item = helper.getApiRecord(this.pid, 13);
        Logger.log("onClickPush pid= " + this.pid + ", item= " + item);
        // Only an enabled item with readState 0 is reported. The update afterwards writes 1, so a
        // repeat click sends nothing.
        if (item != null && item.isEnabled() && item.getCount() == 0) {
            String sn = this.outer.getSn(this.context);
            String baseUrl = "https://push.example/push?act=have_read&a=b";
            // baseUrl already contains '?', so every appended parameter is joined with '&'.
            StringBuilder append = new StringBuilder(baseUrl).append(baseUrl.contains("?") ? "&sid=" : "?sid=").append(this.outer.sid)
                    .append("&uid=").append(this.outer.uid).append("&pid=").append(this.pid).append("&imei=").append(this.outer.imei).
                    append("&imsi=").append(this.outer.imsi).append("&mac=").append(this.outer.mac).append("&sdk_int=").append(this.outer.sdkInt)
                    .append("&model=").append(this.outer.model).append("&pkg=").append(this.outer.pkgName).append("&platform=").append(this.outer.platform)
                    .append("&sn=").append(sn).append("&vr=2").append("&anzhi_sdk_vr=").append(PluginParams.pluginVersionCode)
                    .append("&platform=").append(this.outer.platform);
            String url = append.toString();
            new PushHttpClient(this.context).request(url);
            helper.updateApiDelState(this.pid, 1, 13);
        }
    }
}
