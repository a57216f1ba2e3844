/*
 * Handles the blue button of the gift-claim dialog. It dismisses the dialog. Then it either starts
 * installing an already downloaded app, or notifies GiftbagManager's listeners and asks an
 * ActionBarPage to download the app. It relies on the download record and state that
 * GiftClaimDialogTask captured when it built the dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftClaimDownloadListener
    implements android.view.View.OnClickListener
{

    GiftClaimDownloadListener(GiftClaimDialogTask giftclaimdialogtask, CustomDialog customdialog, AnzhiDownloadInfo anzhidownloadinfo, Integer integer, PluginPage pluginpage, GiftbagInfo giftbaginfo)
    {
        owner = giftclaimdialogtask;
        dialog = customdialog;
        downloadInfo = anzhidownloadinfo;
        status = integer;
        page = pluginpage;
        giftInfo = giftbaginfo;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        // Same test that chose the button label: record present, file on disk and state 5 mean
        // install; anything else, including a null record or state, takes the download path.
        if(downloadInfo != null && FileUtil.exists(downloadInfo.getSavePath()) && status != null && status.intValue() == 5)
        {
            AppDownloadManager.getInstance(page.getActivity()).install(giftInfo.getAppId(), false);
        } else
        {
            owner.owner.notifyListeners(giftInfo);
            if(giftInfo != null)
            {
                // Copies the gift's app fields into a fresh app info object for the page's
                // download call.
                AnzhiAppInfo anzhiappinfo = new AnzhiAppInfo();
                anzhiappinfo.setAppId(giftInfo.getAppId());
                anzhiappinfo.setName(giftInfo.getAppName());
                anzhiappinfo.setIconUrl(giftInfo.getIconUrl());
                anzhiappinfo.setPackageName(giftInfo.getPackageName());
                anzhiappinfo.setVersionCode(giftInfo.getVersionCode());
                anzhiappinfo.setDownloadUrl(giftInfo.getDownloadUrl());
                anzhiappinfo.setName(giftInfo.getAppName());
                anzhiappinfo.setFileSize(giftInfo.getFileSize());
                anzhiappinfo.setChannelId("10000004");
                // Pages that are not an ActionBarPage still get the notification but start no
                // download.
                if(page instanceof ActionBarPage)
                    ((ActionBarPage)page).downloadApp(anzhiappinfo);
            }
        }
    }

    final GiftClaimDialogTask owner;
    private final CustomDialog dialog;
    private final AnzhiDownloadInfo downloadInfo;
    private final Integer status;
    private final PluginPage page;
    private final GiftbagInfo giftInfo;
}
