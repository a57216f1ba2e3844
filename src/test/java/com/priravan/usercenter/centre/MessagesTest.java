package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ActionWebViewPage;
import com.priravan.usercenter.sdk.activity.MessageDetailPage;
import com.priravan.usercenter.sdk.activity.MessagePage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;
import com.priravan.usercenter.sdk.activity.WebMessageDetailPage;

import org.junit.Before;
import org.junit.Test;

import unnamed.MessageDao;
import unnamed.WebMessageJsBridge;

/** Messages: synced after login, listed by MessagePage, opened, marked read and deleted. */
public class MessagesTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	/** Logs in, waits for the post-login message sync, and opens the message page from the user centre. */
	private void openMessages(int synced) {
		t.login("player1", "secret1");
		PluginTestSupport.await(() -> MessageDao.getInstance(t.game).countUnread(t.game) == synced);
		t.openUserCentreCell(2);
		t.awaitPage(MessagePage.class);
	}

	@Test
	public void systemMessageOpensItsDetailAndIsRead() throws Exception {
		long id = t.server.sendMessage("player1", "系统通知", "欢迎来到游戏世界", "");
		openMessages(1);
		t.clickText("系统消息");
		t.awaitText("系统通知");
		Steps.clickItem(t, "系统通知");
		t.awaitPage(MessageDetailPage.class);
		assertTrue(t.texts().contains("欢迎来到游戏世界"));
		PluginTestSupport.await(() -> "read".equals(t.server.messageState("player1", id)));

		// Back in the user centre the message cell's unread mark is gone.
		t.page().finishPage();
		t.awaitPage(MessagePage.class).finishPage();
		t.awaitPage(UserCenterPage.class);
		assertEquals(View.GONE, t.view("azplg_user_tip_uc_2").getVisibility());
	}

	@Test
	public void selectedMessagesAreDeleted() throws Exception {
		long first = t.server.sendMessage("player1", "第一条", "内容一", "");
		long second = t.server.sendMessage("player1", "第二条", "内容二", "");
		openMessages(2);
		t.clickText("系统消息");
		t.awaitText("第一条");
		t.click("azplg_azuc_actionbar_ad_iv_function");
		Steps.clickItem(t, "第一条");
		t.clickText("删除");
		PluginTestSupport.await(() -> "deleted".equals(t.server.messageState("player1", first)));
		assertFalse(t.texts().contains("第一条"));
		assertTrue(t.texts().contains("第二条"));
		assertEquals("unread", t.server.messageState("player1", second));
		assertEquals(1, MessageDao.getInstance(t.game).countUnread(t.game));
	}

	@Test
	public void activityMessageOpensItsWebPageAndTheActivity() throws Exception {
		String url = t.server.url() + "/files/message.html";
		t.server.sendMessage(null, "开服活动", "活动内容", url);
		openMessages(1);
		t.awaitText("开服活动");
		Steps.clickItem(t, "开服活动");
		t.awaitPage(WebMessageDetailPage.class);
		String loaded = Steps.loadedUrl(t);
		assertTrue(loaded, loaded.startsWith(url + "?appkey=" + PluginTestSupport.APP_KEY + "&sid="));

		// The page's script opens the activity it tells of.
		WebMessageJsBridge bridge = (WebMessageJsBridge) Steps.jsBridge(t, "ToActionDetail");
		bridge.toActionDetail(t.server.url() + "/files/act.html?aid=7");
		t.awaitPage(ActionWebViewPage.class);
		assertTrue(Steps.loadedUrl(t).startsWith(t.server.url() + "/files/act.html?aid=7&platform=13&sid="));
	}

	@Test
	public void messagesWithoutContentEndTheListWhenScrolledTo() throws Exception {
		String url = t.server.url() + "/files/message.html";
		for (int i = 0; i < 21; i++) { // older ones whose content comes back without a title
			t.server.sendMessage("player1", "", "", url);
		}
		Thread.sleep(5);
		for (int i = 1; i <= 20; i++) {
			t.server.sendMessage("player1", "活动" + i, "内容" + i, url);
		}
		openMessages(41);
		t.awaitText("活动1");
		ListView list = PluginTestSupport.find(t.page().getRootView(), ListView.class);
		list.setSelection(list.getCount() - 1); // the footer shown: the next messages are asked for
		PluginTestSupport.awaitBackgroundIdle();
		assertEquals(20, list.getCount());
	}
}
