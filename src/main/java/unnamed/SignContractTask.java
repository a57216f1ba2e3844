package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.priravan.usercenter.sdk.activity.MmChangePage;

public final class SignContractTask implements Runnable {
    final MmChangePage page;
    private final AgreementSignRequest response;

    public SignContractTask(MmChangePage page, AgreementSignRequest response) {
        this.page = page;
        this.response = response;
    }

    @Override
    public final void run() {
        // Only a 200 code opens the page. Any other code shows the message, or "签约失败" when it
        // is empty. Both close the loading dialog.
        if (this.response.getCode() == 200) {
            // The result is the URL of the signing page, opened in the browser
            Uri uri = Uri.parse((String) this.response.getResult());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.page.getActivity().startActivity(intent);
            this.page.dismissLoadingDialog();
        } else {
            this.page.showToastSafe(StringUtils.isEmpty(this.response.getMessage(), false) ? "签约失败" : this.response.getMessage());
            this.page.dismissLoadingDialog();
        }
    }
}
