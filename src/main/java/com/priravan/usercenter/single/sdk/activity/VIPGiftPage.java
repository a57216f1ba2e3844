/*
 * Shows a sectioned list of gift bags inside a PageLoader, whose loadData calls loadGiftBags.
 * loadGiftBags fills giftGroups with up to 20 bags: a claimable section first, then a second
 * section that fills the remaining slots. createView builds the list view, registers the page with
 * GiftManager and binds a GiftListAdapter over giftGroups; onPageDestory unregisters the page and
 * releases the adapter. A page result with request code 100 clears giftGroups and reloads through
 * the loader, and gift-change callbacks refresh the adapter through post.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.single.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLoader;
import unnamed.RefreshListView;
import unnamed.GiftListAdapter;
import unnamed.GiftManager;
import unnamed.Section;
import unnamed.GiftListRequest;

public class VIPGiftPage extends ActionBarPage implements GiftManager.GiftListener {

    /**
     * Replaced on each getMarginForOrientation call; the previous adapter is released first.
     */
    private GiftListAdapter giftAdapter;

    private PageLoader giftListLoader;

    private RefreshListView giftListView;

    private RelativeLayout rootLayout2;

    // loads the claimable gift bags first and fills up to 20 entries with further ones
    private boolean loadGiftBags() {
        // Becomes false only when neither request produced any bags, since giftGroups is then null
        // or empty.
        boolean flag = true;

        // The number of claimable bags, which sets how many further bags are requested. With 12
        // claimable, the second request asks for 8.
        int k = 0;
        GiftListRequest vipbagInfoLoader = new GiftListRequest(getMainActivityProxy(),
                getActivity().getPackageName(), 0, 20, 1);
        int errcode = vipbagInfoLoader.execute();
        if (errcode == 200) {
            List<GiftbagInfo> vipgiftList = (List<GiftbagInfo>) vipbagInfoLoader.getGiftList();
            if (vipgiftList != null && vipgiftList.size() > 0) {

                k = vipgiftList.size();
                // A non-empty first result starts a fresh section list. The claimable section is
                // always index 0 of that list.
                giftGroups = new ArrayList<Section<GiftbagInfo>>();
                Section<GiftbagInfo> vipItem = new Section<GiftbagInfo>(0, "可领礼包",
                        vipgiftList);
                giftGroups.add(vipItem);
                // Twenty or more claimable bags fill the page, so the second request is skipped.
                if (k >= 20) {
                    return true;
                }
            }
        }

        GiftListRequest giftbagInfoLoader = new GiftListRequest(getMainActivityProxy(),
                getActivity().getPackageName(), 0, 20 - k, 2);
        errcode = giftbagInfoLoader.execute();
        if (errcode == 200) {
            List<GiftbagInfo> giftInfoList = (List<GiftbagInfo>) giftbagInfoLoader.getGiftList();
            if (giftInfoList != null && giftInfoList.size() > 0) {
                // Created here only when the first request added no section, so this section can
                // become the only one.
                if (giftGroups == null) {
                    giftGroups = new ArrayList<Section<GiftbagInfo>>();
                }
                Section<GiftbagInfo> myItem = new Section<GiftbagInfo>(1, "更多礼包",
                        giftInfoList);
                giftGroups.add(myItem);
            }
        }

        if (giftGroups == null || giftGroups.size() <= 0) {
            flag = false;
        }
        return flag;
    }

    private List<Section<GiftbagInfo>> giftGroups;

    @Override
    public View getContentView() {

        rootLayout2 = new RelativeLayout(getActivity());

        giftListLoader = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View footView) {
                return VIPGiftPage.this.loadGiftBags();
            }

            @Override
            public View createView() {
                // Registration happens each time createView runs; the matching removal is in
                // onPageDestory.
                GiftManager.getInstance().addListener(VIPGiftPage.this);
                View view = VIPGiftPage.this.inflate(R.layout.allgiftbag_layout);

                LinearLayout lin = (LinearLayout) view
                        .findViewById(R.id.ll_gift);
                // Pull-to-refresh is disabled, the cache color hint is 0 and dividers are 1 pixel
                // tall with the divider_shape drawable.
                giftListView = new RefreshListView(VIPGiftPage.this);
                giftListView.setRefreshEnabled(false);
                giftListView.setCacheColorHint(0);
                giftListView.setSelector(VIPGiftPage.this.getDrawable(
                        R.drawable.bg_account_list));
                giftListView.setDivider(VIPGiftPage.this.getDrawable(
                        R.drawable.divider_shape));
                giftListView.setDividerHeight(1);
                giftListView.setFadingEdgeLength(0);
                giftListView.setVerticalScrollBarEnabled(false);
                lin.addView(giftListView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                // Binds the adapter only after giftListView exists, since getMarginForOrientation
                // hands it to the adapter.
                VIPGiftPage.this.getMarginForOrientation();

                return view;
            }

        };
        giftListLoader.load();
        rootLayout2.addView(giftListLoader, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        return rootLayout2;
    }

    /**
     * The adapter receives giftGroups as it stands at this moment, together with the list view,
     * and is both the list's adapter and its item click listener.
     */
    protected void getMarginForOrientation() {
        if (giftAdapter != null) {
            giftAdapter.release();
        }
        giftAdapter = new GiftListAdapter(getMainActivityProxy(),
                giftGroups, giftListView, true);
        giftAdapter.init();

        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(giftAdapter);

    }

    @Override
    public String getTitleText() {
        return "VIP礼包";
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onPageResult(int reqCode, int resultCode, Intent data) {
        super.onPageResult(reqCode, resultCode, data);
        // Request code 100 drops the current sections, so loadGiftBags starts from an empty list
        // before the loader reloads.
        if (reqCode == 100) {
            giftGroups = null;
            giftListLoader.reset();
            giftListLoader.load();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Redraws the existing data on resume without issuing new requests.
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
        // Unregisters the page so GiftManager stops calling onGiftChanged on it after it is
        // destroyed.
        GiftManager.getInstance().removeListener(this);
        if (giftAdapter != null) {
            giftAdapter.release();
        }
    }

    @Override
    public void onGiftChanged(GiftbagInfo gift) {
        if (giftAdapter != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
