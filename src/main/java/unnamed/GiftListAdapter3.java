/*
 * Adapts paged gift lists into a sectioned list. Each entry of items is an ApiResult: its code
 * marks the section (0 for gifts fetched with list type 1, 1 for list type 2), its message is the
 * header text and its data holds the GiftbagInfo rows. loadSection appends pages by reading the
 * last section's code and size. Row clicks open GiftDetailPage. Button taps in GiftItemHolder2 set
 * selectedGift, which onPackageChecked uses to rerun handleGift.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AbsListView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.List;

public final class GiftListAdapter3 extends SectionedListAdapter
        implements PackageListener {

    /**
     * Shared debounce timestamp, where zero means no click yet; onChildClick and every
     * GiftButtonClickListener read and update it.
     */
    long lastClickTime;
    GiftbagInfo selectedGift;
    ImageLoader installManager;

    public GiftListAdapter3(MainActivityProxy proxy,
                            List items,
                            AbsListView listView,
                            boolean showFast) {
        super(proxy, items, listView, true);

        this.installManager = ImageLoader.getInstance(this.proxy.getActivity());
    }

    public final void loadNextPage() {
        // Registers with AppDownloadManager; unregisterObserver undoes this, so the two calls come
        // in pairs.
        AppDownloadManager.getInstance(this.proxy.getActivity()).addFileListener(this);
    }

    public final void unregisterObserver() {
        AppDownloadManager.getInstance(this.proxy.getActivity()).removeFileListener(this);
    }

    @Override
    public final void onChildClick(int position, int child) {
        // Ignore repeated clicks within 500 ms.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }

        // Here position picks the ApiResult section and child picks the row within its data; a
        // null entry makes the click do nothing.
        GiftbagInfo info = (GiftbagInfo)
                ((ApiResult) this.items.get(position)).data.get(child);

        if (info != null) {
            StatCodes.reportStat(proxy, StatCodes.eventCode115_100);

            Intent intent = new Intent();
            intent.putExtra("FROM_TAG", 1);
            intent.putExtra("IS_FROM_VIP", true);
            intent.putExtra("GIFTINFO", info);
            proxy.startPage(GiftDetailPage.class, intent);
        }
    }

    @Override
    public final void onHeaderClick(int position, int section) {
        Logger.log("position " + position + " , section " + section);
    }

    @Override
    public final ViewHolder createHeaderHolder(int section, View header) {
        GiftSectionHolder holder = null;
        if (header != null
                && header.getTag() instanceof GiftSectionHolder) {
            holder = (GiftSectionHolder) header.getTag();
        } else {
            // New holders are tagged onto their view, so a recycled header view returns the same
            // holder.
            holder = new GiftSectionHolder(this,
                    (ActionBarPage) proxy.getCurrentPage());
            holder.view.setTag(holder);
        }

        // Headers of code 0 sections get the orange bubble, and all others get the blue one.
        int cornerRes = R.drawable.bubble_blue_normal;;
        if (((ApiResult) this.items.get(section)).code == 0) {
            cornerRes = R.drawable.bubble_orange;
        }
        holder.setSectionName(((ApiResult) this.items.get(section)).message, cornerRes);

        return holder;
    }

    @Override
    public final ViewHolder createItemHolder(int position, int section, View itemView) {
        GiftItemHolder2 holder = null;
        if (itemView != null
                && itemView.getTag() instanceof GiftItemHolder2) {
            holder = (GiftItemHolder2) itemView.getTag();
        } else {
            holder = new GiftItemHolder2(this);
            holder.itemView.setTag(holder);
        }

        // Here position indexes the section and section indexes the row inside its data.
        GiftbagInfo info = (GiftbagInfo)
                ((ApiResult) this.items.get(position)).data.get(section);
        holder.bindGift(info);

        return holder;
    }

    @Override
    public final ApiResult getSection(int position) {
        return (ApiResult) this.items.get(position);
    }

    @Override
    public final int loadSection(List into, int pageSize) {
        int start = 0;
        int responseCode = 204;

        // Requires items to be non-empty; the last section's code decides which list to page, and
        // its size is the offset.
        ApiResult pool = (ApiResult) items.get(items.size() - 1);

        int sectionCode = pool.code;
        int from = pool.data.size();
        List result = null;

        // 可领取礼包
        if (sectionCode == 0) {
            GiftbagListRequest req =
                    new GiftbagListRequest(proxy, proxy.getActivity().getPackageName(),
                            from, pageSize, 1);
            int fetchCount = 0;
            if (req.request() == 200) {
                result = (List) req.getResult();
                if (result != null && result.size() > 0) {
                    fetchCount = result.size();
                    into.add(new ApiResult(0, "可领礼包", result));
                    responseCode = 200;
                    // A full page of type 1 gifts ends the call; a short page lets the rest be
                    // filled from list type 2.
                    if (result.size() >= pageSize) {
                        return 200;
                    }
                }
            }

            // The rest of the page is filled from list type 2, starting at offset 0; with pageSize
            // 20 and 12 type 1 gifts, this asks for 8. If the first request fails or comes back
            // empty, fetchCount stays 0 and a full page is requested.
            req = new GiftbagListRequest(proxy, proxy.getActivity().getPackageName(),
                    start, pageSize - fetchCount, 2);
            if (req.request() == 200) {
                result = (List) req.getResult();
                if (result != null && result.size() > 0) {
                    into.add(new ApiResult(1, "更多礼包", result));
                    responseCode = 200;
                }
            }
        } else if (sectionCode == 1) { // 更多礼包
            GiftbagListRequest req =
                    new GiftbagListRequest(proxy, proxy.getActivity().getPackageName(),
                            from, pageSize, 2);
            if (req.request() == 200) {
                result = (List) req.getResult();
                if (result != null && result.size() > 0) {
                    into.add(new ApiResult(1, "更多礼包", result));
                    responseCode = 200;
                }
            }
        }

        // 204 means nothing was added, which also covers any section code other than 0 or 1.
        return responseCode;
    }

    @Override
    public final int getSectionItemCount(int position) {
        return ((ApiResult) this.items.get(position)).data.size();
    }

    @Override
    public final void onPackageChecked(PackageInfo packageInfo, boolean installed) {
        // This runs for any package check result, installed or not, as long as it names the
        // package of the gift last tapped.
        if (packageInfo != null && this.selectedGift != null
                && packageInfo.packageName.equals(this.selectedGift.getPackageName())) {
            GiftbagManager.getInstance().handleGift(
                    this.proxy.getCurrentPage(), this.selectedGift, true);
        }
    }

    @Override
    public final void buildPrefixedKey(String packageName) {
    }
}
