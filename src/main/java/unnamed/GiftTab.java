/*
 * Tab loader for the gift list. createView registers the page with the gift manager, inflates the
 * layout, and builds and mounts a list view; loadData delegates fetching to the page.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.VIPGiftPage;

public final class GiftTab extends PageLoader {
   final VIPGiftPage page;

   @Override
   public View createView() {
      GiftManager.getInstance().addListener(this.page);
      View view = this.page.inflate(R.layout.allgiftbag_layout);
      LinearLayout giftLayout = (LinearLayout)view.findViewById(R.id.ll_gift);
      // The new list is stored on the page before it is styled, because every later step reads it
      // back through getListView.
      VIPGiftPage.setListView(this.page, new RefreshListView(this.page));
      // Pull-to-refresh is turned off. A cache hint of zero is transparent, and the scrollbar and
      // fading edges are disabled.
      VIPGiftPage.getListView(this.page).setRefreshEnabled(false);
      VIPGiftPage.getListView(this.page).setCacheColorHint(0);
      VIPGiftPage.getListView(this.page).setSelector(this.page.getDrawable(R.drawable.bg_account_list));
      VIPGiftPage.getListView(this.page).setDivider(this.page.getDrawable(R.drawable.divider_shape));
      VIPGiftPage.getListView(this.page).setDividerHeight(1);
      VIPGiftPage.getListView(this.page).setFadingEdgeLength(0);
      VIPGiftPage.getListView(this.page).setVerticalScrollBarEnabled(false);
      // Passing -1 for both width and height means MATCH_PARENT, so the list fills the gift
      // container.
      giftLayout.addView(VIPGiftPage.getListView(this.page), -1, -1);
      // The adapter is bound to the new list view.
      VIPGiftPage.bindAdapter(this.page);
      return view;
   }

   public GiftTab(VIPGiftPage page, MainActivityProxy proxy) {
      super(proxy);
      this.page = page;
   }

   @Override
   public boolean loadData() {
      return VIPGiftPage.loadGifts(this.page);
   }
}
