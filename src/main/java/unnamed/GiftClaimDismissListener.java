/*
 * Re-enables the button of a GiftDetailPage when the gift-claim dialog closes. GiftClaimDialogTask
 * attaches it only when the page is a GiftDetailPage, so the unchecked cast in onDismiss holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;

final class GiftClaimDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    GiftClaimDismissListener(GiftClaimDialogTask giftclaimdialogtask, PluginPage pluginpage)
    {
        owner = giftclaimdialogtask;
        page = pluginpage;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        ((GiftDetailPage)page).enableButton();
    }

    final GiftClaimDialogTask owner;
    private final PluginPage page;
}
