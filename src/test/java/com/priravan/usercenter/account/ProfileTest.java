package com.priravan.usercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.CorpBitmapPage;
import com.priravan.usercenter.sdk.activity.UpdateNickPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;
import com.priravan.usercenter.sdk.activity.UserDetailPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.SdkPreferences;

/** The profile page from the user centre: nickname, QQ, sex, birthday, region, avatar. */
public class ProfileTest extends PluginTest {
	@Before
	public void setUp() throws Exception {
		t.server.addAccount("player1", "secret1");
		t.login("player1", "secret1");
		PluginTestSupport.awaitPoolsIdle();
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		t.awaitText("player1");
		t.click("azplg_user_ll_head");
		t.awaitPage(UserDetailPage.class);
	}

	private JSONObject profile() {
		return t.server.profile("player1");
	}

	/** The text the list shows in this row. */
	private static String rowText(ListView list, int row) {
		android.view.View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewWithTag("azplg_city_textview1")).getText().toString();
	}

	private void editText(String row, String tag, String value) {
		t.click(row);
		t.awaitPage(UpdateNickPage.class);
		t.type(tag, value);
		t.click("azplg_nickqq_btn_ok");
	}

	@Test
	public void profileEditsReachTheServerAndThePage() throws Exception {
		editText("azplg_detail_ll_nick", "azplg_nickqq_edit_nick", "新昵称");
		t.awaitPage(UserDetailPage.class);
		t.await(() -> "新昵称".equals(t.text("azplg_detail_txt_nick")));
		assertEquals("新昵称", profile().getString("nickname"));

		editText("azplg_detail_ll_qq", "azplg_nickqq_edit_qq", "12345678");
		t.awaitPage(UserDetailPage.class);
		t.await(() -> "12345678".equals(t.text("azplg_detail_txt_qq")));
		assertEquals("12345678", profile().getString("qq"));

		// the page refetches the profile each time it shows again: its answer, which it shows
		// when it comes, must not be the one from before the next edit
		PluginTestSupport.awaitBackgroundIdle();
		t.click("azplg_detail_ll_sex");
		PluginTestSupport.tap(t.dialogView("azplg_sex_btn_woman"));
		t.await(() -> profile().optInt("sex") == 2);
		PluginTestSupport.awaitBackgroundIdle();
		assertEquals("女", t.text("azplg_detail_txt_sex"));

		t.click("azplg_detail_ll_birthday");
		t.awaitToast("生日添加后不可修改");
		t.<DatePicker>dialogView("azplg_birth_datepicker_dp").updateDate(1990, 2, 25);
		PluginTestSupport.tap(t.dialogView("azplg_birth_btn_ok"));
		t.await(() -> "1990-03-25".equals(profile().optString("birthday")));
		assertEquals("牡羊座", profile().getString("star"));
		t.await(() -> "牡羊座".equals(t.text("azplg_detail_txt_star")));
		t.click("azplg_detail_ll_birthday");
		t.awaitToast("生日与星座不可修改");

		// the region comes from raw/city_db: a province, then one of its cities
		t.click("azplg_detail_ll_area");
		ListView provinces = t.dialogView("azplg_province_city_listView");
		int guangdong = -1;
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			if (rowText(provinces, i).equals("广东省")) {
				guangdong = i;
			}
		}
		assertTrue(guangdong >= 0);
		PluginTestSupport.tapRow(provinces, guangdong);
		ListView cities = t.dialogView("azplg_province_city_subListView");
		assertEquals(2, cities.getAdapter().getCount());
		PluginTestSupport.tapRow(cities, 1);
		PluginTestSupport.tap(t.dialogView("azplg_province_city_btn_ok"));
		t.await(() -> "广东省|深圳市".equals(profile().optString("address")));
		t.await(() -> "广东省 深圳市".equals(t.text("azplg_detail_txt_area")));

		// the session still holds after the page stored the server's profile
		assertTrue(t.proxy().isLoggedIn());
		assertEquals("player1", SdkPreferences.getInstance(t.game).getUserInfo().getAccount());
		editText("azplg_detail_ll_nick", "azplg_nickqq_edit_nick", "又一个");
		t.await(() -> "又一个".equals(profile().optString("nickname")));
	}

	@Test
	public void nicknameInputIsChecked() throws Exception {
		editText("azplg_detail_ll_nick", "azplg_nickqq_edit_nick", "");
		t.awaitToast("请输入昵称");
		t.type("azplg_nickqq_edit_nick", "一二三四五六七八九");
		t.click("azplg_nickqq_btn_ok");
		t.awaitToast("昵称为1-16位字符");
		t.type("azplg_nickqq_edit_nick", "bad name!");
		t.click("azplg_nickqq_btn_ok");
		t.await(() -> t.text("azplg_nickqq_edit_nick").isEmpty());
		assertEquals("player1", profile().getString("nickname"));
		assertTrue(t.page() instanceof UpdateNickPage);
	}

	@Test
	public void aPictureFromTheGalleryIsCroppedAndUploadedAsAvatar() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "picture.png");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);

		t.click("azplg_detail_ll_header");
		PluginTestSupport.tap(t.dialogView("azplg_detail_btn_open_pic"));
		Activity host = t.controller.get();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		t.idle();

		t.awaitPage(CorpBitmapPage.class);
		t.clickText("确认");
		t.awaitPage(UserDetailPage.class);
		t.awaitToast("头像上传成功");
		assertFalse(profile().getString("headurl").isEmpty());
	}
}
