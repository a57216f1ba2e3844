package com.priravan.usercenter.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.PluginTest;
import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.FloatBall;
import unnamed.SdkPreferences;

/** The float ball on the game's window (addPop, hidePop, showPop, removePop) and the text link. */
public class FloatTest extends PluginTest {
	/** The view with this tag among the views added to the game's window. */
	private View onGame(String tag) {
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(t.game.getWindowManager())).getViews()) {
			View v = root.findViewWithTag(tag);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void floatBallShowsHidesMovesAndOpensTheUserCentre() throws Exception {
		t.start("ANZHI_UCENTER");
		PluginTestSupport.await(() -> t.page() != null);
		MainActivityProxy proxy = t.proxy();
		proxy.addPop(t.game, null);
		PluginTestSupport.idle();
		View ball = onGame("azplg_azuc_anzhi_float").getRootView();
		assertEquals(View.VISIBLE, ball.getVisibility());

		proxy.hidePop(t.game, null);
		PluginTestSupport.idle();
		assertEquals(View.GONE, ball.getVisibility());
		proxy.showPop(t.game, null);
		PluginTestSupport.idle();
		assertEquals(View.VISIBLE, ball.getVisibility());

		// dragged to the right half, it docks on the right edge, and its place is kept
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 250, 200);
		touch(ball, MotionEvent.ACTION_UP, 250, 200);
		PluginTestSupport.idle();
		FloatBall popWindow = MainActivityProxy.getPopWindow(proxy);
		int x = popWindow.layoutParams.x;
		int y = popWindow.layoutParams.y;
		assertNotEquals(0, y);
		PluginTestSupport.await(() -> SdkPreferences.getInstance(t.game).getFloatX() == x
				&& SdkPreferences.getInstance(t.game).getFloatY() == y);
		proxy.removePop(t.game, null);
		PluginTestSupport.idle();
		assertNull(onGame("azplg_azuc_anzhi_float"));
		proxy.addPop(t.game, null);
		PluginTestSupport.idle();
		assertEquals(x, MainActivityProxy.getPopWindow(proxy).layoutParams.x);
		assertEquals(y, MainActivityProxy.getPopWindow(proxy).layoutParams.y);

		// a tap opens the user centre
		PluginTestSupport.tap(onGame("azplg_azuc_anzhi_float").getRootView());
		assertNotNull(PluginTestSupport.awaitStarted("ANZHI_UCENTER"));
	}

	@Test
	public void textLinkShowsTheNewNoticeAndOpensItsPage() throws Exception {
		String page = t.server.addFile("summer.html", "<html>夏日活动</html>".getBytes("UTF-8"));
		t.server.addNotice("夏日活动", "点我参加夏日活动", page, false, 1);
		t.server.addAccount("linkuser", "secret1");
		t.login("linkuser", "secret1");
		PluginTestSupport.await(() -> {
			View link = onGame("azplg_textlink_textlink_text");
			return link != null && link.getRootView().getVisibility() == View.VISIBLE;
		});
		TextView link = (TextView) onGame("azplg_textlink_textlink_text");
		assertEquals("点我参加夏日活动", link.getText().toString());

		PluginTestSupport.tap(link);
		Intent open = PluginTestSupport.awaitStarted("ACTION_ACTION");
		assertEquals(page, open.getStringExtra("EXTRA_URL"));
		PluginTestSupport.idle();
		// the link is taken down once used
		View shown = onGame("azplg_textlink_textlink_text");
		assertEquals(View.GONE, shown.getRootView().getVisibility());
	}
}
