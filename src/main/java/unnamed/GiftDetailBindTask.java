/*
 * Applies gift bag data to a gift detail page in one run: it closes the loading dialog, re-enables
 * the state button and labels it with the gift name, copies the gift type and total count into the
 * page's gift info, then reloads progress.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

/**
 * 礼包详情绑定任务
 */
public final class GiftDetailBindTask
        implements Runnable {

    final GiftDetailPage page;

    private final GiftbagInfo giftbagInfo;

    public GiftDetailBindTask(GiftDetailPage page,
                              GiftbagInfo info) {
        this.page = page;
        this.giftbagInfo = info;
    }

    @Override
    public final void run() {
        // 停止加载框
        this.page.dismissLoadingDialog();
        // 作用是:实时更新按钮的状态
        GiftDetailPage.getStateButton(this.page).setEnabled(true);
        GiftDetailPage.getStateButton(this.page).setText(this.giftbagInfo.getGiftName());
        GiftDetailPage.getGiftInfo(this.page).setGiftType(this.giftbagInfo.getGiftType());
        GiftDetailPage.getGiftInfo(this.page).setTotalCount(this.giftbagInfo.getTotalCount());
        // Runs after the type and total count are copied, so any progress it draws can use the new
        // values.
        GiftDetailPage.reloadProgress(this.page);
    }
}
