/*
 * Runs a report request for the pay page when executed and ignores whatever status or result it
 * returns.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PayPage;

public final class PayPageCloseTask implements Runnable
{
    final PayPage page;
    private final ReportResultRequest task;

    public PayPageCloseTask(PayPage paramPayPage, ReportResultRequest paramCloseableTask)
    {
        page = paramPayPage;
        this.task = paramCloseableTask;
    }

    @Override
    public final void run()
    {
        this.task.execute();
    }
}
