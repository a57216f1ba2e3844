/*
 * Builds and shows the gift-claim dialog when GiftbagManager posts this task to the page. run()
 * stacks a message above a row holding a grey button and a blue button. It picks the blue button's
 * label from the stored download state of the gift's app, and wraps everything in a CustomDialog
 * shown through showDialogSafe. The cancel and download listeners, and on a GiftDetailPage a
 * dismiss listener, each receive this task so they can reach the manager through its owner field.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftClaimDialogTask
    implements Runnable
{

    GiftClaimDialogTask(GiftbagManager giftbagmanager, PluginPage pluginpage, GiftbagInfo giftbaginfo)
    {
        owner = giftbagmanager;
        page = pluginpage;
        giftInfo = giftbaginfo;
    }

    @Override
    public final void run()
    {
        LinearLayout linearlayout = new LinearLayout(page.getActivity());
        linearlayout.setOrientation(1);
        TextView textview = new TextView(page.getActivity());
        // Full-width, wrap-height params with a 12 dip top margin for the message text.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = page.dip2px(12F);
        textview.setTextColor(0xff494949);
        textview.setTextSize(1, 14F);
        textview.setText(page.getString(R.string.azuc_down_message));
        linearlayout.addView(textview, layoutparams);
        LinearLayout linearlayout1 = new LinearLayout(page.getActivity());
        linearlayout1.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout1.setOrientation(0);
        Button button = new Button(page.getActivity());
        // Both buttons get weight 1 in the horizontal row, so they share its spare width equally,
        // with a 12 dip gap after the grey one.
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, page.dip2px(38F));
        // Clears the default background before applyGreyButton styles the button.
        button.setBackgroundDrawable(null);
        button.setText("\u53d6\u6d88");
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        ViewStyles.applyGreyButton(button, page);
        layoutparams1.weight = 1.0F;
        layoutparams1.rightMargin = page.dip2px(12F);
        linearlayout1.addView(button, layoutparams1);
        Button button1 = new Button(page.getActivity());
        button1.setGravity(Gravity.CENTER);
        button1.setPadding(0, 0, 0, 0);
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-2, page.dip2px(38F));
        // State and download info are read once here and handed to the download listener, which
        // repeats the same check when clicked.
        Integer integer = AppDownloadManager.getInstance(page.getActivity()).getState(giftInfo.getAppId());
        AnzhiDownloadInfo anzhidownloadinfo = AppDownloadManager.getInstance(page.getActivity()).getInfo(giftInfo.getAppId());
        // The first label is used only when a download record exists, its saved file is on disk
        // and the state equals 5; a missing record or a null state falls back to the second label.
        if(anzhidownloadinfo != null && FileUtil.exists(anzhidownloadinfo.getSavePath()) && integer != null && integer.intValue() == 5)
            button1.setText("\u5b89\u88c5");
        else
            button1.setText("\u4e0b\u8f7d");
        ViewStyles.applyBlueButton(button1, page);
        layoutparams2.weight = 1.0F;
        linearlayout1.addView(button1, layoutparams2);
        android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams3.topMargin = page.dip2px(12F);
        linearlayout.addView(linearlayout1, layoutparams3);
        // The cast requires page to be an ActionBarPage; any other PluginPage throws
        // ClassCastException here.
        CustomDialog customdialog = new CustomDialog((ActionBarPage)page, "\u793c\u5305\u9886\u53d6", linearlayout);
        if(page instanceof GiftDetailPage)
            customdialog.setOnDismissListener(new GiftClaimDismissListener(this, page));
        // Outside taps do not close the dialog, so the user has to use one of the buttons.
        customdialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(new GiftClaimCancelListener(this, giftInfo, customdialog));
        button1.setOnClickListener(new GiftClaimDownloadListener(this, customdialog, anzhidownloadinfo, integer, page, giftInfo));
        page.showDialogSafe(customdialog);
    }

    final GiftbagManager owner;
    private final PluginPage page;
    private final GiftbagInfo giftInfo;
}
