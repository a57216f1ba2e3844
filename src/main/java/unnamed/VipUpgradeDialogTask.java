/*
 * Builds and shows the prompt that handleGift posts when the user's VIP level is below the gift's
 * minimum. run lays out a message carrying amount above a row of two buttons, wraps them in a
 * CustomDialog, attaches one dismiss listener and two click listeners, then shows it through the
 * page. Every close path ends in VipUpgradeDismissListener, which re-enables a detail page's
 * button and clears the loading dialog.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

/**
 * Builds the upgrade prompt with a cancel button and an upgrade button. amount is the value
 * computed in handleGift.
 */
final class VipUpgradeDialogTask
    implements Runnable
{

    /**
     * amount can be zero or negative: handleGift computes (threshold - growth) * 100, and levels
     * outside 1 to 5 use threshold 0, so growth 30 gives -3000, which is printed as is.
     */
    VipUpgradeDialogTask(GiftbagManager giftbagmanager, PluginPage pluginpage, int i)
    {
        owner = giftbagmanager;
        page = pluginpage;
        amount = i;
    }

    @Override
    public final void run()
    {
        LinearLayout linearlayout = new LinearLayout(page.getActivity());
        linearlayout.setOrientation(1);
        TextView textview = new TextView(page.getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; text size unit 1 is dip.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = page.dip2px(12F);
        textview.setTextColor(0xff494949);
        textview.setTextSize(1, 14F);
        // The amount is appended raw between two fixed string pieces, so 3000 appears as the
        // digits 3000 with no formatting.
        textview.setText((new StringBuilder("\u5f88\u62b1\u6b49\u60a8\u7684VIP\u7b49\u7ea7\u4e0d\u8db3\uff0c\u5145\u503c")).append(amount).append("\u5143\u5373\u53ef\u9886\u53d6\u793c\u5305").toString());
        linearlayout.addView(textview, layoutparams);
        LinearLayout linearlayout1 = new LinearLayout(page.getActivity());
        linearlayout1.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout1.setOrientation(0);
        Button button = new Button(page.getActivity());
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(0, page.dip2px(38F));
        button.setBackgroundDrawable(null);
        button.setText("\u53d6\u6d88");
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        ViewStyles.applyGreyButton(button, page);
        layoutparams1.weight = 1.0F;
        // This 12 dip margin is the only gap between the buttons; the two weights share the width
        // left after it.
        layoutparams1.rightMargin = page.dip2px(12F);
        linearlayout1.addView(button, layoutparams1);
        Button button1 = new Button(page.getActivity());
        button1.setGravity(Gravity.CENTER);
        button1.setPadding(0, 0, 0, 0);
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(0, page.dip2px(38F));
        button1.setText("\u7acb\u5373\u5347\u7ea7");
        ViewStyles.applyBlueButton(button1, page);
        layoutparams2.weight = 1.0F;
        linearlayout1.addView(button1, layoutparams2);
        android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams4.topMargin = page.dip2px(12F);
        linearlayout.addView(linearlayout1, layoutparams4);
        // The cast requires the page to be an ActionBarPage.
        CustomDialog customdialog = new CustomDialog((ActionBarPage)page, "\u6e29\u99a8\u63d0\u793a", linearlayout);
        // Both click listeners receive this same dialog, so a button that dismisses it also
        // triggers this cleanup.
        customdialog.setOnDismissListener(new VipUpgradeDismissListener(this, page));
        // Touching outside does not close it. Every dismissal reaches VipUpgradeDismissListener.
        customdialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(new VipUpgradeCancelListener(this, customdialog, page));
        button1.setOnClickListener(new VipUpgradeConfirmListener(this, customdialog, page));
        // Shown through the page's showDialogSafe, whereas ReserveSuccessDialogTask calls show
        // directly.
        page.showDialogSafe(customdialog);
    }

    /**
     * Package-visible so code holding this task can reach the manager.
     */
    final GiftbagManager owner;
    private final PluginPage page;
    private final int amount;
}
