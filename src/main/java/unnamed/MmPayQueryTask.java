/*
 * Runnable that executes a ReportResultRequest and ignores its status and result; the page
 * reference is stored but not read here.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.PayPage;

public final class MmPayQueryTask implements Runnable {

    final PayPage page;

    private final ReportResultRequest request;

    public MmPayQueryTask(PayPage ownerPage, ReportResultRequest request) {
        this.page = ownerPage;
        this.request = request;
    }

    @Override
    public final void run() {
        // 仅执行请求，结果不做处理
        this.request.execute();
    }
}
