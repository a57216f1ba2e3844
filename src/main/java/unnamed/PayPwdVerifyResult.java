/*
 * Executes the phone-and-password validation request. On 200 it opens SetPayPasswordPage with the
 * pay-password type and a validation token. On any other status except -1 it shows the response
 * message.
 */
package unnamed;

import android.content.Intent;

import com.priravan.usercenter.sdk.activity.CheckTelPage;
import com.priravan.usercenter.sdk.activity.SetPayPasswordPage;

public final class PayPwdVerifyResult implements Runnable {
    final CheckTelPage page;
    private final ValidateTelAndPwdRequest response;

    public PayPwdVerifyResult(CheckTelPage checktelpage, ValidateTelAndPwdRequest validateteland) {
        page = checktelpage;
        response = validateteland;
    }

    public final void run() {
        int status = response.execute();
        if (status == 200) {
            Intent intent = new Intent();
            intent.putExtra("paypwdType", CheckTelPage.getPaypwdType(page));
            // The token is the tag of the page's own request, not of the response executed here.
            intent.putExtra("VALIDATETOKEN", CheckTelPage.getRequest(page).getTag());
            // Message 1 with value 0 is posted before the next page opens and the input closes.
            page.postMessage(1, Integer.valueOf(0));
            page.startPage(SetPayPasswordPage.class, intent);
            page.closeInput();
        } else if (status != -1){
            page.showToastSafe(response.getMessage());
        }
    }
}
