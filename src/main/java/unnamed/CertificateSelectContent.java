/*
 * PageLoader for the selectable certificate list. loadData loads code 1 for type 1 and code 3
 * otherwise. For types other than 1, createView first marks the current user's not-yet-shown
 * certificate ball rows as shown in the local database. It then inflates the list layout and
 * stores the list view, confirm button, adapter and title layout on the page. Finally it wires the
 * single adapter to both the button and the list.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.CertificateListPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.Iterator;
import java.util.List;

public final class CertificateSelectContent extends PageLoader {

    final CertificateListPage page;

    public CertificateSelectContent(final CertificateListPage page, MainActivityProxy mainActivity) {
        super(mainActivity);
        this.page = page;
    }

    @Override
    public final boolean loadData() {
        // Codes 1 and 3 pair with template ids 1 and 3 in createView. The history loader uses 2
        // and 4.
        return CertificateListPage.getType(page) == 1? CertificateListPage.loadData(page, 1) : CertificateListPage.loadData(page, 3);
    }

    @Override
    public final View createView() {
        int templateId;
        if (CertificateListPage.getType(page) == 1) {
            templateId = 1;
        } else {
            templateId = 3;

            // 去掉账户中心显示的未读证物消息
            List ledou_list = CertificateBallShowDao.getInstance(
                    page.getApplicationContext()).query("is_show_off='0' AND p_id="
                                    + DatabaseUtils.sqlEscapeString(String.valueOf(
                                            PrefsStore.getInstance(page.getApplicationContext()).getUserInfo().userId)),
                            null, null, null);
            // A null or empty result skips the update loop.
            if (ledou_list != null && ledou_list.size() > 0) {
                CertificateBallShowInfo item;
                // The for header's update part runs after the body. So each item is first flagged
                // isShowOff and then written back, matched on its escaped message id.
                for (Iterator it = ledou_list.iterator(); it.hasNext(); CertificateBallShowDao
                        .getInstance(page.getApplicationContext()).update(item,
                                "message_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.messageId)))) {
                    item = (CertificateBallShowInfo) it.next();
                    item.isShowOff = true;
                }
            }
        }
        View view = page.inflate(R.layout.certificatelist);

        CertificateListPage.setAvailableListView(page, (ListView) view
                .findViewWithTag("azplg_certificatelist_certificate"));
        // The confirm button gets the shared blue style before page.disableButton is called.
        CertificateListPage.setActionButton(page, (Button) view
                .findViewWithTag("azplg_certificatelist_cer_sure"));
        ViewStyles.applyBlueButton(CertificateListPage.getActionButton(page), page);
        page.disableButton();

        CertificateListPage.setAvailableLoader(page, 
                                new CertificateListAdapter(
                                                    page.getProxy(), page, templateId,
                                                    CertificateListPage.getCoupons(page),
                                                    CertificateListPage.getAvailableListView(page),
                                                    CertificateListPage.getPrice(page),
                                                    CertificateListPage.getSelectedId(page),
                                                    CertificateListPage.getCerPrice(page)));

        // The title layout is stored as the page's empty layout and given the grey service
        // background.
        CertificateListPage.setEmptyLayout(page, (LinearLayout) view
                                        .findViewWithTag("azplg_certificatelist_ll_certitle"));
        CertificateListPage.getEmptyLayout(page)
                .setBackgroundDrawable(page.getDrawable(R.drawable.bg_service_grey));

        // Only type 1 forces the button and the title layout visible (0 is View.VISIBLE). Other
        // types keep whatever visibility the layout declares.
        if (CertificateListPage.getType(page) == 1) {
            CertificateListPage.getActionButton(page).setVisibility(0);
            CertificateListPage.getEmptyLayout(page).setVisibility(0);
        }

        // One adapter instance handles the button click, supplies the rows and handles row clicks.
        CertificateListPage.getActionButton(page).setOnClickListener(CertificateListPage.getAvailableLoader(page));
        CertificateListPage.getAvailableListView(page).setAdapter(CertificateListPage.getAvailableLoader(page));
        CertificateListPage.getAvailableListView(page).setOnItemClickListener(CertificateListPage.getAvailableLoader(page));
        CertificateListPage.getAvailableListView(page).setFastScrollEnabled(false);
        CertificateListPage.getAvailableListView(page).setVerticalScrollBarEnabled(false);
        // A transparent divider and selector give plain 12dp gaps between rows.
        CertificateListPage.getAvailableListView(page).setDivider(new ColorDrawable(
                0x00ffffff));
        CertificateListPage.getAvailableListView(page).setDividerHeight(page.dip2px(12.0F));
        CertificateListPage.getAvailableListView(page).setCacheColorHint(0);
        CertificateListPage.getAvailableListView(page).setSelector(new ColorDrawable(
                0x00ffffff));

        return view;
    }

}
