/*
 * Periodic timer task that first syncs messages through NoticeManager. Then, while the proxy has a
 * floating widget and FloatingTextLink is not shown, it requests new notices. It passes the first
 * notice's contentId to the proxy's updatePopState.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TimerTask;

final class MessagePollTask extends TimerTask {
    private final MainActivityProxy proxy;

    MessagePollTask(MainActivityProxy mainActivityProxy) {
        this.proxy = mainActivityProxy;
    }

    public final void run() {
        NoticeManager.syncMessages(this.proxy);
        if (this.proxy.getFloatingWidget() != null && !FloatingTextLink.isShown()) {
            NoticeListAfterSignRequest noticeListAfterSignRequest = new NoticeListAfterSignRequest(this.proxy, NoticeListAfterSignRequest.SHOW_TYPE_NEW);
            // Only a return of 200 is parsed; any other code leaves the pop state untouched.
            if (noticeListAfterSignRequest.execute() == 200) {
                JSONObject jSONObject = (JSONObject) noticeListAfterSignRequest.getResult();
                try {
                    // feedbackList holds a JSON array encoded as a string. Parse errors are logged
                    // and do not escape run, so they cannot stop the timer thread.
                    JSONArray jSONArray = new JSONArray(jSONObject.optString("feedbackList"));
                    if (jSONArray.length() != 0) {
                        this.proxy.updatePopState(new JSONObject(jSONArray.getString(0)).optLong("contentId"));
                    }
                } catch (Exception e) {
                    Logger.b(e);
                }
            }
        }
    }
}
