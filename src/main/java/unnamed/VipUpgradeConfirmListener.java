/*
 * Handles the confirm button of the VIP upgrade dialog. It closes the dialog, hides an
 * ActionBarPage's loading dialog and opens PayRechargePage.
 */
package unnamed;

import android.view.View;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.PayRechargePage;
import com.priravan.usercenter.sdk.activity.VIPGiftPage;

final class VipUpgradeConfirmListener
    implements android.view.View.OnClickListener
{

    VipUpgradeConfirmListener(VipUpgradeDialogTask vipupgradedialogtask, CustomDialog customdialog, PluginPage pluginpage)
    {
        owner = vipupgradedialogtask;
        dialog = customdialog;
        page = pluginpage;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        if(page instanceof ActionBarPage)
            ((ActionBarPage)page).dismissLoadingDialog();
        // VIPGiftPage and GiftPage open it for a result with request code 100; other pages only
        // start it.
        if((page instanceof VIPGiftPage) || (page instanceof GiftPage))
            page.startPageForResult(PayRechargePage.class, 100);
        else
            page.startPage(PayRechargePage.class);
    }

    final VipUpgradeDialogTask owner;
    private final CustomDialog dialog;
    private final PluginPage page;
}
