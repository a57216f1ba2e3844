/*
 * Shows VIP gift packs in titled sections and routes taps to a detail page or to GiftManager.
 * fetchSection pages data in from VipGiftListRequest, using the type and size of the last section
 * to decide which list to ask for next. createSectionHolder and createItemHolder reuse or build
 * row holders, and GiftItemHolder binds each gift and loads its icon through ImageLoader. A shared
 * lastClickTime debounces both row taps and state-button taps. pendingGift remembers the last
 * tapped gift so onPackageChanged can pass it on when the matching package appears;
 * registerPackageListener and unregisterPackageListener start and stop those callbacks.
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

public class GiftbagListAdapter extends SectionedListAdapter<Section<GiftbagInfo>, GiftbagInfo>
        implements DownloadManager2.PackageListener {
    private ImageLoader imageLoader;
    /**
     * Time of the last accepted tap, shared by bindItem and every GiftItemHolder button; zero
     * means no tap yet.
     */
    private long lastClickTime;
    /**
     * Gift whose button passed the debounce most recently; cleared by onPackageChanged once its
     * package shows up.
     */
    private GiftbagInfo pendingGift;

    public GiftbagListAdapter(MainActivityProxy proxy, List<Section<GiftbagInfo>> data, AbsListView absListView,
            boolean sectionHeaderVisible) {
        super(proxy, data, absListView, sectionHeaderVisible);
        imageLoader = ImageLoader.getInstance(proxy.getActivity());
    }

    /**
     * Adds this adapter to the DownloadManager2 instance for the activity, which keeps calling it
     * until unregisterPackageListener removes it.
     */
    public void registerPackageListener() {
        DownloadManager2.getInstance(proxy.getActivity()).addPackageListener(this);
    }

    public void unregisterPackageListener() {
        DownloadManager2.getInstance(proxy.getActivity()).removePackageListener(this);
    }

    @Override
    public void bindItem(int position, int sectionPosition, int itemPosition) {
        // Taps within 500 ms of the previous accepted tap are dropped, and a rejected tap does not
        // move lastClickTime: taps at 0, 400 and 600 ms let the first and third through.
        if (lastClickTime == 0)
            lastClickTime = System.currentTimeMillis();
        else if (System.currentTimeMillis() - lastClickTime < 500)
            return;
        lastClickTime = System.currentTimeMillis();

        // A non-null gift reports a stat event, then opens GiftDetailPage with the gift and fixed
        // flags; a null item ends after the debounce update.
        GiftbagInfo info = (GiftbagInfo) getData().get(sectionPosition).getItems().get(itemPosition);
        if (info != null) {
            StatCodes.reportEvent(proxy, StatCodes.eventCode115_100);
            Intent intent = new Intent();
            intent.putExtra("FROM_TAG", 1);
            intent.putExtra("IS_FROM_VIP", true);
            intent.putExtra("GIFTINFO", info);
            proxy.startPage(GiftDetailPage.class, intent);
        }
    }

    @Override
    public void onSectionClick(int position, int section) {
        Logger.debug("position " + position + " , section " + section);
    }

    @Override
    public ViewHolder createSectionHolder(int position, int section, View convertView) {
        SectionHeaderHolder holder;

        // Section and item rows can come back as each other's convertView, so a view is reused
        // only when its tag holds the right holder type; createItemHolder does the same check.
        if (convertView != null && convertView.getTag() instanceof SectionHeaderHolder)
            holder = (SectionHeaderHolder) convertView.getTag();
        else {
            holder = new SectionHeaderHolder((ActionBarPage) proxy.getCurrentPage());
            holder.getView().setTag(holder);
        }

        // Type 0 sections get the orange bubble, and every other type gets the blue one.
        int bubble = (getData().get(section).getType() == 0) ? R.drawable.bubble_orange
                : R.drawable.bubble_blue_normal;
        holder.bindSection(getData().get(section).getTitle(), section, bubble);

        return holder;
    }

    @Override
    public ViewHolder createItemHolder(int position, int section, int item, View convertView) {
        GiftItemHolder holder;

        if (convertView != null && convertView.getTag() instanceof GiftItemHolder)
            holder = (GiftItemHolder) convertView.getTag();
        else {
            holder = new GiftItemHolder();
            holder.getView().setTag(holder);
        }
        holder.bind(getData().get(section).getItems().get(item));

        return holder;
    }

    @Override
    public Section<GiftbagInfo> getSectionItem(int position, int section, int item) {
        // Returns the whole section whatever the item index.
        return getData().get(section);
    }

    // Fills the page with claimable gifts first (request type 1), then tops it up with more gifts (request type 2).
    @Override
    public int fetchSection(List<Section<GiftbagInfo>> list, int offset, int count) {
        // Needs at least one existing section, since the last one is read directly; its type picks
        // the branch and its item count is the server offset.
        List<Section<GiftbagInfo>> sects = getData();
        Section<GiftbagInfo> latestSect = sects.get(sects.size() - 1);

        int type = latestSect.getType();
        int latestOffset = latestSect.getItems().size();

        // Type 0 fetches claimable gifts at latestOffset and stops if they fill count. Otherwise
        // the shortfall comes from list 2 starting at 0: count 10 with 4 claimable asks for 6. A
        // failed first request leaves necaryCount at 0, so the second request asks for all 10.
        if (type == 0) {
            VipGiftListRequest request = null;

            int necessaryCount = 0;
            boolean hasNecessaryGift = false;

            if ((request = new VipGiftListRequest(proxy, proxy.getActivity().getPackageName(), latestOffset, count, 1))
                    .execute() == 200) {

                @SuppressWarnings("unchecked")
                List<GiftbagInfo> gifts = (List<GiftbagInfo>) request.getResult();
                if (gifts != null && gifts.size() > 0) {
                    necessaryCount = gifts.size();
                    list.add(new Section<GiftbagInfo>(0, "可领礼包", gifts));
                    if (gifts.size() >= count)
                        return 200;
                    hasNecessaryGift = true;
                }
            }

            if ((request = new VipGiftListRequest(proxy, proxy.getActivity().getPackageName(), 0, count - necessaryCount,
                    2)).execute() == 200) {
                @SuppressWarnings("unchecked")
                List<GiftbagInfo> gifts = (List<GiftbagInfo>) request.getResult();

                if (gifts != null && gifts.size() > 0) {
                    // Sections added here have type 1, so later calls take the type-1 branch and
                    // page that list by its size.
                    list.add(new Section<GiftbagInfo>(1, "更多礼包", gifts));
                    return 200;
                }

            }
            // Returns 200 if either section was added, and 204 when both came back empty or
            // failed.
            if (hasNecessaryGift)
                return 200;

            return 204;
        } else if (type == 1) {
            // Type 1 only pages list 2, with the last section's item count as offset; any other
            // type gives 204.
            VipGiftListRequest request = null;

            if ((request = new VipGiftListRequest(proxy, proxy.getActivity().getPackageName(), latestOffset, count,
                    2)).execute() == 200) {
                @SuppressWarnings("unchecked")
                List<GiftbagInfo> gifts = (List<GiftbagInfo>) request.getResult();

                if (gifts != null && gifts.size() > 0) {
                    list.add(new Section<GiftbagInfo>(1, "更多礼包", gifts));
                    return 200;
                }
            }
            return 204;
        }

        return 204;
    }

    @Override
    public int getSectionSize(int sectionPosition) {
        // Counts only the gifts held in that section.
        return getData().get(sectionPosition).getItems().size();
    }

    @Override
    public void onPackageChanged(PackageInfo info, boolean install) {
        // This runs once, when a package is added (install is the replacing flag, false for a
        // fresh install), as long as the package matches the pending gift.
        if (info != null && pendingGift != null
                && info.packageName.equals(pendingGift.getPackageName())) {
            // pendingGift is cleared before the hand-off, so any later event or re-entrant call
            // finds nothing pending.
            GiftbagInfo gift = pendingGift;
            pendingGift = null;
            GiftManager.getInstance().onGiftClicked(proxy.getCurrentPage(), gift, true);
        }
    }

	@Override
	public void onPackageStatus(String packageName, boolean installed) {
	}

    class SectionHeaderHolder extends SectionItemView {

        public SectionHeaderHolder(ActionBarPage page) {
            super(page);
        }
    }

    /**
     * Holds one gift row and receives icon callbacks from ImageLoader; because rows are recycled,
     * gift and the icon tag are replaced on every bind.
     */
    class GiftItemHolder implements ImageLoadListener, ViewHolder {

        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private TextView deadlineView;
        private ProgressBar progressBar;
        private LinearLayout progressLayout;
        private TextView reserveCountView;
        private TextView giftNumView;
        private Button stateButton;
        private GiftbagInfo gift;

        public GiftItemHolder() {
            itemView = proxy.inflate(R.layout.azuc_gift_item);
            iconView = (ImageView) itemView.findViewWithTag("azplg_gift_iv_icon");
            nameView = (TextView) itemView.findViewWithTag("azplg_gift_tv_giftname");
            deadlineView = (TextView) itemView.findViewWithTag("azplg_gift_tv_deadline");
            progressBar = (ProgressBar) itemView.findViewWithTag("azplg_gift_gift_bar");
            progressBar.setProgressDrawable(proxy.getDrawable(R.drawable.my_progress_bar));
            giftNumView = (TextView) itemView.findViewWithTag("azplg_gift_gift_num");
            reserveCountView = (TextView) itemView.findViewWithTag("azplg_gift_tv_reserve_count");
            progressLayout = (LinearLayout) itemView.findViewWithTag("azplg_gift_ll_progressbar");
            stateButton = (Button) itemView.findViewWithTag("azplg_gift_gift_state");
        }

        @Override
        public View getView() {
            return itemView;
        }

        public void bind(final GiftbagInfo info) {
            gift = info;

            Drawable icon = proxy.getDrawable(R.drawable.ic_app_default);
            iconView.setBackgroundDrawable(icon);

            nameView.setText(gift.getGiftIcon());
            deadlineView.setText("截止时间：" + (gift.getGiftCode()));

            // Gift counts 2 and 3 show a release time and a reservation count in place of the
            // progress bar. Others show remaining/total, with progress = getGiftWeight() /
            // getGiftPriority() * 100 rounded, e.g. 30 of 120 gives 25.
            if (info.getGiftCount() == 2 || info.getGiftCount() == 3) {
                deadlineView.setText("发放时间：" + (gift.getGiftBanner()));
                progressLayout.setVisibility(View.GONE);
                reserveCountView.setVisibility(View.VISIBLE);
                reserveCountView.setText(Html.fromHtml(String.format("当前已有<font color=\"#ff3f4e\">%s</font>人预订",
                        gift.getCategory())));
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                reserveCountView.setVisibility(View.GONE);
                progressBar.setProgress(Math.round((float) gift.getGiftWeight() / gift.getGiftPriority() * 100));
                giftNumView.setText(Html.fromHtml(String.format(
                        "剩余：<font color=\"#1ebaff\">%s</font>/<font color=\"#a6a6a6\">%s</font>", gift.getGiftWeight(),
                        gift.getGiftPriority())));
            }

            // Count 5 gets the orange button style, and all other counts get the blue one.
            if (gift.getGiftCount() == 5) {
                stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_taohao));
                stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_orange));
            } else {
                stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_reserve));
                stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_blue));
            }

            // The tag records which image URL this row expects, so late callbacks for an earlier
            // gift are ignored.
            iconView.setTag(info.getGiftTag());

            if (info.getGiftCount() == 2)
                stateButton.setText("预订礼包");
            else
                stateButton.setText(info.getGiftName());

            // Re-enabled on every bind because a recycled button may still be disabled from a
            // count-0 gift.
            stateButton.setEnabled(true);
            stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 300 ms debounce sharing lastClickTime with bindItem, so a row tap also
                    // blocks a button tap within 300 ms of it.
                    if (lastClickTime == 0)
                        lastClickTime = System.currentTimeMillis();
                    else if (System.currentTimeMillis() - lastClickTime < 300)
                        return;

                    // Set before the count check, so even a count-0 gift is handed to GiftManager
                    // if a matching package event arrives later.
                    pendingGift = gift;

                    lastClickTime = System.currentTimeMillis();

                    if (info.getGiftCount() == 0)
                        proxy.showToastSafe("礼包发放完毕");
                    else {
                        // The loading dialog shows only for counts other than 4, on an
                        // ActionBarPage, when the gift's package is already installed; GiftManager
                        // is called in either case.
                        if (info.getGiftCount() != 4)
                            if (proxy.getCurrentPage() instanceof ActionBarPage) {
                                if (PackageInfoHelper.getInstance(proxy.getActivity())
                                        .isInstalled(info.getPackageName())) {
                                    ((ActionBarPage) proxy.getCurrentPage()).showLoadingDialog(false);
                                }
                            }
                        GiftManager.getInstance().onGiftClicked(proxy.getCurrentPage(), gift, true);
                    }
                }
            });

            if (info.getGiftCount() == 0)
                stateButton.setEnabled(false);
        }

        @Override
        public void onAttach() {
            // Reads gift, so bind must have run first; the image result comes back through the two
            // callbacks below.
            imageLoader.load(gift.getGiftTag(), this);
        }

        @Override
        public void onDetach() {
        }

        @Override
        public void onImageDisplayed(final Drawable icon, String imageUrl) {
            // The stale-URL check runs here, and the view change is posted through proxy rather
            // than applied in place; a null icon leaves the default icon set in bind.
            if (iconView.getTag() != null && iconView.getTag().equals(imageUrl)) {
                proxy.post(new Runnable() {

                    @Override
                    public void run() {
                        if (icon != null)
                            iconView.setBackgroundDrawable(icon);
                    }
                });
            }
        }

        @Override
        public void onImageLoaded(Drawable icon, String imageUrl) {
            // Applied directly, with the same stale-URL check; a null icon keeps the default icon.
            if (iconView.getTag() != null && iconView.getTag().equals(imageUrl)) {
                if (icon != null)
                    iconView.setBackgroundDrawable(icon);
            }

        }

    }

}
