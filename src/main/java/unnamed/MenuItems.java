/*
 * Maps menu tag strings to grid entries in the user-center page. getItemList picks which tags
 * appear from account info. createItem turns a tag into an AppListItem with a subtitle and icon,
 * and openItem starts the tag's page and reports a stat event. Both createItem and openItem switch
 * on the number typeOf returns for a tag, so a new tag needs a branch in typeOf and cases in both
 * switches.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.AccountSafePage;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.ActionListPage;
import com.priravan.usercenter.sdk.activity.AnzhiBBSPage;
import com.priravan.usercenter.sdk.activity.AnzhiWalletPage;
import com.priravan.usercenter.sdk.activity.FandSPage;
import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.MemberPage;
import com.priravan.usercenter.sdk.activity.MessagePage;
import com.priravan.usercenter.sdk.activity.StrategyListPage;
import com.priravan.usercenter.sdk.activity.VipPage;

import org.json.JSONArray;

/**
 * GridView Menu配置类
 * 
 */
public class MenuItems {
	
	/**
	 * The tags are static but not final. typeOf compares against their current values, so
	 * reassigning one changes which items match.
	 */
	public static String walletTag = "azWallet";
	public static String messageTag = "azMessage";
	public static String vipTag = "azVip";
	public static String eventTag = "azEvent";
	public static String giftbagTag = "azGiftbag";
	public static String forumTag = "azForum";
	public static String strategyTag = "azStrategy";
	public static String safetyTag = "azSafety";
	public static String serviceTag = "azService";
	public static String forsafTag="az_Forsaf";
	public static String memberTag="az_Member";
	public static String undefinedTag="azUndefined";
	
	/**
	 * 根据选项名称创建选项实体
	 */
	public static AppListItem createItem(String tag, ActionBarPage page, ListItemHolder itemHolder) {
		// The result is null for an empty tag or a null page. A non-empty tag that typeOf does not
		// know still yields an item with a title but no subtitle or icon.
		AppListItem item = null;
		if (!TextUtils.isEmpty(tag) && page != null) {
			item = new AppListItem();
			// The title holds the tag itself, which serves as the item's key, while the subtitle
			// holds the displayed text.
			item.setTitle(tag);
			item.setItemHolder(itemHolder);
			switch (typeOf(tag)) {
			case 1:
				item.setSubtitle("星河钱包"); // 星河钱包
				item.setIcon(page.getDrawable(R.drawable.ic_wallet));
				break;
			case 2:
				item.setSubtitle("消息"); // 消息
				item.setIcon(page.getDrawable(R.drawable.ic_message));
				break;
			case 3:
				item.setSubtitle("VIP"); // VIP
				item.setIcon(page.getDrawable(R.drawable.ic_vip));
				break;
			case 4:
				item.setSubtitle("星河活动"); // 星河活动
				item.setIcon(page.getDrawable(R.drawable.ic_activity));
				break;
			case 5:
				item.setSubtitle("游戏礼包"); // 游戏礼包
				item.setIcon(page.getDrawable(R.drawable.ic_gift));
				break;
			case 6:
				item.setSubtitle("游戏论坛"); // 游戏论坛
				item.setIcon(page.getDrawable(R.drawable.ic_forum011));
				break;
			case 7:
				item.setSubtitle("游戏攻略"); // 游戏攻略
				item.setIcon(page.getDrawable(R.drawable.ic_raiders1));
				break;
			case 8:
				item.setSubtitle("账号安全"); // 账号安全
				item.setIcon(page.getDrawable(R.drawable.ic_safe));
				break;
			case 9:
				item.setSubtitle("客服中心"); // 客服中心
				item.setIcon(page.getDrawable(R.drawable.ic_call));
				break;
			case 10:
				item.setSubtitle("论坛攻略");//论坛攻略
				item.setIcon(page.getDrawable(R.drawable.ic_raiders));
				break;
			case 11:
				item.setSubtitle("会员");//会员
				item.setIcon(page.getDrawable(R.drawable.ic_member));
				break;
			case 12:
				item.setSubtitle("敬请期待");//敬请期待
				item.setIcon(page.getDrawable(R.drawable.ic_ucno));
				break;
			}
		}

		return item;
	}

	/**
	 * 判断序号
	 * 
	 * <pre>
	 * -1:无效
	 * 1:钱包
	 * 2:消息
	 * 3:VIP
	 * 4:活动
	 * 5:礼包
	 * 6:论坛
	 * 7:攻略
	 * 8:安全
	 * 9:客服
	 * 10:论坛攻略
	 * 11:会员
	 * 12:敬请期待
	 * </pre>
	 */
	private static int typeOf(String tagStr) {
		// Any empty or unrecognised tag gives -1. Matching is exact and case-sensitive.
		int radix = -1;
		if (!TextUtils.isEmpty(tagStr)) {
			if (MenuItems.eventTag.equals(tagStr)) {
				radix = 4;
			} else if (MenuItems.forumTag.equals(tagStr)) {
				radix = 6;
			} else if (MenuItems.giftbagTag.equals(tagStr)) {
				radix = 5;
			} else if (MenuItems.messageTag.equals(tagStr)) {
				radix = 2;
			} else if (MenuItems.safetyTag.equals(tagStr)) {
				radix = 8;
			} else if (MenuItems.serviceTag.equals(tagStr)) {
				radix = 9;
			} else if (MenuItems.strategyTag.equals(tagStr)) {
				radix = 7;
			} else if (MenuItems.vipTag.equals(tagStr)) {
				radix = 3;
			} else if (MenuItems.walletTag.equals(tagStr)) {
				radix = 1;
			}else if(MenuItems.forsafTag.equals(tagStr)){
				radix=10;
			}else if(MenuItems.memberTag.equals(tagStr)){
				radix = 11;
			}else if(MenuItems.undefinedTag.equals(tagStr)){
				radix = 12;
			}
		}
		return radix;
	}

	/**
	 * 根据账号类型获取对应的列表项
	 */
	public static JSONArray getItemList(ActionBarPage page) {
		JSONArray items = new JSONArray();
		// getRetryCount is compared with UserAccount.TYPE_NORMAL, and SystemInfo.getUserType is
		// read on each check.
		UserAccount info = SdkPreferences.getInstance(page.getApplicationContext()).getUserInfo();
		// With user type 7 the list has six entries, and undefinedTag appears twice, producing two
		// identical placeholder items.
		if(info.getRetryCount()==UserAccount.TYPE_NORMAL&&SystemInfo.getUserType(page.getActivity())==7){
			items.put(walletTag);
			items.put(messageTag);
			items.put(safetyTag);
			items.put(forsafTag);
			items.put(undefinedTag);
			items.put(undefinedTag);
		}else if(info.getRetryCount()== UserAccount.TYPE_NORMAL && SystemInfo.getUserType(page.getActivity())!=7){
			items.put(walletTag);
			items.put(messageTag);
			items.put(safetyTag);
			items.put(forsafTag);
			items.put(memberTag);
			items.put(undefinedTag);
		}else{
			// Every other account gets this nine-entry list, which has no placeholder.
			items.put(walletTag);
			items.put(messageTag);
			items.put(vipTag);
			items.put(eventTag);
			items.put(memberTag);
			items.put(giftbagTag);

			items.put(forsafTag);//论坛攻略
			items.put(safetyTag);
			items.put(serviceTag);
		}
		return items;
	}

	/**
	 * 打开选项对应的页面
	 */
	public static void openItem(String tag, ActionBarPage page) {
		// A tag mapped to -1 matches no case, so nothing opens and no event is reported.
		switch (MenuItems.typeOf(tag)) {
		case 1:// 钱包
			// Only the wallet branch starts the page before reporting its event.
			page.startPage(AnzhiWalletPage.class, null);
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_102);
			break;
		case 2:// 消息
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_103);
			page.startPage(MessagePage.class);
			break;
		case 3:// VIP
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_104);
			page.startPage(VipPage.class, null);

			break;
		case 4:// 活动
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_105);
			Intent msgIntent = new Intent();
			msgIntent.putExtra("REQUESTTYPE", 1);
			msgIntent.putExtra("ISFROMVIP", false);

			page.startPage(ActionListPage.class, msgIntent);
			break;
		case 5:// 游戏礼包
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_106);
			page.startPage(GiftPage.class, null);
			// After the gift page starts, the proxy is asked to refresh its pop.
			page.getMainActivityProxy().refreshPop();
			break;
		case 6:// 游戏论坛
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_107);
			Intent intenttttt = new Intent();
			// The forum page receives an empty loadurl extra.
			intenttttt.putExtra("loadurl", "");
			page.startPage(AnzhiBBSPage.class, intenttttt);
			break;
		case 7:// 游戏攻略
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_108);
			page.startPage(StrategyListPage.class, null);
			break;
		case 8:// 安全
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_109);
			page.startPage(AccountSafePage.class, null);// 账号安全
			break;
		case 9:// 客服
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_110);
			Intent intent = new Intent();
			intent.putExtra("COMEFROM", "usercenter");
			page.startPage(FeedbackCenterPage.class, intent);
			break;
		case 10://论坛攻略
			StatCodes.reportEvent(page.getMainActivityProxy(),StatCodes.eventCode105_112);
			page.startPage(FandSPage.class);
			break;
		case 11://会员
			StatCodes.reportEvent(page.getMainActivityProxy(), StatCodes.eventCode105_111);
			// The event is reported first. Users of type 3 or 5 then get a toast instead of
			// MemberPage.
			if(SystemInfo.getUserType(page.getActivity())==3||SystemInfo.getUserType(page.getActivity())==5){
				page.showToastSafe("同一用户只可开启一种会员");
			}else{
				page.startPage(MemberPage.class);
			}
			break;
		}
	}
}
