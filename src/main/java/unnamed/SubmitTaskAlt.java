/*
 * Follows the same flow as SubmitTask, but sends an EmailCodeRequest built from the
 * CertificateDetail's icon and link. On success it passes 10 instead of 1 as the first onProgress
 * argument.
 */
package unnamed;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public final class SubmitTaskAlt extends AsyncTask
{
    final DownloadTracker       owner;
    private final MainActivityProxy proxy;
    private final CertificateDetail data;

    public SubmitTaskAlt(DownloadTracker owner, MainActivityProxy proxy, CertificateDetail status)
    {
        this.owner = owner;
        this.proxy = proxy;
        this.data = status;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        EmailCodeRequest job = new EmailCodeRequest(this.proxy, this.data.getIcon(), this.data.getLink());
        int code = job.execute();
        // The request's result replaces the label on the shared CertificateDetail before the main
        // thread sees the outcome.
        this.data.setLabel((String) job.getResult());
        return new Object[] { code, job.getMessage() };
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Object[] job = (Object[]) result;
        Integer code = (Integer) job[0];
        String msg = (String) job[1];
        if (code == 200)
        { // 请求成功
            for (Object listener : owner.listeners)
            {
                ((ProgressListener) listener).onProgress(10, 60);
            }
        }
        else if (code != -1)
        {
            // Codes other than 200 and -1 show the message as a toast; -1 stays silent.
            proxy.showToastSafe(msg);
        }
    }
}
