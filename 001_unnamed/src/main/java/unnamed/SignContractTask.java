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
        // Only a 200 code opens the page. Any other code leaves the loading dialog as it is.
        if (this.response.getCode() == 200) {
            // The result is the URL of the signing page, opened in the browser
            Uri uri = Uri.parse((String) this.response.getResult());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.page.getActivity().startActivity(intent);
            this.page.dismissLoadingDialog();
        } else if (StringUtils.isEmpty(this.response.getMessage(), false)) {
            this.page.showToastSafe("签约失败");
        }
    }
}
