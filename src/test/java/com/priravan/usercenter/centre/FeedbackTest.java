package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.ChatBigPicPage;
import com.priravan.usercenter.sdk.activity.FeedbackCenterPage;
import com.priravan.usercenter.sdk.activity.FeedbackListPage;
import com.priravan.usercenter.sdk.activity.LoadUrlWebPage;
import com.priravan.usercenter.sdk.activity.OnlineChatPage;
import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import unnamed.ChatMessage;
import unnamed.ImageLoader;
import unnamed.QuestionItem;

/** Customer service: FeedbackCenterPage's questions, feedback sent and listed, its chat. */
public class FeedbackTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
	}

	/** The user's feedback list, from the user centre's feedback cell. */
	private void openMyFeedback() {
		t.openUserCentreCell(9);
		t.awaitPage(FeedbackCenterPage.class);
		t.click("azplg_feedback_center_btn_myfeedback");
		t.awaitPage(FeedbackListPage.class);
	}

	/** The chat of the user's feedback with this text, from the feedback list. */
	private void openChat(String text) {
		t.login("player1", "secret1");
		openMyFeedback();
		t.awaitText(text);
		Steps.clickItem(t, text);
		t.awaitPage(OnlineChatPage.class);
		t.awaitText(text);
	}

	/** The chat's gallery button, the gallery answering with this file; the gallery's intent. */
	private Intent pickInGallery(File file) {
		t.click("azplg_chat_log_layout_iv_open_camera_gallery");
		t.click("azplg_chat_log_layout_iv_open_gallery");
		Activity host = t.controller.get();
		Intent pick = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return pick;
	}

	private void openCentre() {
		t.openUserCentreCell(9);
		t.awaitPage(FeedbackCenterPage.class);
		t.click("azplg_feedback_center_btn_feedback");
	}

	/** The shown view with this tag under v (each chat line has the tags of both sides), or null. */
	private static View shown(View v, String tag) {
		if (!v.isShown()) {
			return null;
		}
		if (tag.equals(v.getTag())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String question(ListView list, int i) {
		return ((QuestionItem) list.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void questionsOfEachTypeOpenTheirAnswers() throws Exception {
		t.login("player1", "secret1");
		for (int visit = 0; visit < 2; visit++) { // the second time from the questions kept on the device
			t.openUserCentreCell(9);
			t.awaitPage(FeedbackCenterPage.class);
			t.awaitText("充值问题");
			ListView list = t.view("azplg_feedback_center_list_com");
			assertEquals("忘记密码怎么办", question(list, 0));
			t.clickText("充值问题");
			assertEquals("充值未到账怎么办", question(list, 0));
			PluginTestSupport.tapRow(list, 0);
			t.awaitPage(LoadUrlWebPage.class);
			assertEquals(t.server.url() + "/files/faq-2-1.html", Steps.loadedUrl(t));
			assertTrue(t.texts().contains("充值未到账怎么办"));
			t.controller.pause().stop().destroy();
			t.controller = null;
		}
	}

	@Test
	public void aQuestionCategoryWithoutQuestionsIsLeftOut() throws Exception {
		t.server.addEmptyQuestionCategory("活动问题");
		t.login("player1", "secret1");
		t.openUserCentreCell(9);
		t.awaitPage(FeedbackCenterPage.class);
		t.awaitText("充值问题");
		ListView list = t.view("azplg_feedback_center_list_com");
		assertEquals("忘记密码怎么办", question(list, 0));
		assertFalse(t.texts().contains("活动问题"));
	}

	@Test
	public void feedbackIsSentListedAndAnsweredInItsChat() throws Exception {
		t.login("player1", "secret1");
		openCentre();
		t.awaitPage(OnlineFeedbackPage.class);
		t.click("azplg_online_feedback_btn_submit");
		t.awaitToast("请选择问题类型");
		// the arrow opens the type list
		t.click("azplg_online_feedback_account_arrow");
		t.awaitText("账号问题");
		Steps.clickItem(t, "充值问题");
		t.type("azplg_online_feedback_et_qq", "123456");
		t.type("azplg_online_feedback_et_tel", "1380013");
		t.type("azplg_online_feedback_et_problem_detail", "充值后没有到账，请帮忙查看");
		t.click("azplg_online_feedback_btn_submit");
		t.awaitToast("请输入正确的手机号");
		t.type("azplg_online_feedback_et_tel", "13800138000");
		t.click("azplg_online_feedback_btn_submit");

		t.awaitPage(FeedbackListPage.class);
		t.awaitText("待处理");
		long gid = t.server.lastFeedbackId("player1");
		Steps.clickItem(t, "充值后没有到账");
		t.awaitPage(OnlineChatPage.class);
		t.awaitText("充值后没有到账，请帮忙查看");
		t.type("azplg_chat_log_layout_et_message_content", "还没到账");
		t.click("azplg_chat_log_layout_btn_send_message");
		PluginTestSupport.await(() -> t.<android.widget.EditText>view("azplg_chat_log_layout_et_message_content").length() == 0);
		t.awaitText("还没到账");
		assertEquals(Arrays.asList("充值后没有到账，请帮忙查看", "还没到账"), t.server.feedbackChat(gid));

		// customer service answers in a later second (the chat asks every 10 s for the answers
		// dated after its last line, in seconds)
		long sent = System.currentTimeMillis() / 1000;
		PluginTestSupport.await(() -> System.currentTimeMillis() / 1000 > sent);
		t.server.replyFeedback(gid, "已为您补发");
		t.awaitText("已为您补发");
	}

	@Test
	public void chatSendsAPictureAndShowsItLarge() throws Exception {
		long gid = t.server.addFeedback("player1", "截图里是报错", 60);
		openChat("截图里是报错");

		File picture = new File(t.game.getCacheDir(), "error.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals(Intent.ACTION_PICK, pickInGallery(picture).getAction());
		t.awaitToast("发送成功");
		assertEquals(2, t.server.feedbackChat(gid).size());
		assertTrue(t.server.feedbackChat(gid).get(1).startsWith("picture " + t.server.url()));

		PluginTestSupport.tap(shown(t.page().getRootView(), "azplg_chat_item_layout_iv_send_pic"));
		t.awaitPage(ChatBigPicPage.class);
	}

	@Test
	public void aPickedFileThatIsNotAPictureIsShownAsFailedAndNotSent() throws Exception {
		long gid = t.server.addFeedback("player1", "截图里是报错", 60);
		openChat("截图里是报错");

		// Legacy graphics makes a 100x100 bitmap of any file, even a missing one; with invalid
		// data not allowed it decodes this text to null as a device does (reset after each test).
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notes = new File(t.game.getCacheDir(), "notes.txt");
		FileOutputStream out = new FileOutputStream(notes);
		out.write("this is not a picture".getBytes("UTF-8"));
		out.close();
		pickInGallery(notes);
		// the sent picture's line shows the warning icon (tap to resend) of a failed send
		PluginTestSupport.await(() -> shown(t.page().getRootView(), "azplg_chat_item_layout_iv_user_send_failed") != null);
		PluginTestSupport.awaitBackgroundIdle();
		assertEquals(1, t.server.feedbackChat(gid).size());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aPictureInTheChatHistoryIsShownAtMost81dpWide() throws Exception {
		long gid = t.server.addFeedback("player1", "截图里是报错", 60);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = t.server.addChatPicture(gid, png.toByteArray());
		openChat("截图里是报错");
		// the picture, loaded from the server (ImageLoader), takes the loading picture's place
		PluginTestSupport.await(() -> {
			ImageView shown = (ImageView) shown(t.page().getRootView(), "azplg_chat_item_layout_iv_send_pic");
			return shown != null && shown.getDrawable() == ImageLoader.getInstance(t.game).getCachedDrawable(url);
		});
		View picture = shown(t.page().getRootView(), "azplg_chat_item_layout_iv_send_pic");
		// 81dp at density 2 is 162 pixels, and the height is scaled alike
		assertEquals(162, picture.getLayoutParams().width);
		assertEquals(81, picture.getLayoutParams().height);
	}

	@Test
	public void aChatPictureTappedWhileItsThumbnailStillLoadsOpensLarge() throws Exception {
		long gid = t.server.addFeedback("player1", "截图里是报错", 60);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumbnail);
		String url = t.server.addChatPicture(gid, png.toByteArray(), thumbnail.toByteArray());
		t.login("player1", "secret1");
		openMyFeedback();
		t.awaitText("截图里是报错");
		t.server.setDownloadsHeld(true); // a stalled network: the chat line keeps its loading picture
		Steps.clickItem(t, "截图里是报错");
		t.awaitPage(OnlineChatPage.class);
		PluginTestSupport.await(() -> shown(t.page().getRootView(), "azplg_chat_item_layout_iv_send_pic") != null);
		PluginTestSupport.tap(shown(t.page().getRootView(), "azplg_chat_item_layout_iv_send_pic"));
		t.awaitPage(ChatBigPicPage.class);
		ImageView shown = t.view("azplg_chat_big_pic_layout_iv_chat_big_pic");
		t.server.setDownloadsHeld(false);
		// the page loads the thumbnail itself (on the loader's worker), then the picture takes its place
		PluginTestSupport.await(() -> shown.getDrawable() != null
				&& shown.getDrawable() == ImageLoader.getInstance(t.game).getCachedDrawable(url));
	}

	@Test
	public void olderAnswersLoadWhenTheChatIsPulledDown() throws Exception {
		long gid = t.server.addFeedback("player1", "最早的问题", 300);
		for (int i = 1; i <= 12; i++) {
			t.server.replyFeedback(gid, "回复" + i, 200 - i);
		}
		t.login("player1", "secret1");
		openMyFeedback();
		t.awaitText("最早的问题");
		Steps.clickItem(t, "最早的问题");
		OnlineChatPage chat = t.awaitPage(OnlineChatPage.class);
		PluginTestSupport.await(() -> OnlineChatPage.getMessages(chat) != null);
		List<?> lines = OnlineChatPage.getMessages(chat);
		assertEquals(10, lines.size());
		chat.onRefresh(); // the list pulled down past its top
		PluginTestSupport.await(() -> OnlineChatPage.getMessages(chat).size() == 13);
		assertEquals("最早的问题", ((ChatMessage) OnlineChatPage.getMessages(chat).get(0)).getPackageName());
	}
}
