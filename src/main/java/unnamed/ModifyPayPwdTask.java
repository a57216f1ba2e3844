/*
 * Applies a pay-password change response to its page. Code 200 closes input, shows the message and
 * finishes the page; -1 does nothing; every other code only shows the message.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.ModifyPayPwdPage;

public final class ModifyPayPwdTask implements Runnable {
    final ModifyPayPwdPage page;
    private final ModifyPayPwdRequest response;

    public ModifyPayPwdTask(ModifyPayPwdPage page, ModifyPayPwdRequest response) {
        this.page = page;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (response.getCode()) {
            case 200:
                page.closeInput();
                page.showToastSafe(response.getMessage());
                page.finishPage();
                return;
            case -1:
                return;
            default:
                page.showToastSafe(response.getMessage());
        }
    }
}
