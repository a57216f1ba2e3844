/*
 * Background task started by UpdateController.startUpdate. It sends a GetCodeRequest built from
 * the detail's header, body and link, and saves the request result as the detail's label. On the
 * main thread, status 200 gives progress 1 of 60 to every listener, and any other status except -1
 * shows the message as a toast.
 */
package unnamed;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

final class UpdateTask extends AsyncTask<Void, Void, Object[]> {

    private final CertificateDetail            info;
    private final MainActivityProxy         proxy;
    final         UpdateController owner;

    UpdateTask(UpdateController owner, MainActivityProxy proxy, CertificateDetail info) {
        super();
        this.owner = owner;
        this.proxy = proxy;
        this.info = info;
    }

    @Override
    protected final Object[] doInBackground(Void... args) {
        GetCodeRequest req = new GetCodeRequest(proxy, info.getHeader(), info.getBody(), info.getLink());
        int status = req.execute();
        info.setLabel((String) req.getResult());
        return new Object[] {status, req.getMessage()};
    }

    @Override
    protected final void onPostExecute(Object[] args) {
        Integer status = (Integer) args[0];
        String message = (String) args[1];
        if (status == 200) {
            //通知回调
            for (ProgressListener listener : owner.listeners) {
                listener.onProgress(1, 60);

            }
        } else if (status != -1) {
            proxy.showToastSafe(message);
        }
    }
}
