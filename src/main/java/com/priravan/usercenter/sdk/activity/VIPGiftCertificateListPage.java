/*
 * Lists VIP gift certificates. PageLoader fetches the first page of 20 through CouponListRequest2
 * and builds a ListView with transparent 12dp gaps between items inside a padded container.
 * createView also shows a "我的礼券" action in the action bar, which opens CertificateListPage. The
 * action bar uses its own certificate background.
 */
package com.priravan.usercenter.sdk.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Certificate;
import unnamed.CouponListAdapter;
import unnamed.CouponListRequest2;
import unnamed.PageLoader;

public class VIPGiftCertificateListPage extends ActionBarPage {
    /**
     * Starts as an empty list and is replaced by the request's data, which may be null.
     */
    List<Certificate> certificates = new ArrayList<Certificate>();
    @Override
    public View createContentView() {
        PageLoader pageLoader = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View param) {
                CouponListRequest2 couponListRequest = new CouponListRequest2(getMainActivityProxy(), 1, 20);
                int result = couponListRequest.execute();
                if (result == 200) {
                    // loadData reports data only for a non-empty list.
                    certificates = (List<Certificate>) couponListRequest.getData();
                    return certificates != null && certificates.size() > 0;
                }
                return false;
            }

            @Override
            public View createView() {
                LinearLayout verticalLayout = new LinearLayout(getApplicationContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 12dp margin on all four sides of the list.
                layoutParams.setMargins(dip2px(12), dip2px(12), dip2px(12), dip2px(12));
                ListView emptyView = new ListView(getApplicationContext());
                // The action bar text is configured when the content view is built, not at page
                // creation.
                functionText.setVisibility(View.VISIBLE);
                functionText.setText("我的礼券");
                functionText.setOnClickListener(VIPGiftCertificateListPage.this);
                CouponListAdapter couponListAdapter = new CouponListAdapter(getMainActivityProxy(), certificates, emptyView);
                emptyView.setAdapter(couponListAdapter);
                emptyView.setOnItemClickListener(couponListAdapter);
                emptyView.setFastScrollEnabled(false);
                emptyView.setVerticalScrollBarEnabled(false);
                // 0x00FFFFFF has zero alpha, so the dividers are invisible 12dp gaps. The
                // transparent selector below hides the press highlight in the same way.
                emptyView.setDivider(new ColorDrawable(0x00FFFFFF));
                emptyView.setDividerHeight(dip2px(12));
                emptyView.setCacheColorHint(0);
                emptyView.setSelector(new ColorDrawable(0x00FFFFFF));
                verticalLayout.addView(emptyView, layoutParams);
                return verticalLayout;
            }
        };
        pageLoader.load();
        return pageLoader;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == functionText) {
            startPage(CertificateListPage.class, null);
            // After opening the certificate page, the main activity proxy updates its pop window.
            getMainActivityProxy().updatePopWindow();
        }
    }
    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg_cer);
    }
    @Override
    public String getPageTitle() {
        return "会员礼券";
    }
}
