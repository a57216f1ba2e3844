/*
 * Runs when the VIP upgrade dialog closes by any means. It re-enables the button on a
 * GiftDetailPage and hides the loading dialog on an ActionBarPage. The two checks are independent,
 * so a page that is both gets both.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;

final class VipUpgradeDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    VipUpgradeDismissListener(VipUpgradeDialogTask vipupgradedialogtask, PluginPage pluginpage)
    {
        owner = vipupgradedialogtask;
        page = pluginpage;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        if(page instanceof GiftDetailPage)
            ((GiftDetailPage)page).enableButton();
        if(page instanceof ActionBarPage)
            ((ActionBarPage)page).dismissLoadingDialog();
    }

    final VipUpgradeDialogTask owner;
    private final PluginPage page;
}
