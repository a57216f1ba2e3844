/*
 * Shows a paged list of gift bags, one recycled row per gift, and opens a detail page when a row
 * is tapped. The base adapter calls fetchPage for more rows. fetchPage turns the item offset into
 * a 1-based page number, runs a list request for this adapter's category and appends the results
 * to the shared data list. createHolder reuses the GiftViewHolder stored in a row view's tag and
 * rebinds it. Once attached, the holder loads its gift's icon through the shared ImageLoader and
 * matches each callback to the row by the icon view's tag.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.Collection;
import java.util.List;

import org.apache.http.HttpStatus;

public class GiftAdapter extends BaseListAdapter<GiftbagInfo> implements AdapterView.OnItemClickListener {

    private ImageLoader imageLoader;
    /**
     * Same list object the base class receives as its data set, so pages appended by fetchPage
     * show up here too; the state button's click handler reads it by row position.
     */
    private List<GiftbagInfo> gifts;
    /**
     * Category id sent with every page request.
     */
    private int categoryId;

    public GiftAdapter(MainActivityProxy proxy, List<GiftbagInfo> dataSet, int categoryId, ListView listview) {
        super(proxy, dataSet, listview);
        this.categoryId = categoryId;
        this.gifts = dataSet;
        // One loader per activity, shared by all holders, which register with it in onAttach.
        this.imageLoader = ImageLoader.getInstance(proxy.getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GiftbagInfo gift = getData().get(position);
        if (gift != null) {
            Logger.info(gift.getEndTime() * 1000L + " " + gift.getFileSize());
            // getEndTime is in seconds and is scaled to milliseconds before being compared with
            // getFileSize. When it is smaller, the gift counts as expired and only a toast is
            // shown. Example: an end time of 1000 becomes 1000000, so a getFileSize of 1000001
            // blocks the detail page.
            if (gift.getEndTime() * 1000L < gift.getFileSize()) {
                proxy.showToastSafe("该礼包已过期");
            } else {
                // Otherwise the click is reported as a stat event and the whole GiftbagInfo is
                // passed to the detail page under the GIFTINFO key.
                StatCodes.reportEvent(proxy, StatCodes.eventCode115_101);
                Intent detail = new Intent();
                detail.putExtra("GIFTINFO", gift);
                proxy.startPage(GiftDetailForJavaPage.class, detail);
            }
        }
    }

    @Override
    public ViewHolder createHolder(int position, View view, ViewGroup parent) {
        GiftbagInfo gift = getData().get(position);
        GiftViewHolder holder;
        // A new holder is built when there is no view to recycle or the recycled view belongs to
        // another holder type; the holder is stored in its view's tag so later calls can reuse it.
        if (view == null || !(view.getTag() instanceof GiftViewHolder)) {
            holder = new GiftViewHolder(gift);
            holder.getView().setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        // Binding runs on both paths, so a reused row always shows the gift at the current
        // position.
        holder.bind(gift, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int fetchPage(List<GiftbagInfo> dataSet, int offset, int pageSize) {
        // offset / pageSize + 1 turns a zero-based item offset into a 1-based page: with pageSize
        // 20, offset 0 asks for page 1 and offset 40 for page 3. pageSize must be non-zero, and an
        // offset that is not a multiple of pageSize is rounded down to its page.
        GiftbagListRequest request = new GiftbagListRequest(proxy, categoryId, offset / pageSize + 1);
        int code = request.execute();
        // Only a 200 response appends the request's data; any other code is returned as is and the
        // data set is left unchanged.
        if (code == HttpStatus.SC_OK) {
            dataSet.addAll((Collection<GiftbagInfo>) request.getData());
        }
        return code;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    /**
     * Maps a category number to the label shown after the "from" prefix; 3 and 9 return the same
     * label, and any unlisted number falls back to a default label.
     */
    public String getCategoryName(int category) {
        if (category == 8) {
            return "VIP领取";
        }
        if (category == 9) {
            return "用户中心";
        }
        if (category == 10) {
            return "活动返利";
        }
        if (category == 7) {
            return "封测";
        }
        if (category == 5) {
            return "淘号";
        }
        if (category == 3) {
            return "用户中心";
        }
        if (category == 2) {
            return "兑换";
        }
        if (category == 1) {
            return "抽奖";
        }
        if (category == 12) {
            return "会员";
        }
        if (category == 13) {
            return "银牌会员";
        }
        return "其它";
    }

    /**
     * Holds the views of one gift row and receives icon callbacks for whichever gift it is
     * currently bound to.
     */
    class GiftViewHolder implements ImageLoadListener, ViewHolder {

        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private TextView validTimeView;
        private WrappingTextView activeKeyView;
        private TextView getTimeView;
        private TextView fromView;
        private Button stateButton;
        private GiftbagInfo gift;

        private ImageView taoIcon;

        public GiftViewHolder(GiftbagInfo gift) {
            // The row layout is inflated through the proxy, and its children are looked up by
            // string tag rather than by id.
            itemView = proxy.inflate(R.layout.mygiftlist_item);
            itemView.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_grid_item));
            iconView = (ImageView) itemView.findViewWithTag("azplg_mygiftlist_item_iv_icon");
            iconView.setBackgroundDrawable(proxy.getDrawable(R.drawable.ic_launcher));
            nameView = (TextView) itemView.findViewWithTag("azplg_mygiftlist_item_tv_giftname");
            validTimeView = (TextView) itemView.findViewWithTag("azplg_mygiftlist_item_tv_validtime");

            // The active-key text is a WrappingTextView created in code and added to this
            // RelativeLayout at full width, on one line, 12dip, grey.
            RelativeLayout rl = (RelativeLayout) itemView.findViewWithTag("azplg_mygiftlist_item_rl_activekey");
            activeKeyView = new WrappingTextView(proxy.getActivity());
            activeKeyView.setCalLine(0);
            activeKeyView.setSingleLine();
            activeKeyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            activeKeyView.setTextColor(0xFFA6A6A6);
            android.widget.RelativeLayout.LayoutParams paramsAc = new android.widget.RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addView(activeKeyView, paramsAc);

            getTimeView = (TextView) itemView.findViewWithTag("azplg_mygiftlist_item_tv_gettime");
            fromView = (TextView) itemView.findViewWithTag("azplg_mygiftlist_item_tv_giftfrom");
            stateButton = (Button) itemView.findViewWithTag("azplg_mygiftlist_item_gift_state");
            stateButton.setBackgroundDrawable(proxy.getDrawable(R.drawable.bg_btn_reserve));
            stateButton.setTextColor(proxy.getColorStateList(R.drawable.status_btn_blue));
            taoIcon = (ImageView) itemView.findViewWithTag("azplg_mygiftlist_item_iv_taohao");
        }

        @Override
        public View getView() {
            return itemView;
        }

        public void bind(GiftbagInfo gift, final int position) {
            this.gift = gift;
            // The icon view's tag holds the gift tag that onAttach requests; both image callbacks
            // compare against it, so a recycled row ignores an image meant for its previous gift.
            iconView.setTag(this.gift.getGiftTag());
            // Each view takes its text from the getter it is wired to: the name view shows
            // getGiftIcon, the valid-time view shows getGiftCode, and the get-time view formats
            // getValidTime, given in seconds, as milliseconds.
            nameView.setText(this.gift.getGiftIcon());
            String activeKey = "激活码：" + this.gift.getGiftDetail();
            activeKeyView.setText(activeKey);
            validTimeView.setText("有效期至：" + this.gift.getGiftCode());
            getTimeView.setText(SystemInfo.formatDateTime(this.gift.getValidTime() * 1000L));
            fromView.setText("来自：" + getCategoryName(this.gift.getVersionCodeOrRank()));
            // Categories 5, 8 and 12 or 13 each show a badge; every other category hides it, which
            // also clears a badge left on a recycled row.
            if (gift.getVersionCodeOrRank() == 5) {
                taoIcon.setVisibility(View.VISIBLE);
                taoIcon.setImageDrawable(proxy.getDrawable(R.drawable.ic_taonum));
            } else if (gift.getVersionCodeOrRank() == 8) {
                taoIcon.setVisibility(View.VISIBLE);
                taoIcon.setImageDrawable(proxy.getDrawable(R.drawable.ic_vipnum));
            } else if (gift.getVersionCodeOrRank() == 12 || gift.getVersionCodeOrRank() == 13) {
                taoIcon.setVisibility(View.VISIBLE);
                taoIcon.setImageDrawable(proxy.getDrawable(R.drawable.ic_huiyuan_mem));
            } else {
                taoIcon.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind. When clicked, it looks up the gift in gifts
            // by the bound position, so GiftManager receives whatever gift sits at that position
            // at click time.
            stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftViewHolder.this.gift = gifts.get(position);
                    GiftManager.getInstance().onGiftClicked(
                            GiftAdapter.this.proxy.getCurrentPage(), GiftViewHolder.this.gift, false);
                }
            });
        }

        @Override
        public void onAttach() {
            // Requests the icon for the bound gift; the loader answers through onImageDisplayed or
            // onImageLoaded with the same tag.
            imageLoader.load(gift.getGiftTag(), this);
        }

        @Override
        public void onDetach() {
        }

        @Override
        public void onImageDisplayed(final Drawable drawable, final String tag) {
            // The tag check runs on the calling thread, and only the background change is posted
            // through proxy.post.
            if (iconView.getTag() != null && iconView.getTag().equals(tag)) {
                proxy.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable != null) {
                            // The drawable is sized to a 48dip square, converted to pixels with
                            // the application context.
                            drawable.setBounds(0, 0,
                                    SystemInfo.dipToPx(
                                            proxy.getApplicationContext(),
                                            48.0F),
                                    SystemInfo.dipToPx(
                                            proxy.getApplicationContext(),
                                            48.0F));
                            iconView.setBackgroundDrawable(drawable);
                        }
                    }
                });
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onImageLoaded(Drawable drawable, String tag) {
            // Same tag check and 48dip sizing as onImageDisplayed, but the background is set
            // directly on the calling thread without posting.
            if (iconView.getTag() != null && iconView.getTag().equals(tag)) {
                if (drawable != null) {
                    drawable.setBounds(0, 0, SystemInfo.dipToPx(
                            proxy.getApplicationContext(), 48.0F), SystemInfo
                            .dipToPx(proxy.getApplicationContext(), 48.0F));
                    iconView.setBackgroundDrawable(drawable);
                }
            }
        }
    }
}
