/*
 * Runs a GetEmailCodeRequest off the main thread with a CertificateDetail's icon and link, and
 * stores the request result as that detail's label. Back on the main thread, status 200 gives
 * progress 10 of 60 to every listener of the owning UpdateController. Any other status except -1
 * shows the request message as a toast.
 */
package unnamed;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 通过邮箱发起请求，成功后通知监听者
 *
 */
public final class SecondaryUpdateTask extends AsyncTask<Void, Void, Object[]> {

    private final MainActivityProxy         proxy;
    private final CertificateDetail info;
    final         UpdateController owner;

    public SecondaryUpdateTask(UpdateController owner, MainActivityProxy proxy, CertificateDetail info) {
        super();
        this.owner = owner;
        this.proxy = proxy;
        this.info = info;
    }

    @Override
    protected final Object[] doInBackground(Void... args) {
        GetEmailCodeRequest req = new GetEmailCodeRequest(proxy, info.getIcon(), info.getLink());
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
                listener.onProgress(10, 60);
            }
        } else if (status != -1) {
            proxy.showToastSafe(message);
        }
    }
}
