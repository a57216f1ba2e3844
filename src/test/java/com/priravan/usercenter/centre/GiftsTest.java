package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.GiftDetailForJavaPage;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import unnamed.GiftSectionAdapter;

import java.util.List;

/** Gifts: GiftPage's lists, a gift's detail and its actions (take, copy, reserve, taohao), my gifts. */
public class GiftsTest extends PluginTest {
	private String game;

	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
		game = t.game.getPackageName();
		// the game is installed (a gift is only handed out in a game that is there)
		Shadows.shadowOf(t.game.getPackageManager()).getInternalMutablePackageInfo(game).versionCode = 1;
	}

	private void openGifts() {
		t.login("player1", "secret1");
		t.openUserCentreCell(6);
		t.awaitPage(GiftPage.class);
	}

	private String clipboard() {
		return String.valueOf(((ClipboardManager) t.game.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
	}

	@Test
	public void giftIsTakenAndItsCodeCopied() throws Exception {
		long gift = t.server.addGift(game, "新手礼包", 0, "CODE-1", "CODE-2");
		t.login("player1", "secret1");
		// after login the plug-in asks how many gifts are new (NEW_GIFT_CNT)
		PluginTestSupport.await(() -> unnamed.SdkPreferences.getInstance(t.game).getGiftNum() == 1);
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		// the gift cell counts the new gift
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag("azplg_user_tip_uc_6") != null
				&& t.view("azplg_user_tip_uc_6").getVisibility() == View.VISIBLE);
		t.click("azplg_user_ll_uc_6");
		t.awaitPage(GiftPage.class);
		t.awaitText("剩余：2/2");
		Steps.clickItem(t, "新手礼包");
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("进入游戏后在礼包兑换处输入激活码");
		t.click("azplg_azuc_gift_details_gift_state");

		List<String> dialog = Steps.awaitDialog("领取成功");
		assertTrue(dialog.toString(), dialog.contains("CODE-1"));
		assertEquals("CODE-1", t.server.takenCode(gift, "player1"));
		Steps.clickInDialog("复制");
		assertEquals("CODE-1", clipboard());
		t.awaitToast("激活码已复制");
		Steps.clickInDialog("确认");
		t.awaitText("剩余：1/2");
		assertEquals("复制", t.text("azplg_azuc_gift_details_gift_state"));

		// my gifts: the gift with its code; its page copies the code again
		t.page().finishPage();
		t.awaitPage(GiftPage.class);
		t.click("azplg_viewpager_indecator_layout_tv_right_tab");
		t.awaitText("CODE-1");
		((ClipboardManager) t.game.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
		Steps.clickItem(t, "CODE-1");
		t.awaitPage(GiftDetailForJavaPage.class);
		t.awaitText("本游戏全部服务器");
		t.click("azplg_azuc_gift_details_gift_state");
		assertEquals("CODE-1", clipboard());

		// the gift count is cleared once the gifts were seen
		t.page().finishPage();
		t.awaitPage(GiftPage.class).finishPage();
		t.awaitPage(UserCenterPage.class);
		assertEquals(View.GONE, t.view("azplg_user_tip_uc_6").getVisibility());
	}

	@Test
	public void giftIsReservedAndTheReservationCancelled() throws Exception {
		t.server.addGift(game, "预订礼包", 0);
		openGifts();
		t.awaitText("预订礼包");
		Steps.clickItem(t, "当前已有0人预订");
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("当前已有0人预订");
		t.click("azplg_azuc_gift_details_gift_state");
		Steps.awaitDialog("预订成功");
		Steps.clickInDialog("确认");
		t.awaitText("当前已有1人预订");
		t.awaitText("取消预订");

		Thread.sleep(350); // the page drops a tap within 300 ms of the last result
		t.click("azplg_azuc_gift_details_gift_state");
		t.awaitToast("取消预订成功");
		t.awaitText("当前已有0人预订");
	}

	@Test
	public void goneGiftOffersTaohao() throws Exception {
		t.server.addAccount("player2", "secret2");
		long gift = t.server.addGift(game, "限量礼包", 0, "ONLY-1");
		t.server.giveGift(gift, "player2");
		openGifts();
		t.awaitText("限量礼包");
		Steps.clickItem(t, "限量礼包");
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("淘号");
		t.click("azplg_azuc_gift_details_gift_state");
		Steps.awaitDialog("ONLY-1");
	}

	@Test
	public void moreGiftsLoadWhenTheListIsScrolledToItsEnd() throws Exception {
		for (int i = 1; i <= 25; i++) {
			t.server.addGift(game, "礼包" + i, 0, "C" + i);
		}
		openGifts();
		t.awaitText("礼包1");
		GiftSectionAdapter adapter = GiftPage.getAdapter((GiftPage) t.page());
		ListView list = (ListView) adapter.getListView();
		// the section's title row, 20 gifts and the row that loads more
		assertEquals(22, adapter.getCount());
		PluginTestSupport.await(() -> {
			list.setSelection(list.getCount() - 1);
			return adapter.getCount() == 26;
		});
		list.setSelection(list.getCount() - 1);
		t.awaitText("礼包25");
	}

	@Test
	public void listsForNoGiftOfThisGameAndForNoGiftAtAll() throws Exception {
		openGifts();
		t.awaitText("网络不给力，点击重试");
		t.page().finishPage();
		t.awaitPage(UserCenterPage.class);

		t.server.addGift("other.game", "别的游戏礼包", 0, "X-1");
		t.openUserCentreCell(6);
		t.awaitPage(GiftPage.class);
		t.awaitText("别的游戏礼包");
		assertTrue(t.texts().contains("当前游戏无礼包"));
	}

	@Test
	public void vipGiftAboveTheUsersLevelAsksForAnUpgrade() throws Exception {
		t.server.addGift(game, "VIP2礼包", 2, "V-1");
		openGifts();
		t.awaitText("VIP2礼包");
		Steps.clickItem(t, "VIP2礼包");
		t.awaitPage(GiftDetailPage.class);
		t.awaitText("本游戏全部服务器");
		t.click("azplg_azuc_gift_details_gift_state");
		Steps.awaitDialog("很抱歉您的VIP等级不足");
		assertEquals(null, t.server.takenCode(1, "player1"));
	}
}
