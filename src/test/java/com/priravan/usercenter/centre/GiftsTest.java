package com.priravan.usercenter.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.GiftDetailPage;
import com.priravan.usercenter.sdk.activity.GiftPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

	private PluginTestSupport t;

	@Before
	public void setUp() throws Exception {
		t = new PluginTestSupport();
		t.server.addAccount("player1", "secret1");
		unnamed.Logger.setDebug(true);
	}

	@After
	public void tearDown() {
		t.close();
	}

	private static void pause() {
		for (int k = 0; k < 50; k++) { PluginTestSupport.idle(); try { Thread.sleep(20); } catch (Exception e) {} }
	}

	static void collect(android.view.View v, java.util.List<String> out) {
		if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}
	static boolean clickIn(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) { v.performClick(); return true; }
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickIn(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void explore() throws Exception {
		String pkg = t.game.getPackageName();
		System.out.println("PKG " + pkg);
		org.robolectric.Shadows.shadowOf(t.game.getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 1;
		long g1 = t.server.addGift(pkg, "新手礼包", 0, "CODE-1", "CODE-2");
		long g2 = t.server.addGift(pkg, "预订礼包", 0);
		long g3 = t.server.addGift("other.game", "别的礼包", 0, "X-1");
		t.login("player1", "secret1");
		t.start("ANZHI_UCENTER");
		t.awaitPage(UserCenterPage.class);
		Steps.clickWhenShown(t, "azplg_user_ll_uc_6");
		t.awaitPage(GiftPage.class);
		pause();
		System.out.println("GIFTS " + t.texts());
		try {
			Steps.clickItem(t, "新手礼包");
			t.awaitPage(GiftDetailPage.class);
			pause();
			System.out.println("DETAIL " + t.texts());
			System.out.println("GIFTPKG " + GiftDetailPage.getGiftInfo((GiftDetailPage) t.page()).getPackageName() + " vc " + t.game.getPackageManager().getPackageInfo(pkg, 0).versionCode);
			t.click("azplg_azuc_gift_details_gift_state");
			pause();
			System.out.println("AFTER " + t.texts() + " toasts " + t.toasts() + " taken " + t.server.takenCode(g1, "player1"));
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			System.out.println("DIALOG " + d + " " + ((unnamed.CustomDialog) d).isShowing());
			java.util.List<String> out = new java.util.ArrayList<>();
			collect(d.getWindow().getDecorView(), out);
			System.out.println("DIALOGTEXT " + out);
			clickIn(d.getWindow().getDecorView(), "复制");
			pause();
			System.out.println("CLIP " + ((android.content.ClipboardManager) t.game.getSystemService("clipboard")).getText() + " toasts " + t.toasts());
			clickIn(d.getWindow().getDecorView(), "确认");
			pause();
			System.out.println("AFTER2 " + t.texts());
			t.page().finishPage();
			t.awaitPage(GiftPage.class);
			pause();
			System.out.println("GIFTS2 " + t.texts());
			Steps.clickItem(t, "预订礼包");
			t.awaitPage(GiftDetailPage.class);
			pause();
			System.out.println("DETAIL2 " + t.texts());
			t.click("azplg_azuc_gift_details_gift_state");
			pause();
			d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			out.clear();
			collect(d.getWindow().getDecorView(), out);
			System.out.println("DIALOG2 " + out + " toasts " + t.toasts() + " " + t.texts());
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
	}
}
