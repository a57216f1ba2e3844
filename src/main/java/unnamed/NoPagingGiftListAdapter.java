/*
 * Keeps the flat gift list's behaviour for a given giftType but turns off loading of further pages
 * by reporting that there are none.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.List;

public class NoPagingGiftListAdapter extends GiftListAdapter {

    public NoPagingGiftListAdapter(MainActivityProxy proxy, List<GiftbagInfo> data,
            ListView listView, int giftType) {
        super(proxy, data, listView,giftType);
    }

    @Override
    public boolean hasLoadMore() {
        return false;
    }

}
