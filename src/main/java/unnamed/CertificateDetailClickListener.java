/*
 * Click handler that opens the certificate detail web page once the network is up and the page's
 * available data has a content URL; otherwise it shows a toast and stays put.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.WebCertificateDetailPage;

public final class CertificateDetailClickListener implements View.OnClickListener {

    final CertificateListPage page;

    public CertificateDetailClickListener(CertificateListPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // When the network is unavailable the toast text is empty and nothing else happens.
        if (SystemInfo.isNetworkUnavailable(page.getApplicationContext())) {
            page.showToastSafe("");
        } else if (CertificateListPage.getAvailableData(page) == null
                || TextUtils.isEmpty(CertificateListPage.getAvailableData(page).contentUrl)) {
            page.showToastSafe("初始化中，请稍后再试");
        } else {
            // The stat is reported only after both checks pass. The intent carries the content URL
            // and the page's type under pay_type.
            StatCodes.reportStat(page.getProxy(), StatCodes.eventCode106_101);
            Intent intent = new Intent();
            intent.putExtra("content_url", CertificateListPage.getAvailableData(page).contentUrl);
            intent.putExtra("pay_type", CertificateListPage.getType(page));
            page.startPage(WebCertificateDetailPage.class, intent);
        }
    }
}
