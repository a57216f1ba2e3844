package unnamed;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

final class SubmitTask extends AsyncTask {
    final DownloadTracker       owner;
    private final MainActivityProxy proxy;
    private final PayParams        data;

    SubmitTask(DownloadTracker owner, MainActivityProxy proxy, PayParams status) {
        this.owner = owner;
        this.proxy = proxy;
        this.data = status;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SmsCodeRequest job = new SmsCodeRequest(this.proxy, this.data.account, this.data.phone,
                this.data.type);
        int code = job.execute();
        this.data.result = (String) job.getResult();
        return new Object[] { code, job.getMessage() };
    }

    @Override
    protected final void onPostExecute(Object result) {
        Object[] job = (Object[]) result;
        Integer code = (Integer) job[0];
        String msg = (String) job[1];
        if (code == 200) { // 请求成功
            for (Object listener : owner.listeners) {
                ((ProgressListener) listener).onProgress(1, 60);
            }
        } else if (code != -1) {
            proxy.showToastSafe(msg);
        }
    }
}
