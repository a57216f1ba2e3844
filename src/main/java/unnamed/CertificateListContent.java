/*
 * PageLoader for the history certificate list. loadData asks the page to load its history set, and
 * createView inflates the shared certificate list layout and wires a CertificateListAdapter into
 * the history ListView. The page owns the list view and the adapter. createView stores each on the
 * page first and then configures the list through the page's getters, so the setter calls have to
 * come before the getter calls.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public final class CertificateListContent extends PageLoader {

    final CertificateListPage page;

    public CertificateListContent(final CertificateListPage page, MainActivityProxy mainActivity) {
        super(mainActivity);
        this.page = page;
    }

    @Override
    public final boolean loadData() {
        // Type 1 loads with code 2 and any other type with code 4. createView maps the template id
        // the same way, so the two must change together.
        return CertificateListPage.getType(page) == 1? CertificateListPage.loadData(page, 2) : CertificateListPage.loadData(page, 4);
    }

    @Override
    public final View createView() {
        int templateId = CertificateListPage.getType(page) == 1 ? 2 : 4;
        View view = page.inflate(R.layout.certificatelist);

        // The list view is found by tag, not by id.
        CertificateListPage.setHistoryListView(page, (ListView) view
                                        .findViewWithTag("azplg_certificatelist_certificate"));
        // The adapter receives the history coupons, price, selected id and certificate price as
        // the page holds them when the view is created.
        CertificateListPage.setHistoryLoader(page, 
                                      new CertificateListAdapter(
                                              page.getProxy(), page, templateId,
                                              CertificateListPage.getHistoryCoupons(page),
                                              CertificateListPage.getHistoryListView(page),
                                              CertificateListPage.getPrice(page),
                                              CertificateListPage.getSelectedId(page),
                                              CertificateListPage.getCerPrice(page) ));

        // The same adapter instance supplies the rows and handles item clicks.
        CertificateListPage.getHistoryListView(page).setAdapter(CertificateListPage.getHistoryLoader(page));
        CertificateListPage.getHistoryListView(page).setOnItemClickListener(CertificateListPage.getHistoryLoader(page));
        CertificateListPage.getHistoryListView(page).setFastScrollEnabled(false);
        CertificateListPage.getHistoryListView(page).setVerticalScrollBarEnabled(false);
        // The fully transparent divider and selector keep 12dp gaps between rows, with no visible
        // line and no press highlight.
        CertificateListPage.getHistoryListView(page).setDivider(new ColorDrawable(0x00ffffff));
        CertificateListPage.getHistoryListView(page).setDividerHeight(page.dip2px(12.0F));
        CertificateListPage.getHistoryListView(page).setCacheColorHint(0);
        CertificateListPage.getHistoryListView(page).setSelector(new ColorDrawable(0x00ffffff));

        return view;
    }

}
