/*
 * Handles the cancel button of the VIP upgrade dialog built by VipUpgradeDialogTask. It dismisses
 * that dialog and, on an ActionBarPage, hides the loading dialog; it notifies no listeners and
 * opens no page.
 */
package unnamed;

import android.view.View;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class VipUpgradeCancelListener
    implements android.view.View.OnClickListener
{

    VipUpgradeCancelListener(VipUpgradeDialogTask vipupgradedialogtask, CustomDialog customdialog, PluginPage pluginpage)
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
    }

    final VipUpgradeDialogTask owner;
    private final CustomDialog dialog;
    private final PluginPage page;
}
