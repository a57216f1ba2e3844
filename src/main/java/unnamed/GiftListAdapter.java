/*
 * Shows gift packs as a flat, paged list with a header row, and opens a gift's detail page when a
 * row is tapped. fetchPage fills each page through GiftListRequest2, always with the type value
 * 64. createHolder binds each row through a recycled GiftItemHolder, whose button runs a
 * membership check and then hands the gift to GiftManager. Row taps and button taps share one
 * lastClickTime, so a tap on either can suppress the other. Between createFooter and
 * createLoadingView the adapter listens to DownloadManager2, and a package change for the last
 * tapped gift repeats the GiftManager call.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayMemberpage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.List;

/**
 * Flat paged gift list. giftType is passed to the detail page and the gift manager, and it selects
 * the membership check a button tap runs: 64 checks the gold membership (getBindCount), 128 the
 * silver one (getLevel).
 */
public class GiftListAdapter extends BaseListAdapter<GiftbagInfo> implements AdapterView.OnItemClickListener,
        DownloadManager2.PackageListener {

    /**
     * Loader shared for the activity; each holder calls it from onAttach, using the gift tag as
     * the key.
     */
    private ImageLoader imageLoader;
    /**
     * Gift of the last button tap that got past the debounce. It stays null until such a tap, and
     * onPackageChanged reads it.
     */
    private GiftbagInfo selectedGift;
    /**
     * Caller's type value. It selects the membership check in the button handler and is passed on
     * in the detail intent and to GiftManager.
     */
    private int giftType;
    private List<GiftbagInfo> gifts;
    /**
     * Time in milliseconds of the last accepted tap, where 0 means none yet. Row taps use a 500 ms
     * window and button taps a 300 ms window against this one field.
     */
    private long lastClickTime = 0;

    public GiftListAdapter(MainActivityProxy proxy, List<GiftbagInfo> data, ListView listView,int giftType) {
        super(proxy, data, listView);
        this.gifts = data;
        this.giftType= giftType;
        imageLoader = ImageLoader.getInstance(proxy.getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

        // 排除点击列表头部
        position = position - 1;
        // The first list row is a header, so adapter position 1 maps to data index 0, and a tap on
        // the header (index -1) is ignored.
        if (position < 0) {
            return;
        }
        
        // The first tap only records the time. A later tap within 500 ms of the last accepted one
        // is dropped: after a tap at 1000 ms, one at 1300 ms is ignored and one at 1600 ms goes
        // through.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                return;
            }
        }
        
        // Restamped on every accepted row tap, so the window is measured from the latest tap.
        lastClickTime = System.currentTimeMillis();
        
        GiftbagInfo item = getData().get(position);

        if (item != null) {
            StatCodes.reportEvent(proxy, StatCodes.eventCode115_100);
            Intent intent = new Intent();
            // The detail page receives a fixed origin marker of 1, this adapter's giftType under
            // IS_FROM_BER, and the tapped gift.
            intent.putExtra("FROM_TAG", 1);
            intent.putExtra("IS_FROM_BER", this.giftType);
            intent.putExtra("GIFTINFO", item);
            proxy.startPage(GiftDetailPage.class, intent);
        }
    }

    /**
     * Subscribes to DownloadManager2 package callbacks. The only unsubscribe is in
     * createLoadingView, so the two calls belong together.
     */
    public void createFooter() {
        DownloadManager2.getInstance(proxy.getActivity()).addPackageListener(this);
    }

    public void createLoadingView() {
        // Removes the subscription made by createLoadingView's counterpart, createFooter.
        DownloadManager2.getInstance(proxy.getActivity()).removePackageListener(this);
    }

    @Override
    public ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        GiftItemHolder holder = null;
        GiftbagInfo gift=getData().get(position);
        // Reuses the holder stored in the recycled view's tag only when it is a GiftItemHolder.
        // Otherwise it inflates a new row and tags it for later reuse. The holder is rebound on
        // every call.
        if (convertView != null && convertView.getTag() instanceof GiftItemHolder) {
            holder = (GiftItemHolder) convertView.getTag();
        } else {
            holder = new GiftItemHolder();
            holder.getView().setTag(holder);
        }
        holder.bindData(gift,position);
        return holder;
    }

    @Override
    public int fetchPage(List<GiftbagInfo> elements, int pageIndex, int pageSize) {
        // The request is sent with 64 whatever giftType this adapter holds. Results are appended
        // only on code 200. Any other code leaves elements unchanged and is returned as it is.
        GiftListRequest2 request = new GiftListRequest2(proxy, proxy.getActivity().getPackageName(),
                pageIndex, pageSize, 64);

        int code = request.execute();

        if (code == 200) {
            elements.addAll(request.getResult());
        }
        return code;
    }

    @Override
    public boolean hasLoadMore() {
        // Always reports more pages. NoPagingGiftListAdapter overrides this to return false.
        return true;
    }

    /**
     * No response code counts as an error: a failed page ends paging instead of showing the retry
     * footer.
     */
    @Override
    public boolean isErrorCode(int code) {
        return false;
    }

    /**
     * Row holder that inflates the gift layout once and is rebound for each gift it shows. It also
     * receives the ImageLoader callbacks for its icon.
     */
    class GiftItemHolder implements ImageLoadListener, ViewHolder{
        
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
        
        public GiftItemHolder() {
            // Child views are found by tag strings in the inflated layout, not by id.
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
         * Every field is rewritten because a recycled holder still shows its previous gift.
         * getGiftCount works as a state code: 2 and 3 show a reservation count, 5 gets the orange
         * button, 2 gets the reservation label, 0 disables the button, and 4 skips the loading
         * dialog.
         */
        public void bindData(final GiftbagInfo data, int position){
            
            gift=data;
            // Resets to the default icon so a recycled row does not show the previous gift's
            // picture while the new one loads.
            Drawable d = proxy.getDrawable(R.drawable.ic_app_default);
            iconView.setBackgroundDrawable(d);
            
            nameView.setText(gift.getGiftIcon());

            deadlineView.setText("截止时间：" + gift.getGiftCode());

            // 判断是否预订
            if (data.getGiftCount() == 2 || data.getGiftCount() == 3) {
                // Reserved states replace the deadline with a release time, and replace the
                // remaining-quantity bar with the number of people who reserved.
                deadlineView.setText("发放时间：" + gift.getGiftBanner());
                progressLayout.setVisibility(View.GONE);
                reserveCountView.setVisibility(View.VISIBLE);
                reserveCountView.setText(Html.fromHtml(String.format("当前已有<font color=\"#ff3f4e\">%s</font>人预订", gift.getCategory())));
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                reserveCountView.setVisibility(View.GONE);

                // Remaining percentage. For example, weight 30 of priority 120 gives round(0.25 ×
                // 100) = 25. With priority 0 the float division gives Infinity, which rounds to
                // Integer.MAX_VALUE, or NaN when the weight is also 0, which rounds to 0.
                int progress = Math.round(((float) gift.getGiftWeight() / (float) gift
                        .getGiftPriority()) * 100);
                progressBar.setProgress(progress);

                giftNumView
                        .setText(Html.fromHtml(String
                                .format("剩余：<font color=\"#1ebaff\">%s</font>/<font color=\"#a6a6a6\">%s</font>",
                                        gift.getGiftWeight(), gift.getGiftPriority())));
            }

          // State 5 gets the orange style; every other state, including 0, gets the blue style.
          if (gift.getGiftCount() == 5) {
              stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_taohao));
              stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_orange));
          } else {
              stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_reserve));
              stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_blue));
          }

            //Tag用于在图片加载回调中做比对
            iconView.setTag(data.getGiftTag());

            // Only state 2 gets the fixed reservation label; every other state shows getGiftName.
            if(data.getGiftCount() == 2){
                stateButton.setText("预订礼包");
            } else {
                stateButton.setText(data.getGiftName()); 
            }
            // Re-enabled on each bind because a recycled button may still be disabled from a
            // state-0 gift. The check at the end of this method disables it again when needed.
            stateButton.setEnabled(true);
            // A new listener replaces the previous gift's one on each bind and captures this gift
            // as data.
            stateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses a 300 ms window. lastClickTime is restamped only on the very first tap
                    // or in the branch that reaches GiftManager, so a membership prompt does not
                    // start a new window.
                    if (lastClickTime == 0) {
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        if ((System.currentTimeMillis() - lastClickTime) < 300) {
                            return;
                        }
                    }
                    // Set before the membership check, so onPackageChanged can later act on a gift
                    // whose tap only led to a prompt.
                    selectedGift = gift;

                    // 未开通对应会员时提示或跳转到开通页面
                    if (giftType == 64 && SdkPreferences.getInstance(proxy.getApplicationContext())
                            .getUserInfo().getBindCount() == 0) {
                        // Without the membership checked for giftType 64, user type 3 gets a
                        // one-membership-per-user toast and every other type goes to the payment
                        // page.
                        int type = SystemInfo.getUserType(proxy.getActivity());
                        if (type == 3) {
                            proxy.showToastSafe("同一用户只可开启一种会员");
                        } else {
                            proxy.startPage(PayMemberpage.class);
                        }
                    } else if (giftType == 128 && SdkPreferences.getInstance(proxy.getApplicationContext())
                            .getUserInfo().getLevel() == 0) {
                        // For giftType 128 the blocking user type is 5 instead, and the payment
                        // page is opened with BER_TYPE 2.
                        int userType = SystemInfo.getUserType(proxy.getActivity());
                        if (userType == 5) {
                            proxy.showToastSafe("同一用户只可开启一种会员");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("BER_TYPE", 2);
                            proxy.startPage(PayMemberpage.class, intent);
                        }
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        // 判断礼包是否发放完
                        if (data.getGiftCount() == 0) {
                            // State 0 means no gifts are left, so the tap shows a toast and stops.
                            proxy.showToastSafe("礼包发放完毕");
                            return;

                        } else {
                            // The loading dialog is shown only when the state is not 4, the
                            // current page is an ActionBarPage and the gift's app is installed.
                            // GiftManager gets the click either way.
                            if (data.getGiftCount() != 4 && proxy.getCurrentPage() instanceof ActionBarPage
                                && PackageInfoHelper.getInstance(proxy.getActivity()).isInstalled(data.getPackageName())) {
                                ((ActionBarPage) proxy.getCurrentPage()).showLoadingDialog(false);
                            }
                            GiftManager.getInstance().handleGiftClick(proxy.getCurrentPage(),
                                    gift,false, giftType);
                        }
                    }
                }
                
            });
            
            // Placed after setEnabled(true), so a state-0 gift always ends with a disabled button.
            if(data.getGiftCount() == 0){
                stateButton.setEnabled(false);
            }
            
        }
        
        //=======圖片加載回調接口========
        
        @Override
        public void onAttach() {
            // Starts loading the icon keyed by the gift tag; the result comes back through
            // onImageDisplayed or onImageLoaded.
            Logger.debug(gift.getGiftIcon()+"--3--"+gift.getGiftTag());
            imageLoader.load(gift.getGiftTag(), this);
        }

        @Override
        public void onDetach() {
            
        }

        @Override
        public void onImageDisplayed(final Drawable drawable, final String key) {
            // The tag check drops an image meant for a gift this recycled row no longer shows. The
            // drawable is applied in a Runnable posted through the proxy.
            if(iconView.getTag()!=null && iconView.getTag().equals(key)){
                proxy.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (drawable != null) {
                            Logger.debug("2--"+key);
                            iconView.setBackgroundDrawable(drawable);
                        }
                    }
                });
            }

        }

        @Override
        public void onImageLoaded(Drawable drawable, String key) {
            // Same tag check as onImageDisplayed, but the drawable is applied directly in the
            // calling thread.
            if(iconView.getTag()!=null && iconView.getTag().equals(key)){
                if (drawable != null) {
                    Logger.debug("1--"+key);
                    iconView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * Repeats handleGiftClick for the last tapped gift when its app's package changes. Install and
     * removal are treated alike, since isInstalled is not read.
     */
    @Override
    public void onPackageChanged(final PackageInfo info, boolean isInstalled) {
        // 选中礼包对应的应用包变化时刷新礼包状态
        if(info!=null && selectedGift!=null && info.packageName.equals(selectedGift.getPackageName())){
            GiftManager.getInstance().handleGiftClick(proxy.getCurrentPage(), selectedGift, false, giftType);
        }
    }

    @Override
    public void onPackageStatus(String packageName, boolean success) {

    }

}
