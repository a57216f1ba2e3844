/*
 * Hides an ActionBarPage's loading dialog whenever the reserve-success dialog is dismissed, by its
 * confirm button or otherwise. Other page types are ignored, and after the confirm button
 * dismissLoadingDialog runs twice.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class ReserveSuccessDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    ReserveSuccessDismissListener(ReserveSuccessDialogTask reservesuccessdialogtask, PluginPage pluginpage)
    {
        owner = reservesuccessdialogtask;
        page = pluginpage;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        if(page instanceof ActionBarPage)
            ((ActionBarPage)page).dismissLoadingDialog();
    }

    final ReserveSuccessDialogTask owner;
    private final PluginPage page;
}
