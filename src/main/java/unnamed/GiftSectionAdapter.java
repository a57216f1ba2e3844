/*
 * Shows gift packs in a sectioned list, with VIP (type 0), game gifts (type 1) and hot gifts (type
 * 2) sections, and opens a gift's detail page when an item is tapped. fetchSection chooses the
 * next request from the type and item count of the last section in the data. It adds new sections
 * to the list it is given and returns 200, or returns 204 when it adds nothing. Each item's button
 * passes the gift to GiftManager.onGiftClicked, with a VIP flag taken from its section's type.
 * Item and button taps share lastClickTime. After createFooter, a package change for the last
 * tapped gift repeats the GiftManager call.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.List;

public class GiftSectionAdapter extends SectionedListAdapter<Section<GiftbagInfo>, GiftbagInfo>
        implements DownloadManager2.PackageListener {

    /**
     * Loader shared for the activity; item holders call it from onAttach, using the gift tag as
     * the key.
     */
    private ImageLoader imageLoader;
    /**
     * Gift of the last button tap that got past the debounce. onPackageChanged reads it, and it
     * stays null until such a tap.
     */
    private GiftbagInfo selectedGift;
    /**
     * Only compared in bindItem, where both outcomes read the same element.
     */
    private String listType;
    /**
     * Time in milliseconds of the last accepted tap, where 0 means none yet. bindItem uses a 500
     * ms window and the item buttons a 300 ms window against this one field.
     */
    private long lastClickTime;


    public GiftSectionAdapter(MainActivityProxy proxy,
            List<Section<GiftbagInfo>> data, AbsListView gridView, String listType,
            boolean isPagingEnabled) {
        super(proxy, data, gridView, isPagingEnabled);

        imageLoader = ImageLoader.getInstance(proxy.getActivity());

        this.listType = listType;
    }

    
    /**
     * Subscribes to DownloadManager2 package callbacks. The only unsubscribe is in
     * createLoadingView, so the two calls belong together.
     */
    public void createFooter() {
        DownloadManager2.getInstance(proxy.getActivity()).addPackageListener(this);
    }

    /**
     * Removes the subscription made in createFooter.
     */
    public void createLoadingView() {
        DownloadManager2.getInstance(proxy.getActivity()).removePackageListener(this);
    }

    @Override
    public void bindItem(int position, int sectionPosition, int itemPosition) {
        
        // The first call only records the time. After an accepted call at 1000 ms, one at 1300 ms
        // returns early and one at 1600 ms goes through.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                return;
            } 
        }
        lastClickTime = System.currentTimeMillis();
        
        GiftbagInfo item = null;

        // Both listType outcomes read the item at the same section and index.
        if (listType.equals("UC_OTHER_GIFT_LIST")) {
            item = getData().get(sectionPosition).getItems().get(itemPosition);
        } else {
            item = getData().get(sectionPosition).getItems().get(itemPosition);
        }

        if (item != null) {
            StatCodes.reportEvent(proxy, StatCodes.eventCode115_100);
            Intent intent = new Intent();
            intent.putExtra("FROM_TAG", 1);
            // The VIP flag is derived from the item, not the section: a versionCode of 0 gives
            // false and any other value gives true.
            intent.putExtra("IS_FROM_VIP", item.getVersionCode() != 0);
            intent.putExtra("GIFTINFO", item);
            proxy.startPage(GiftDetailPage.class, intent);
        }
    }

    @Override
    public void onSectionClick(int position, int sectionIndex) {
        // Section header taps are only logged.
        Logger.info("position " + position + " , section " + sectionIndex);
    }

    @Override
    public ViewHolder createSectionHolder(int position, int sectionIndex, View convertView) {
        SectionHeaderHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof SectionHeaderHolder) {
            holder = (SectionHeaderHolder) convertView.getTag();
        } else {
            // A new header holder casts the current page to ActionBarPage, so a current page of
            // any other type throws ClassCastException.
            holder = new SectionHeaderHolder((ActionBarPage) proxy.getCurrentPage());
            holder.getView().setTag(holder);
        }
        
        int type = getData().get(sectionIndex).getType();
        int resId;
        // The bubble colour follows the section type: 0 is red, 1 is purple and any other value is
        // green.
        if (type == 0) {
            resId = R.drawable.bubble_red_normal;
        } else if (type == 1) {
            resId = R.drawable.bubble_purple;
        } else {
            resId = R.drawable.bubble_green;
        }
        
        holder.bindSection(getData().get(sectionIndex).getTitle(), sectionIndex, resId);

        return holder;
    }

    @Override
    public ViewHolder createItemHolder(int position, int sectionIndex, int itemIndex,
            View convertView) {
        SectionGiftHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof SectionGiftHolder) {
            holder = (SectionGiftHolder) convertView.getTag();
        } else {
            holder = new SectionGiftHolder();
            holder.getView().setTag(holder);
        }
        // Passes sectionIndex so the button can look up the section type when it is tapped.
        holder.bindData(getData().get(sectionIndex).getItems().get(itemIndex), sectionIndex);
        return holder;
    }

    @Override
    public Section<GiftbagInfo> getSectionItem(int position, int sectionPosition,
            int itemPosition) {
        // Returns the whole section; itemPosition is not used.
        return getData().get(sectionPosition);
    }

    @Override
    public int fetchSection(List<Section<GiftbagInfo>> sections, int sectionIndex, int pageSize) {
        // The data must hold at least one section, because an empty list makes the get(-1) call
        // throw. The last section's type picks the request, and its item count is the start index:
        // a section holding 20 items asks for the page that starts at 20.
        List<Section<GiftbagInfo>> data = getData();

        Section<GiftbagInfo> section = data.get(data.size() - 1);
        int type = section.getType();
        
        int index = section.getItems().size();
        if (type == 0) {
            //显示VIP礼包
            GiftVipListRequest vipRequest = new GiftVipListRequest(proxy, proxy.getActivity()
                    .getPackageName(), index, pageSize);
            List<GiftbagInfo> vipGiftList;
            int num = 0;
            boolean hasVip = false;
            // A non-empty VIP result becomes a new type-0 section. A full page (size at least
            // pageSize) returns 200 at once, without adding game gifts.
            if (vipRequest.execute() == 200
                    && ((vipGiftList = vipRequest.getResult()) != null && vipGiftList.size() > 0)) {
                num = vipGiftList.size();
                hasVip = true;
                sections.add(new Section<GiftbagInfo>(0, "VIP礼包",
                        vipGiftList));
                if (vipGiftList.size() >= pageSize) {
                    return 200;
                }
            }
            
            //显示精品礼包到正好20条为止
            GiftListRequest request = new GiftListRequest(proxy, 
                    "UC_GIFT_LIST", 
                    proxy.getActivity().getPackageName(), 
                    0,
                    20 - num,
                    8);
            // A short VIP page is topped up with game gifts from index 0, up to 20 items in total.
            // For example, 7 VIP gifts leave 20 − 7 = 13 game gifts to request.
            if (request.execute() == 200) {
                List<GiftbagInfo> giftList = request.getResult();
                if (giftList != null && giftList.size() > 0) {
                    sections.add(new Section<GiftbagInfo>(1,
                            "游戏礼包", giftList));
                    return 200;
                }
            }
            // No game gifts (a failed or empty request) still reports success when a VIP section
            // was added.
            if (hasVip) {
                return 200;
            }
            
        } else if (type == 1) {
            //显示精品礼包
            GiftListRequest request = new GiftListRequest(proxy, 
                    "UC_GIFT_LIST", 
                    proxy.getActivity().getPackageName(), 
                    index,
                    pageSize,
                    8);
            // Type-1 paging: the next page starts at the last section's item count and is added as
            // its own new type-1 section.
            if (request.execute() == 200) {
                List<GiftbagInfo> giftList = request.getResult();
                if (giftList != null && giftList.size() > 0) {
                    sections.add(new Section<GiftbagInfo>(1, "游戏礼包" ,giftList));
                    return 200;
                }
            }
        } else {
            //显示热门礼包
            GiftListRequest request = new GiftListRequest(proxy, 
                    "UC_OTHER_GIFT_LIST", 
                    proxy.getActivity().getPackageName(), 
                    index,
                    pageSize,
                    8);
            // Any type other than 0 and 1 loads the UC_OTHER_GIFT_LIST list and adds it as a
            // type-2 section.
            if (request.execute() == 200) {
                List<GiftbagInfo> giftList = request.getResult();
                if (giftList != null && giftList.size() > 0) {
                    sections.add(new Section<GiftbagInfo>(2, "热门礼包" ,giftList));
                    return 200;
                }
            }
        }
        
        // Reached whenever no section was added, whether the request failed or returned a null or
        // empty list.
        return 204;
    }

    @Override
    public int getSectionSize(int sectionIndex) {
        List<Section<GiftbagInfo>> data = getData();
        // The section index must exist in the data; the result is the number of items in that
        // section.
        return data.get(sectionIndex).getItems().size();
    }

    @Override
    public void onPackageChanged(final PackageInfo info, boolean isInstalled) {
        // 选中礼包对应的应用包变化时刷新礼包状态
        if (info != null && selectedGift != null && info.packageName.equals(selectedGift.getPackageName())) {
            // Passes false as the VIP flag, whichever section the gift came from.
            GiftManager.getInstance().onGiftClicked(proxy.getCurrentPage(), selectedGift, false);
        }
    }

    @Override
    public void onPackageStatus(String packageName, boolean success) {

    }

    /**
     * 分组头
     */
    class SectionHeaderHolder extends SectionItemView {

        public SectionHeaderHolder(ActionBarPage parentPage) {
            super(parentPage);
        }

    }

    /**
     * 礼包项
     */
    class SectionGiftHolder implements ImageLoadListener, ViewHolder {
        /**
         * Item holder with the same layout and tag lookups as the flat list's row. It keeps the
         * bound gift for the image callbacks.
         */
        private View rootView;
        private ImageView iconView;
        private TextView nameView;
        private TextView deadlineView;
        private TextView giftNumView;
        private TextView reserveCountView;
        private ProgressBar progressBar;
        private LinearLayout progressLayout;
        private Button stateButton;

        private GiftbagInfo gift;

        public SectionGiftHolder() {
            rootView = proxy.inflate(R.layout.azuc_gift_item);
            iconView = (ImageView) rootView.findViewWithTag("azplg_gift_iv_icon");
            nameView = (TextView) rootView.findViewWithTag("azplg_gift_tv_giftname");
            deadlineView = (TextView) rootView.findViewWithTag("azplg_gift_tv_deadline");
            progressBar = (ProgressBar) rootView.findViewWithTag("azplg_gift_gift_bar");

            progressBar.setProgressDrawable(proxy.getDrawable(R.drawable.my_progress_bar));

            giftNumView = (TextView) rootView.findViewWithTag("azplg_gift_gift_num");
            reserveCountView = (TextView) rootView.findViewWithTag("azplg_gift_tv_reserve_count");
            progressLayout = (LinearLayout) rootView.findViewWithTag("azplg_gift_ll_progressbar");
            stateButton = (Button) rootView.findViewWithTag("azplg_gift_gift_state");
        }

        @Override
        public View getView() {
            return this.rootView;
        }

        /**
         * Uses the same state codes as the flat list's row. There is no membership check here, and
         * the VIP flag comes from the section the item belongs to.
         */
        public void bindData(final GiftbagInfo data, final int sectionIndex) {

            gift = data;

            // Resets to the default icon so a recycled row does not show the previous gift's
            // picture while the new one loads.
            Drawable d = proxy.getDrawable(R.drawable.ic_app_default);
            iconView.setBackgroundDrawable(d);

            nameView.setText(gift.getGiftIcon());

            deadlineView.setText("截止时间：" + gift.getGiftCode());

            // Reserved states 2 and 3 show a release time and a reservation count in place of the
            // remaining-quantity bar.
            if (data.getGiftCount() == 2 || data.getGiftCount() == 3) {
                
                deadlineView.setText("发放时间：" + gift.getGiftBanner());
                progressLayout.setVisibility(View.GONE);
                reserveCountView.setVisibility(View.VISIBLE);
                reserveCountView.setText(Html.fromHtml(String.format("当前已有<font color=\"#ff3f4e\">%s</font>人预订", gift.getCategory())));

            } else {
                progressLayout.setVisibility(View.VISIBLE);
                reserveCountView.setVisibility(View.GONE);

                // Remaining percentage. For example, weight 45 of priority 60 gives round(0.75 ×
                // 100) = 75. With priority 0 the float division gives Infinity or NaN, which round
                // to Integer.MAX_VALUE or 0.
                int progress = Math
                        .round(((float) gift.getGiftWeight() / (float) gift.getGiftPriority()) * 100);
                progressBar.setProgress(progress);

                giftNumView
                        .setText(Html.fromHtml(String.format(
                                "剩余：<font color=\"#1ebaff\">%s</font>/<font color=\"#a6a6a6\">%s</font>",
                                gift.getGiftWeight(), gift.getGiftPriority())));
            }

            // State 5 gets the orange style; every other state gets the blue one.
            if (gift.getGiftCount() == 5) {
                stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_taohao));
                stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_orange));
            } else {
                stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_reserve));
                stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_blue));
            }
            
            // Tag用于在图片加载回调中做比对
            iconView.setTag(data.getGiftTag());

            // Only state 2 gets the fixed reservation label; every other state shows getGiftName.
            if (data.getGiftCount() == 2) {
                stateButton.setText("预订礼包");
            } else {
                stateButton.setText(data.getGiftName());
            }
            // Re-enabled on each bind because a recycled button may still be disabled from a
            // state-0 gift.
            stateButton.setEnabled(true);
            stateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses a 300 ms window. Unlike the flat list, every tap that passes is
                    // restamped, whatever happens next.
                    if (lastClickTime == 0) {
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        if ((System.currentTimeMillis() - lastClickTime) < 300) {
                            return;
                        }
                    }
                    
                    // Set on every accepted tap, including taps on state-0 gifts, so
                    // onPackageChanged may act on them.
                    selectedGift = gift;
                    lastClickTime = System.currentTimeMillis();
                    
                    // State 0 means no gifts are left, so the tap shows a toast and stops.
                    if (data.getGiftCount() == 0) {
                        proxy.showToastSafe("礼包发放完毕");
                        return;
                        
                    } else {
                        // State 4 never shows the loading dialog. Other states show it only on an
                        // ActionBarPage when the gift's app is installed.
                        if(data.getGiftCount() != 4){
                            if (proxy.getCurrentPage() instanceof ActionBarPage 
                                && PackageInfoHelper.getInstance(proxy.getActivity()).isInstalled(data.getPackageName())) {
                                ((ActionBarPage) proxy.getCurrentPage()).showLoadingDialog(false);
                            }
                        }

                        // The section type is read at tap time through the captured sectionIndex,
                        // and a type-0 section marks the gift as VIP.
                        boolean isVipGift = getData().get(sectionIndex).getType() == 0;
                        GiftManager.getInstance().onGiftClicked(proxy.getCurrentPage(), gift, isVipGift);
                        return;
                    }
                    
                }
            });

            // Placed after setEnabled(true), so a state-0 gift always ends with a disabled button.
            if (data.getGiftCount() == 0) {
                stateButton.setEnabled(false);
            }

        }

        //=======圖片加載回調接口========

        @Override
        public void onAttach() {
            // Starts loading the icon keyed by the gift tag; the result comes back through
            // onImageDisplayed or onImageLoaded.
            imageLoader.load(gift.getGiftTag(), this);
        }

        @Override
        public void onDetach() {

        }

        @Override
        public void onImageDisplayed(final Drawable drawable, final String key) {
            // The tag check drops an image meant for a gift this recycled row no longer shows. The
            // drawable is applied in a Runnable posted through the proxy.
            if (iconView.getTag() != null && iconView.getTag().equals(key)) {
                proxy.post(new Runnable() {

                    @Override
                    public void run() {
                        if (drawable != null) {
                            // Fixes the bounds to a 48 dp square before applying, so every icon
                            // gets the same size.
                            drawable.setBounds(0, 0, SystemInfo.dipToPx(proxy.getApplicationContext(), 48.0F),
                                    SystemInfo.dipToPx(proxy.getApplicationContext(), 48.0F));
                            iconView.setBackgroundDrawable(drawable);
                        }
                    }
                });
            }

        }

        @Override
        public void onImageLoaded(Drawable drawable, String key) {
            // Same tag check and 48 dp bounds as onImageDisplayed, but the drawable is applied
            // directly in the calling thread.
            if (iconView.getTag() != null && iconView.getTag().equals(key)) {
                if (drawable != null) {
                    drawable.setBounds(0, 0, SystemInfo.dipToPx(proxy.getApplicationContext(), 48.0F),
                            SystemInfo.dipToPx(proxy.getApplicationContext(), 48.0F));
                    iconView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

}
