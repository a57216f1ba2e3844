/*
 * Checks the pay password through a request. On code 200 it opens the card payment page with
 * PAY_TYPE 1 and the page's payment item. Code -1 ends silently. Any other code shows the
 * request's message as a toast, using an empty string in place of blank text.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.PayCardPage;
import com.priravan.usercenter.sdk.activity.PayPage;

public final class PayOrderTask implements Runnable
{
    final PayPage page;
    private final ValidatePayPasswordRequest task;

    public PayOrderTask(PayPage paramPayPage, ValidatePayPasswordRequest paramCardCheckTask)
    {
        this.page = paramPayPage;
        this.task = paramCardCheckTask;
    }

    @Override
    public final void run()
    {
        int i = this.task.execute();
        if (i == 200)
        {
            Intent localIntent = new Intent();
            localIntent.putExtra("PAY_TYPE", 1);
            localIntent.putExtra("PAY_ITEM", PayPage.getPaymentItem(this.page));
            this.page.startPage(PayCardPage.class, localIntent);
        }
        else
        {
            if (i != -1)
            {
                String str2 = this.task.getMessage();
                String str1 = str2;
                if (TextUtils.isEmpty(str2))
                    str1 = "";
                this.page.showToastSafe(str1);
            }
            return;
        }
    }
}
