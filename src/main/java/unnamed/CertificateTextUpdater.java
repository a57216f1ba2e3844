/*
 * Runnable that sets the page's history text. For type 1 the text is the history data count
 * followed by a closing parenthesis; for any other type it is an empty string.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.CertificateListPage;

public final class CertificateTextUpdater implements Runnable {

    final CertificateListPage page;

    public CertificateTextUpdater(CertificateListPage page) {
        this.page = page;
    }

    public void run() {
        // The type 1 branch dereferences getHistoryData(page), so history data must be loaded
        // before this runs.
        if (CertificateListPage.getType(page) == 1) {
            page.updateHistoryText(new StringBuilder().append("")
                            .append(CertificateListPage.getHistoryData(page).count).append(")")
                            .toString());
        } else {
            page.updateHistoryText("");
        }
    }

}
