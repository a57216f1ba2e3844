/*
 * Handles the cancel button of the gift-claim dialog: it notifies GiftbagManager's listeners about
 * the gift, then dismisses the dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftClaimCancelListener
    implements android.view.View.OnClickListener
{

    GiftClaimCancelListener(GiftClaimDialogTask giftclaimdialogtask, GiftbagInfo giftbaginfo, CustomDialog customdialog)
    {
        owner = giftclaimdialogtask;
        giftInfo = giftbaginfo;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The manager is reached through the dialog task's owner field, so listeners hear about
        // the gift even when the user cancels.
        owner.owner.notifyListeners(giftInfo);
        dialog.dismiss();
    }

    final GiftClaimDialogTask owner;
    private final GiftbagInfo giftInfo;
    private final CustomDialog dialog;
}
