/*
 * A lazily created singleton that routes a gift action from a page to the right step and keeps
 * listeners told of gift changes. handleGift first compares the user's VIP level with the gift's
 * minimum level and posts an upgrade dialog when the level is too low. Otherwise the gift type
 * selects reserving, cancelling, receiving, exchanging or copying the rules to the clipboard.
 * Server work runs on SerialTaskExecutor or through GiftManager's task, and dialogs are posted to
 * the page. Tasks and dialog listeners call notifyListeners through their owner field once an
 * outcome is known.
 */
package unnamed;

import android.text.ClipboardManager;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

public final class GiftbagManager
{

    private GiftbagManager()
    {
        listeners = new ArrayList();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized GiftbagManager getInstance()
    {
        if(instance == null)
            instance = new GiftbagManager();
        return instance;
    }

    public final void addListener(GiftManager.GiftChangeListener giftbagcallback)
    {
        // Ignores null and callbacks already registered, so each callback is called once per
        // change.
        synchronized(listeners)
        {
            if(giftbagcallback != null && !listeners.contains(giftbagcallback))
                listeners.add(giftbagcallback);
        }
    }

    public final void removeListener(GiftManager.GiftChangeListener giftbagcallback)
    {
        synchronized(listeners)
        {
            // Null is ignored; removing a callback that is not registered leaves the list
            // unchanged.
            if(giftbagcallback != null)
                listeners.remove(giftbagcallback);
        }
    }

    // Tells every registered callback that the given gift has changed.
    void notifyListeners(GiftbagInfo giftbaginfo)
    {
        // Callbacks run while the list is being iterated, so a callback must not add or remove
        // listeners from inside onGiftChanged.
        synchronized(listeners)
        {
            for(Object listener : listeners)
                ((GiftManager.GiftChangeListener)listener).onGiftChanged(giftbaginfo);
        }
    }

    public final void handleGift(PluginPage pluginpage, GiftbagInfo giftbaginfo, boolean flag)
    {
        // A null gift does nothing.
        if(giftbaginfo != null)
        {
            int i = giftbaginfo.getMinLevel();
            // A user whose vip value reaches the gift's minimum level skips the upgrade dialog.
            if(PrefsStore.getInstance(pluginpage.getApplicationContext()).getUserInfo().vip < i)
            {
                int j = PrefsStore.getInstance(pluginpage.getApplicationContext()).getUserInfo().vipGrowthValue;
                int k;
                // Growth thresholds for levels 1 to 5 come from preferences with the shown
                // defaults; any other level gives 0.
                switch(i)
                {
                case 1: // '\001'
                    k = PrefsStore.getInstance(pluginpage.getApplicationContext()).getInt2("KEY_VIP1_MIN_GROWTH_VALUE", 10);
                    break;

                case 2: // '\002'
                    k = PrefsStore.getInstance(pluginpage.getApplicationContext()).getInt2("KEY_VIP2_MIN_GROWTH_VALUE", 50);
                    break;

                case 3: // '\003'
                    k = PrefsStore.getInstance(pluginpage.getApplicationContext()).getInt2("KEY_VIP3_MIN_GROWTH_VALUE", 100);
                    break;

                case 4: // '\004'
                    k = PrefsStore.getInstance(pluginpage.getApplicationContext()).getInt2("KEY_VIP4_MIN_GROWTH_VALUE", 1000);
                    break;

                case 5: // '\005'
                    k = PrefsStore.getInstance(pluginpage.getApplicationContext()).getInt2("KEY_VIP5_MIN_GROWTH_VALUE", 2000);
                    break;

                default:
                    k = 0;
                    break;
                }
                // The growth gap times 100 goes to the dialog; e.g. level 2 with the default 50
                // and growth 20 gives (50 - 20) * 100 = 3000.
                int l = (k - j) * 100;
                pluginpage.post(new VipUpgradeDialogTask(this, pluginpage, l));
            } else
            {
                // Types outside 1 to 5 do nothing; each handled type first reports its own stat
                // event, which casts pluginpage to ActionBarPage.
                switch(giftbaginfo.getGiftType())
                {
                case 2: // '\002'
                    StatCodes.reportEvent(((ActionBarPage)pluginpage).getMainActivityProxy(), StatCodes.eventCode116_103);
                    // Type 2 passes 1 to toggleReserve, and type 3 below passes 0.
                    toggleReserve(pluginpage, giftbaginfo, 1);
                    break;

                case 3: // '\003'
                    StatCodes.reportEvent(((ActionBarPage)pluginpage).getMainActivityProxy(), StatCodes.eventCode116_104);
                    toggleReserve(pluginpage, giftbaginfo, 0);
                    break;

                case 1: // '\001'
                    StatCodes.reportEvent(((ActionBarPage)pluginpage).getMainActivityProxy(), StatCodes.eventCode116_101);
                    // With the app installed, GiftManager's task receives the gift with arguments
                    // 1 and the create time and priority 32 or 8; otherwise the claim dialog
                    // offers the app.
                    if(PackageVersions.getInstance(pluginpage.getActivity()).isInstalled(giftbaginfo.getPackageName()))
                    {
                        GiftManager.GiftReceiveTask giftfetchtask = GiftManager.getInstance().new GiftReceiveTask(pluginpage, giftbaginfo, true, flag ? 32 : 8);
                        String as[] = new String[2];
                        as[0] = String.valueOf(1);
                        as[1] = String.valueOf(giftbaginfo.getCreateTime());
                        giftfetchtask.execute(as);
                    } else
                    {
                        showGiftDialog(pluginpage, giftbaginfo);
                    }
                    break;

                case 5: // '\005'
                    StatCodes.reportEvent(((ActionBarPage)pluginpage).getMainActivityProxy(), StatCodes.eventCode116_102);
                    if(PackageVersions.getInstance(pluginpage.getActivity()).isInstalled(giftbaginfo.getPackageName()))
                        SerialTaskExecutor.execute(new GiftExchangeTask(this, pluginpage, giftbaginfo, flag));
                    else
                        showGiftDialog(pluginpage, giftbaginfo);
                    break;

                case 4: // '\004'
                    StatCodes.reportEvent(((ActionBarPage)pluginpage).getMainActivityProxy(), StatCodes.eventCode116_100);
                    ((ClipboardManager)pluginpage.getActivity().getSystemService("clipboard")).setText(giftbaginfo.getRules());
                    pluginpage.showToastSafe(pluginpage.getString(R.string.anzhi_giftuse), 0);
                    break;
                }
            }
        }
    }

    private void toggleReserve(PluginPage pluginpage, GiftbagInfo giftbaginfo, int i)
    {
        // A request with 0 always goes to the server; 1 needs the app installed, or the claim
        // dialog is shown instead.
        if(!PackageVersions.getInstance(pluginpage.getActivity()).isInstalled(giftbaginfo.getPackageName()) && i != 0)
            showGiftDialog(pluginpage, giftbaginfo);
        else
            SerialTaskExecutor.execute(new GiftReserveTask(this, pluginpage, i, giftbaginfo));
    }

    private void showGiftDialog(PluginPage pluginpage, GiftbagInfo giftbaginfo)
    {
        pluginpage.post(new GiftClaimDialogTask(this, pluginpage, giftbaginfo));
    }

    private static GiftbagManager instance;
    /**
     * Raw list of GiftChangeListener; every access in this class synchronizes on the list itself.
     */
    List listeners;
    int state;
}
