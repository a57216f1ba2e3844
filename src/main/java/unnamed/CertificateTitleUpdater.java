/*
 * Runnable that turns the page's usable result code into a string and passes it to the page's
 * getPrefixedKey.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.CertificateListPage;

public final class CertificateTitleUpdater implements Runnable {

    final CertificateListPage page;

    public CertificateTitleUpdater(CertificateListPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // Appending an empty string only converts the result code to text.
        page.getPrefixedKey(new StringBuilder().append(
                        CertificateListPage.getUsableResult(page).getResultCode()).append("")
                        .toString());
    }
}
