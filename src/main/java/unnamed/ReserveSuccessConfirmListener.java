/*
 * Handles the confirm button of the reserve-success dialog by hiding an ActionBarPage's loading
 * dialog and then dismissing the success dialog. The dismissal also fires
 * ReserveSuccessDismissListener, which hides the loading dialog a second time.
 */
package unnamed;

import android.view.View;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class ReserveSuccessConfirmListener
    implements android.view.View.OnClickListener
{

    ReserveSuccessConfirmListener(ReserveSuccessDialogTask reservesuccessdialogtask, PluginPage pluginpage, CustomDialog customdialog)
    {
        owner = reservesuccessdialogtask;
        page = pluginpage;
        dialog = customdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Other page types have no loading dialog to hide here.
        if(page instanceof ActionBarPage)
            ((ActionBarPage)page).dismissLoadingDialog();
        dialog.dismiss();
    }

    final ReserveSuccessDialogTask owner;
    private final PluginPage page;
    private final CustomDialog dialog;
}
