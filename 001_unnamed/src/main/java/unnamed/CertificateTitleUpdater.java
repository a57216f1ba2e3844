package unnamed;

import com.priravan.usercenter.sdk.activity.CertificateListPage;

public final class CertificateTitleUpdater implements Runnable {

    final CertificateListPage page;

    public CertificateTitleUpdater(CertificateListPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        page.buildPrefixedKey(new StringBuilder().append(
                        CertificateListPage.getAvailableData(page).count).append("")
                        .toString());
    }
}
