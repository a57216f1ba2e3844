/*
 * Holds a notice page and a response; run reads the response code and does nothing else.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.NoticePage;

public final class NoticeTask implements Runnable {
    final NoticePage page;
    private final OperationLogRequest2 response;

    public NoticeTask(NoticePage page, OperationLogRequest2 response) {
        this.page = page;
        this.response = response;
    }

    @Override
    public final void run() {
        response.getCode();
    }
}
