/*
 * Sends a reserve or cancel request for a gift on SerialTaskExecutor, with type 1 or 0 as
 * toggleReserve passes it. A 200 reply holds a status integer and an optional GiftbagInfo whose
 * display fields are copied into the caller's gift object. Status 1 also updates the
 * comma-separated create times stored under KEY_NEW_SERVER_ALARM_ID, removing this gift for type 0
 * and adding it otherwise. GiftbagManager's listeners are notified after every outcome except an
 * unknown status.
 */
package unnamed;

import android.content.SharedPreferences;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.Arrays;

final class GiftReserveTask
    implements Runnable
{

    GiftReserveTask(GiftbagManager giftbagmanager, PluginPage pluginpage, int i, GiftbagInfo giftbaginfo)
    {
        owner = giftbagmanager;
        page = pluginpage;
        type = i;
        giftInfo = giftbaginfo;
    }

    @Override
    public final void run()
    {
        ReserveGiftRequest reservegiftrequest = new ReserveGiftRequest((MainActivityProxy)page.getMainPluginVirtualActivity(), type, giftInfo.getCreateTime());
        if(reservegiftrequest.request() == 200)
        {
            // The casts assume aobj[0] is an Integer and aobj[1] a GiftbagInfo or null.
            Object aobj[] = (Object[])reservegiftrequest.getResult();
            int i = ((Integer)aobj[0]).intValue();
            GiftbagInfo giftbaginfo = (GiftbagInfo)aobj[1];
            // Only the listed fields are refreshed; the gift's create time and app fields keep
            // their values.
            if(giftbaginfo != null)
            {
                giftInfo.setIconUrl2(giftbaginfo.getIconUrl2());
                giftInfo.setBannerUrl(giftbaginfo.getBannerUrl());
                giftInfo.setGiftName(giftbaginfo.getGiftName());
                giftInfo.setTotalCount(giftbaginfo.getTotalCount());
                giftInfo.setLimit(giftbaginfo.getLimit());
                giftInfo.setGiftType(giftbaginfo.getGiftType());
                giftInfo.setUsedCount(giftbaginfo.getUsedCount());
            }
            switch(i)
            {
            case 0: // '\0'
                // The toast text depends on whether type is 1 or not.
                page.showToastSafe(type != 1 ? "\u53d6\u6d88\u9884\u8ba2\u5931\u8d25" : "\u9884\u8ba2\u5931\u8d25", 0);
                owner.notifyListeners(giftInfo);
                if(page instanceof ActionBarPage)
                    ((ActionBarPage)page).dismissLoadingDialog();
                break;

            case 1: // '\001'
                // type 0 removes the id and hides the loading dialog; any other type takes the
                // branch that posts the success dialog.
                if(type == 0)
                {
                    page.showToastSafe("\u53d6\u6d88\u9884\u8ba2\u6210\u529f", 0);
                    PrefsStore usersettings = PrefsStore.getInstance(page.getActivity());
                    String s = String.valueOf(giftInfo.getCreateTime());
                    // A missing key reads as an empty string, in which case nothing is rewritten.
                    String s4 = usersettings.getPrefs().getString("KEY_NEW_SERVER_ALARM_ID", "");
                    if(!StringUtils.isEmpty(s4))
                    {
                        String as3[] = s4.split(",");
                        ArrayList arraylist = new ArrayList();
                        StringBuilder stringbuilder = new StringBuilder();
                        // Keeps every entry not equal to this create time and drops all copies of
                        // it; e.g. "11,22,11" with 11 leaves "22".
                        for(int k = 0; k < as3.length; k++)
                            if(!as3[k].equals(s))
                                arraylist.add(as3[k]);

                        // Rejoins the kept entries with commas and no trailing separator.
                        for(int l = 0; l < arraylist.size(); l++)
                        {
                            stringbuilder.append((String)arraylist.get(l));
                            if(l != arraylist.size() - 1)
                                stringbuilder.append(",");
                        }

                        SharedPreferences.Editor editor = usersettings.getEditor();
                        editor.putString("KEY_NEW_SERVER_ALARM_ID", stringbuilder.toString());
                        editor.commit();
                    }
                    if(page instanceof ActionBarPage)
                        ((ActionBarPage)page).dismissLoadingDialog();
                } else
                {
                    // Posts the success dialog to the page; its confirm button and its dismissal
                    // hide the loading dialog.
                    page.post(new ReserveSuccessDialogTask(owner, page));
                    PrefsStore usersettings1 = PrefsStore.getInstance(page.getActivity());
                    String s1 = String.valueOf(giftInfo.getCreateTime());
                    if(!StringUtils.isEmpty(s1))
                    {
                        String s3 = usersettings1.getPrefs().getString("KEY_NEW_SERVER_ALARM_ID", "");
                        StringBuilder stringbuilder1 = new StringBuilder();
                        // An empty list starts with this create time; otherwise it is appended
                        // after a comma unless already listed. Example: "11" then "22" gives "11,22".
                        if(StringUtils.isEmpty(s3))
                            stringbuilder1.append(s1);
                        else
                        if(Arrays.asList(s3.split(",")).contains(s1))
                            stringbuilder1.append(s3);
                        else
                            stringbuilder1.append(s3).append(",").append(s1);
                        SharedPreferences.Editor editor1 = usersettings1.getEditor();
                        editor1.putString("KEY_NEW_SERVER_ALARM_ID", stringbuilder1.toString());
                        editor1.commit();
                    }
                }
                // Both type branches of status 1 reach this notify.
                owner.notifyListeners(giftInfo);
                break;

            default:
                break;
            }
        } else
        {
            // On a non-200 response the loading dialog is hidden, a toast chosen by type is shown,
            // and listeners are still notified with the unchanged gift.
            if(page instanceof ActionBarPage)
                ((ActionBarPage)page).dismissLoadingDialog();
            PluginPage pluginpage = page;
            String s2;
            if(type == 1)
                s2 = "\u9884\u8ba2\u5931\u8d25";
            else
                s2 = "\u53d6\u6d88\u9884\u8ba2\u5931\u8d25";
            pluginpage.showToastSafe(s2, 0);
            owner.notifyListeners(giftInfo);
        }
    }

    final GiftbagManager owner;
    private final PluginPage page;
    private final int type;
    private final GiftbagInfo giftInfo;
}
