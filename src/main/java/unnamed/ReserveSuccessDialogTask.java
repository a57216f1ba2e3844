/*
 * Builds and shows the dialog GiftReserveTask posts after a successful reservation. run() stacks a
 * message and one full-width blue confirm button in a vertical layout inside a CustomDialog. It
 * wires the confirm and dismiss listeners so both paths hide the page's loading dialog.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class ReserveSuccessDialogTask
    implements Runnable
{

    ReserveSuccessDialogTask(GiftbagManager giftbagmanager, PluginPage pluginpage)
    {
        owner = giftbagmanager;
        page = pluginpage;
    }

    @Override
    public final void run()
    {
        LinearLayout linearlayout = new LinearLayout(page.getActivity());
        linearlayout.setOrientation(1);
        TextView textview = new TextView(page.getActivity());
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        layoutparams.topMargin = page.dip2px(12F);
        textview.setTextColor(0xff494949);
        textview.setTextSize(1, 14F);
        textview.setText(page.getString(R.string.gift_reserve_success));
        linearlayout.addView(textview, layoutparams);
        Button button = new Button(page.getActivity());
        // Full width, 38 dip tall, 12 dip below the message.
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, page.dip2px(38F));
        layoutparams1.topMargin = page.dip2px(12F);
        button.setText("\u786e\u8ba4");
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
        ViewStyles.applyBlueButton(button, page);
        linearlayout.addView(button, layoutparams1);
        // The cast means this task works only when page is an ActionBarPage.
        CustomDialog customdialog = new CustomDialog((ActionBarPage)page, "\u9884\u8ba2\u6210\u529f", linearlayout);
        customdialog.setOnDismissListener(new ReserveSuccessDismissListener(this, page));
        customdialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(new ReserveSuccessConfirmListener(this, page, customdialog));
        // Unlike GiftClaimDialogTask, this calls show() directly rather than showDialogSafe.
        customdialog.show();
    }

    final GiftbagManager owner;
    private final PluginPage page;
}
