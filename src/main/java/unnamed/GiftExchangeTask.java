/*
 * Runs on SerialTaskExecutor to request an exchange code for a gift, keyed by the gift's create
 * time and a priority value. On a 200 result the first array element selects the outcome. One
 * outcome shows a toast. The other writes the returned code into the gift as its rules, shows it
 * in a dialog through GiftManager and notifies GiftbagManager's listeners. Any other result hides
 * the loading dialog and shows a failure toast.
 */
package unnamed;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

final class GiftExchangeTask
    implements Runnable
{

    GiftExchangeTask(GiftbagManager giftbagmanager, PluginPage pluginpage, GiftbagInfo giftbaginfo, boolean flag)
    {
        owner = giftbagmanager;
        page = pluginpage;
        giftInfo = giftbaginfo;
        highPriority = flag;
    }

    @Override
    public final void run()
    {
        // highPriority selects 32, otherwise 8, the same pair handleGift passes to
        // GiftReceiveTask.
        GiftAmoyNoRequest giftamoynorequest = new GiftAmoyNoRequest((MainActivityProxy)page.getMainPluginVirtualActivity(), giftInfo.getCreateTime(), highPriority ? 32 : 8);
        int i = giftamoynorequest.request();
        if(i == 200)
        {
            String as[] = (String[])giftamoynorequest.getResult();
            // as[0] must parse as an integer: 0 shows as[1] as a toast, 1 takes the code from
            // as[2], and any other value does nothing.
            switch(Integer.valueOf(as[0]))
            {
            case 0: // '\0'
                page.showToastSafe(as[1], 0);
                if(page instanceof ActionBarPage)
                    ((ActionBarPage)page).dismissLoadingDialog();
                break;

            case 1: // '\001'
                String s = as[2];
                giftInfo.setRules(s);
                // Sets count 5 and type 5 on the gift; type 5 is the type handleGift routes to
                // this task.
                giftInfo.setCount(5);
                giftInfo.setGiftName("\u6dd8\u53f7");
                giftInfo.setGiftType(5);
                GiftManager.getInstance().showTaobaoCodeDialog(page, s);
                owner.notifyListeners(giftInfo);
                break;

            default:
                break;
            }
        } else
        {
            // A non-200 result hides the loading dialog and shows a failure toast.
            if(page instanceof ActionBarPage)
                ((ActionBarPage)page).dismissLoadingDialog();
            page.showToastSafe("\u6dd8\u53f7\u5931\u8d25", 0);
        }
    }

    final GiftbagManager owner;
    private final PluginPage page;
    private final GiftbagInfo giftInfo;
    private final boolean highPriority;
}
