/*
 * Shows the user's coupons in two tabs, usable and history, each backed by a PageLoader. A loader
 * fetches its list in loadData through updateTabStyle and builds its list view in createView.
 * updateTabStyle stores each result in the fields shared by both tabs and posts tab-label updates.
 * The usable tab and its empty and error views include gift-code inputs, and onClick forwards
 * their text to GiftCodeRedeemer. Opening the usable list marks the current user's pending coupon
 * notices as shown. The top-bar button opens usage instructions from the usable result's message.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CertificateAdapter;
import unnamed.CertificateBallDao;
import unnamed.CertificateBallShowInfo;
import unnamed.Certificate;
import unnamed.CertificateListResult;
import unnamed.CouponListRequest;
import unnamed.GiftCodeRedeemer;
import unnamed.PageLoader;
import unnamed.SdkPreferences;
import unnamed.StatCodes;
import unnamed.SystemInfo;
import unnamed.ViewStyles;

public class CertificateListPage extends PluginViewPage {
    /**
     * Starts empty in onPageCreate and is replaced by the fetched certificates in updateTabStyle;
     * createView hands whatever reference is current to the adapter.
     */
    private List<Certificate> usableList;
    /**
     * Latest usable-list response; null until a type 3 or 1 request returns status 200, and the
     * instructions button stays inactive until then.
     */
    private CertificateListResult usableResult;
    private CertificateListResult historyResult;
    private ListView usableListView;
    private CertificateAdapter usableAdapter;

    private List<Certificate> historyList;
    private ListView historyListView;
    private CertificateAdapter historyAdapter;

    private LinearLayout usableTabLayout;
    private LinearLayout historyTabLayout;

    private EditText usableInputEdit;
    private Button usableInputButton;
    private PageLoader usablePager;
    private PageLoader historyPager;
    private LinearLayout emptyContainer;

    /**
     * Back always closes this whole page, and returning true marks the key as handled.
     */
    @Override
    protected boolean isBackIntercepted() {
        finishPage();
        return true;
    }

    @Override
    public void onPageDestory() {
        // Adapters exist only once their tab's createView has run, hence the null checks before
        // cancelling their timers and tearing down the base page.
        if (usableAdapter != null) {
            usableAdapter.cancelTimers();
        }
        if (historyAdapter != null) {
            historyAdapter.cancelTimers();
        }

        super.onPageDestory();
    }

    @Override
    public void onPageCreate(Intent intent) {
        // 初始化
        usableList = new ArrayList<Certificate>();
        // Both tab containers are built before super.onPageCreate; createLeftPage and
        // createRightPage return these containers.
        historyList = new ArrayList<Certificate>();
        // 初始化可用列表
        initUsableTab();

        // 初始化历史列表
        initHistoryTab();
        super.onPageCreate(intent);
        functionText.setVisibility(View.VISIBLE);
        functionText.setText("使用说明");
        functionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The instructions page opens only when the network is up and a usable result with
                // a non-empty message has loaded; that message is passed on as content_url.
                if (SystemInfo.isNetworkUnavailable(getApplicationContext())) {
                    showToastSafe("网络连接异常，请稍后重试");
                    return;
                }

                if (usableResult != null
                        && !TextUtils.isEmpty(usableResult.getMessage())) {

                    StatCodes.reportEvent(getMainActivityProxy(),
                            StatCodes.eventCode106_101);

                    Intent infoIntent = new Intent();
                    infoIntent.putExtra("content_url",
                            usableResult.getMessage());
                    startPage(WebCertificateDetailPage.class, infoIntent);
                } else {
                    showToastSafe("初始化中，请稍后再试");
                }
            }
        });
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg_cer);
    }

    private void initHistoryTab() {
        // History tab: loadData fetches type 4 and createView builds a plain list without a
        // code-entry header; load() is started before the pager is added to its container.
        historyTabLayout = new LinearLayout(getActivity());

        historyPager = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View v) {
                return updateTabStyle(4);
            }

            @Override
            public View createView() {
                LinearLayout layout = new LinearLayout(getApplicationContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // 12dp margin on every side of the list.
                layoutParams.setMargins(dip2px(12), dip2px(12), dip2px(12),
                        dip2px(12));
                historyListView = new ListView(getApplicationContext());
                // Type 4 marks the adapter as history, matching the request type; the usable
                // adapter gets 3.
                historyAdapter = new CertificateAdapter(getMainActivityProxy(),
                        4, historyList, historyListView);
                historyListView.setAdapter(historyAdapter);
                historyListView.setOnItemClickListener(historyAdapter);

                historyListView.setFastScrollEnabled(false);
                historyListView.setVerticalScrollBarEnabled(false);
                // 0xFFFFFF has zero alpha, so divider and selector draw transparent and the
                // divider only leaves 12dp of space between cards.
                historyListView.setDivider(new ColorDrawable(0xFFFFFF));
                historyListView.setDividerHeight(dip2px(12));
                // A transparent cache color hint keeps the list background from turning solid
                // while scrolling.
                historyListView.setCacheColorHint(0);
                historyListView.setSelector(new ColorDrawable(0xFFFFFF));

                layout.addView(historyListView, layoutParams);
                return layout;
            }
        };
        historyPager.load();
        historyTabLayout.addView(historyPager,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each of the three redeem buttons sends the trimmed text of its own input with this page
        // to GiftCodeRedeemer; no emptiness check happens here.
        if (v == usableInputButton) {
            String code = usableInputEdit.getText().toString().trim();

            GiftCodeRedeemer.getInstance().redeemGiftCode(CertificateListPage.this, code);

        } else if (v == usableEmptyButton) {
            String code = usableEmptyInputEdit.getText().toString().trim();
            GiftCodeRedeemer.getInstance().redeemGiftCode(CertificateListPage.this, code);
        } else if (v == historyEmptyButton) {
            String code = historyEmptyInputEdit.getText().toString().trim();
            GiftCodeRedeemer.getInstance().redeemGiftCode(CertificateListPage.this, code);
        }
    }

    /**
     * Filled only by the usable pager's empty and error views; onClick compares by reference, so a
     * branch cannot match while its field is null.
     */
    private Button usableEmptyButton, historyEmptyButton;
    private EditText usableEmptyInputEdit, historyEmptyInputEdit;

    private void initUsableTab() {
        // Usable tab: loadData fetches type 3, and the empty, normal and error views all offer a
        // gift-code entry.
        usableTabLayout = new LinearLayout(getActivity());

        usablePager = new PageLoader(getMainActivityProxy()) {

            @Override
            public boolean loadData(View v) {
                return updateTabStyle(3);
            }

            @Override
            public View createEmptyView() {
                // The empty state reuses the no-content layout and reveals its hidden code-entry
                // row and a sad icon; views are looked up by tag, so the layout must carry these
                // tags.
                View view = CertificateListPage.this.inflate(R.layout.no_content_layout);
                emptyContainer = (LinearLayout) view
                        .findViewWithTag("azplg_nodata_cerid_11");
                emptyContainer.setVisibility(View.VISIBLE);
                usableEmptyInputEdit = (EditText) view
                        .findViewWithTag("azplg_nodata_cerid_ed");
                usableEmptyInputEdit
                        .setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                usableEmptyButton = (Button) view
                        .findViewWithTag("azplg_nodata_cerid_btn");
                ViewStyles.applyBlueButton(usableEmptyButton, CertificateListPage.this);
                usableEmptyButton.setOnClickListener(CertificateListPage.this);

                ImageView img = (ImageView) view
                        .findViewWithTag("azplg_no_content_layout_img_icon");
                img.setImageDrawable(getDrawable(R.drawable.img_expression_sad));
                return view;
            }

            @Override
            public View createView() {
                // 将未展示的礼券提示标记为已展示

                List<CertificateBallShowInfo> datas = CertificateBallDao
                        .getInstance(getApplicationContext())
                        .query("is_show_off='0' AND p_id='"
                                + SdkPreferences.getInstance(
                                getApplicationContext())
                                .getUserInfo().getPid() + "'", null,
                                null, null);
                // Each unshown notice is written back on its own, keyed by its message_id; a null
                // or empty query result skips the loop.
                if (datas != null && datas.size() > 0) {
                    for (CertificateBallShowInfo data : datas) {
                        data.setShowOff(true);
                        CertificateBallDao
                                .getInstance(getApplicationContext()).update(
                                data,
                                "message_id='" + data.getMessageId()
                                        + "'");
                    }
                }

                LinearLayout layout = new LinearLayout(getApplicationContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(dip2px(12), dip2px(12), dip2px(12),
                        dip2px(12));

                // 添加输入
                View view = CertificateListPage.this.inflate(R.layout.azuc_cer_head_ll);
                usableInputEdit = (EditText) view
                        .findViewWithTag("azplg_nodata_cerid_ed");
                usableInputEdit
                        .setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                usableInputButton = (Button) view
                        .findViewWithTag("azplg_nodata_cerid_btn");
                ViewStyles.applyBlueButton(usableInputButton, CertificateListPage.this);
                usableInputButton.setOnClickListener(CertificateListPage.this);

                usableListView = new ListView(getApplicationContext());
                usableAdapter = new CertificateAdapter(getMainActivityProxy(),
                        3, usableList, usableListView);

                // The header is added before setAdapter, since older ListView versions throw when
                // a header is added after the adapter is set.
                usableListView.addHeaderView(view);
                usableListView.setAdapter(usableAdapter);
                usableListView.setOnItemClickListener(usableAdapter);

                usableListView.setFastScrollEnabled(false);
                usableListView.setVerticalScrollBarEnabled(false);
                usableListView.setDivider(new ColorDrawable(0xFFFFFF));
                usableListView.setDividerHeight(dip2px(12));
                usableListView.setCacheColorHint(0);
                usableListView.setSelector(new ColorDrawable(0xFFFFFF));

                layout.addView(usableListView, layoutParams);
                return layout;
            }

            // Same code-entry layout as the empty state, but its views go into the history*
            // fields, so onClick handles this input through historyEmptyButton.
            @Override
            public View createErrorView() {
                View view = CertificateListPage.this.inflate(R.layout.no_content_layout);
                emptyContainer = (LinearLayout) view
                        .findViewWithTag("azplg_nodata_cerid_11");
                emptyContainer.setVisibility(View.VISIBLE);
                historyEmptyInputEdit = (EditText) view
                        .findViewWithTag("azplg_nodata_cerid_ed");
                historyEmptyInputEdit
                        .setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                historyEmptyButton = (Button) view
                        .findViewWithTag("azplg_nodata_cerid_btn");
                ViewStyles.applyBlueButton(historyEmptyButton, CertificateListPage.this);
                historyEmptyButton.setOnClickListener(CertificateListPage.this);

                ImageView img = (ImageView) view
                        .findViewWithTag("azplg_no_content_layout_img_icon");
                img.setImageDrawable(getDrawable(R.drawable.img_expression_sad));
                return view;
            }
        };
        usablePager.load();
        usableTabLayout.addView(usablePager,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Returns true only when the request yields status 200 and the result code is non-zero; any
     * other status, or a code of 0, returns false. Types 3 and 1 fill the usable fields, and any
     * other type fills the history fields.
     */
    private boolean updateTabStyle(final int type) {
        boolean isExpired = false;
        // 请求礼券列表，列表有数据时返回 true
        CouponListRequest request = new CouponListRequest(getMainActivityProxy(), type, 1, 20, 0);
        if (request.getStatusCode() == 200) {
            if (type == 3 || type == 1) {
                usableResult = (CertificateListResult) request.getResult();
                usableList = usableResult.getCertificates();
                // For type 3 the server time is saved as the last coupon check time, the coupon
                // tip is reset to 0, and the main popup is refreshed so its badge reflects that.
                if (type == 3) {
                    SdkPreferences
                            .getInstance(getActivity())
                            .setLastCerTime(request.getServerTime());
                    SdkPreferences.getInstance(getActivity())
                            .setTipCer(0);
                    getMainActivityProxy().refreshPop();
                }

                // Label changes are queued with post rather than applied here; the usable label
                // embeds the result code, e.g. code 5 gives "可用(5)".
                post(new Runnable() {
                    @Override
                    public void run() {
                        getPrefixedKey("可用("
                                + usableResult.getResultCode()
                                + ")");
                    }
                });

                if (usableResult.getResultCode() == 0) {
                    isExpired = false;
                } else {
                    isExpired = true;
                }
            } else {
                // Unlike the usable branch, the history label is reset to the fixed text without
                // any count.
                historyResult = (CertificateListResult) request.getResult();
                historyList = historyResult.getCertificates();
                post(new Runnable() {
                    @Override
                    public void run() {
                        setRightTabText(
                                "历史");
                    }
                });

                if (historyResult.getResultCode() == 0) {
                    isExpired = false;
                } else {
                    isExpired = true;
                }
            }
        }

        return isExpired;
    }

    /**
     * Static accessors for the usable pager and its latest result; the pager is null before
     * initUsableTab and the result before a successful type 3 or 1 load.
     */
    public static PageLoader getUsablePager(CertificateListPage page) {
        return page.usablePager;
    }
    public static CertificateListResult getUsableResult(CertificateListPage page) { return page.usableResult; }

    @Override
    protected String getVerticalMargin() {
        return "历史";
    }

    @Override
    protected String getLeftTabTitle() {
        return "可用";
    }

    @Override
    protected View createLeftPage() {
        return usableTabLayout;
    }

    @Override
    protected View createRightPage() {
        return historyTabLayout;
    }

    @Override
    protected int getDefaultTabIndex() {
        // Index 0 opens on the usable tab, whose title comes from getLeftTabTitle.
        return 0;
    }

    @Override
    public String getPageTitle() {
        return "我的礼券";
    }

    @Override
    protected int getScreenOrientation() {
        // 页面类型为 1 时固定竖屏
        if (getMainActivityProxy().getOrientation() != 1) {
            // Any orientation value other than 1 lets the sensor decide.
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
