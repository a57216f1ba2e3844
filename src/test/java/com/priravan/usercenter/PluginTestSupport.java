package com.priravan.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.plugin.loader.PluginLoaderActivity;
import com.priravan.sdk.middle.GameTestSupport;
import com.priravan.sdk.middle.manage.AgencyActivity;
import com.priravan.sdk.middle.manage.AnzhiSDK;
import com.priravan.stub.server.UserCentreServer;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.RegisterPage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ContextUtils;

/**
 * The plug-in's start as a game makes it: the SDK initialised by a game Activity, the stand-in
 * user-centre server on this machine (the plug-in's DEV setting points at it), and AgencyActivity
 * started with EXTRA_SWITCH and an action.
 */
public final class PluginTestSupport {
	public static final String APP_KEY = "1400000000test";
	/** 24 bytes: the plug-in keys DESede with the secret's bytes. */
	public static final String APP_SECRET = "0123456789abcdefghijklmn";

	public final UserCentreServer server;
	public final GameTestSupport.Results results = new GameTestSupport.Results();
	public final Activity game;
	public ActivityController<AgencyActivity> controller;

	public PluginTestSupport() throws Exception {
		setStatic(PluginLoaderActivity.class, "sPlugin", null);
		// per process: set once another page was asked for (e.g. the notice before login), it stops later popups
		MainActivityProxy.reqOtherActivity = false;
		// per process: set while the exit page is on its way (a 3 s timer of the proxy clears it)
		MainActivityProxy.outGameAllowed = true;
		resetSingletons();
		server = new UserCentreServer().start();
		server.addApp(APP_KEY, APP_SECRET);
		ContextUtils.DEV = true;
		ContextUtils.DEV_HOST = server.url();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		AnzhiSDK.getInstance().init(game, APP_KEY, APP_SECRET, results);
		idle();
	}

	/** Starts AgencyActivity with EXTRA_SWITCH=true, the action and the extras given. */
	public AgencyActivity start(String action, Object... extras) {
		controller = Robolectric.buildActivity(AgencyActivity.class, intent(action, extras)).setup();
		idle();
		return controller.get();
	}

	/** Starts AgencyActivity with an intent the program made (e.g. one that awaitStarted returned). */
	public AgencyActivity start(Intent intent) {
		controller = Robolectric.buildActivity(AgencyActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	/**
	 * Waits until the program calls startActivity for AgencyActivity with this action and returns
	 * that intent (it is not started: pass it to start or newIntent). Other started intents are dropped.
	 */
	public static Intent awaitStarted(final String action) {
		final Intent[] found = new Intent[1];
		try {
			await(() -> {
				Intent next;
				while (found[0] == null
						&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (action.equals(next.getStringExtra("EXTRA_SWITCH_ACTIVITY"))) {
						found[0] = next;
					}
				}
				return found[0] != null;
			});
		} catch (AssertionError e) {
			throw new AssertionError("AgencyActivity was not started with " + action);
		}
		return found[0];
	}

	/** A second intent to the running AgencyActivity. */
	public void newIntent(String action, Object... extras) {
		controller.newIntent(intent(action, extras));
		idle();
	}

	/**
	 * Logs in through the real LoginPage as a user does: AgencyActivity with ANZHI_UCENTER (a device
	 * with no account first shows RegisterPage: its back button leads to LoginPage), the name and
	 * password typed, the login button clicked. The account must exist on the server (addAccount).
	 * Returns once the plug-in counts the user logged in, the work its login started is done and
	 * that AgencyActivity is gone; the game's callback has then had the login result. Start the next
	 * page with start(...).
	 */
	public void login(String name, String password) {
		start("ANZHI_UCENTER");
		submitLogin(name, password);
		try {
			await(() -> proxy().isLoggedIn() && !(page() instanceof LoginPage));
		} catch (AssertionError e) {
			throw new AssertionError("login of " + name + " failed, shown: " + texts());
		}
		// What the login started on other threads (the notice, the account-safety guide, the
		// counts) ends first, as a user sees the guide come before going on: run on, it would
		// start the guide from the next AgencyActivity, and a started Activity drops the tap
		// pending in its window.
		awaitBackgroundIdle();
		controller.pause().stop().destroy();
		controller = null;
		idle();
	}

	/** From RegisterPage (its back button) or LoginPage: the name and password typed, the login button clicked. */
	public void submitLogin(String name, String password) {
		if (page() instanceof RegisterPage) {
			click("azplg_azuc_register_window_iv_register_back");
		}
		awaitPage(LoginPage.class);
		type("azplg_azuc_login_ed_name", name);
		type("azplg_azuc_login_ed_pwd", password);
		click("azplg_azuc_login_btn_login");
	}

	public static Intent intent(String action, Object... extras) {
		Intent intent = new Intent();
		intent.setClassName("com.priravan.usercenter.plugin", AgencyActivity.class.getName());
		intent.putExtra("EXTRA_SWITCH", true);
		intent.putExtra("EXTRA_SWITCH_ACTIVITY", action);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			String key = (String) extras[i];
			Object value = extras[i + 1];
			if (value instanceof Long) {
				intent.putExtra(key, (Long) value);
			} else if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value instanceof android.os.Parcelable) {
				intent.putExtra(key, (android.os.Parcelable) value);
			} else {
				intent.putExtra(key, String.valueOf(value));
			}
		}
		return intent;
	}

	public MainActivityProxy proxy() {
		return (MainActivityProxy) getStatic(PluginLoaderActivity.class, "sPlugin");
	}

	public PluginPage page() {
		return proxy().getCurrentPage();
	}

	/** Waits (running the main looper) until the current page is of this class. */
	public <T extends PluginPage> T awaitPage(final Class<T> klass) {
		try {
			await(() -> klass.isInstance(page()));
		} catch (AssertionError e) {
			throw new AssertionError("wanted " + klass.getSimpleName() + ", shown: "
					+ (page() == null ? "no page" : page().getClass().getSimpleName()));
		}
		return klass.cast(page());
	}

	/** The view of the current page with this tag, once the page shows it. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String tag) {
		try {
			await(() -> page() != null && page().getRootView().findViewWithTag(tag) != null);
		} catch (AssertionError e) {
			throw new AssertionError("no view tagged " + tag + " on " + (page() == null ? "no page" : page().getClass().getSimpleName()));
		}
		return (T) page().getRootView().findViewWithTag(tag);
	}

	/** With a user logged in: the user centre (ANZHI_UCENTER), then a tap on its grid cell 1 to 9. */
	public void openUserCentreCell(int cell) {
		start("ANZHI_UCENTER");
		awaitPage(UserCenterPage.class);
		click("azplg_user_ll_uc_" + cell);
	}

	/** With a user logged in: the user centre (ANZHI_UCENTER), then a tap on the grid cell titled so. */
	public void openUserCentreCell(String title) {
		start("ANZHI_UCENTER");
		awaitPage(UserCenterPage.class);
		clickUserCentreCell(title);
	}

	/** On the user centre: a tap on the grid cell titled so. */
	public void clickUserCentreCell(String title) {
		awaitText(title);
		for (int i = 1; i <= 9; i++) {
			if (title.equals(text("azplg_user_tv_uc_" + i))) {
				click("azplg_user_ll_uc_" + i);
				return;
			}
		}
		throw new AssertionError("no cell " + title + ": " + texts());
	}

	/** The text that the view with this tag shows. */
	public String text(String tag) {
		return this.<TextView>view(tag).getText().toString();
	}

	/** A tap on the view with this tag, as a finger makes it (see tap). */
	public void click(String tag) {
		tap(view(tag));
	}

	/**
	 * A finger's tap at the middle of v, scrolled into sight first as a user would: DOWN and UP at
	 * that point of its window, dispatched to the window's root view, with the window's frames
	 * before and after it (see frames). Waits, as await does, while v has no size or is not shown,
	 * or the point is outside the window (a page still loading), and fails when that lasts.
	 */
	public static void tap(View v) {
		frames(v.getRootView());
		float[] point = new float[2];
		try {
			await(() -> inSight(v, point) || frame());
		} catch (AssertionError e) {
			View root = v.getRootView();
			throw new AssertionError("can't tap " + v.getTag() + ": " + v.getWidth() + "x" + v.getHeight()
					+ " at " + (int) point[0] + "," + (int) point[1] + (v.isShown() ? "" : ", not shown") + ", window "
					+ root.getWidth() + "x" + root.getHeight());
		}
		View root = v.getRootView();
		long time = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			android.view.MotionEvent event = android.view.MotionEvent.obtain(time, time, action, point[0], point[1], 0);
			root.dispatchTouchEvent(event);
			event.recycle();
		}
		frames(root);
	}

	/**
	 * Scrolls v into sight and puts the middle of it, in its window, into point; whether v is
	 * shown there with a size.
	 */
	private static boolean inSight(View v, float[] point) {
		View root = v.getRootView();
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		point[0] = at[0] + v.getWidth() / 2f;
		point[1] = at[1] + v.getHeight() / 2f;
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && point[0] < root.getWidth() && point[1] < root.getHeight();
	}

	/** One frame's time (16 ms) on the main looper, as while a user waits; false. */
	private static boolean frame() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
		return false;
	}

	/** A tap on the row of this list at this position, once the list shows it. */
	public static void tapRow(android.widget.AdapterView<?> list, int position) {
		list.setSelection(position);
		idle();
		tap(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/**
	 * The window's frames, drawn while the clock runs on for 600 ms, as a screen draws them: a list
	 * clicks its row once the row has shown pressed, and a pager's slide or a scroll moves only as
	 * it is drawn, which Robolectric's window does not do by itself (a scroll still moving would
	 * take the next tap).
	 */
	private static void frames(View root) {
		android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
				Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
		for (int ms = 0; ms < 600; ms += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			root.draw(screen);
		}
	}

	public void type(String tag, String text) {
		((TextView) view(tag)).setText(text);
	}

	/** Every text shown on the current page, in view order. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(page().getRootView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Waits until some shown text contains this. */
	public void awaitText(final String part) {
		try {
			await(() -> texts().stream().anyMatch(t -> t.contains(part)));
		} catch (AssertionError e) {
			throw new AssertionError("no text with " + part + " on "
					+ (page() == null ? "no page" : page().getClass().getSimpleName() + ": " + texts()));
		}
	}

	/** Waits until a toast with this text part has been shown. */
	public void awaitToast(final String part) {
		try {
			await(() -> toasts().stream().anyMatch(text -> text.contains(part)));
		} catch (AssertionError e) {
			throw new AssertionError("no toast with " + part + ", shown: " + toasts());
		}
	}

	/** The texts of the toasts shown so far. */
	public List<String> toasts() {
		List<String> out = new ArrayList<String>();
		for (android.widget.Toast toast : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
			Object text = org.robolectric.util.ReflectionHelpers.getField(
					org.robolectric.shadow.api.Shadow.extract(toast), "text");
			out.add(String.valueOf(text));
		}
		return out;
	}

	/** Taps the view of the current page showing this text. */
	public void clickText(String text) {
		View v = withText(page().getRootView(), text);
		if (v == null) {
			throw new AssertionError("no text " + text + " on " + page().getClass().getSimpleName() + ": " + texts());
		}
		tap(v);
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The page's WebView, once its loader has made it in the background. */
	public static android.webkit.WebView awaitWebView(com.priravan.usercenter.sdk.activity.BaseWebViewPage page) {
		await(() -> page.getWebView() != null);
		return page.getWebView();
	}

	/** The first view of this class under root (root included), or null. */
	public static <T extends View> T find(View root, Class<T> klass) {
		if (klass.isInstance(root)) {
			return klass.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), klass);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view with this tag in the dialog shown last (the pages' CustomDialog). */
	@SuppressWarnings("unchecked")
	public <T extends View> T dialogView(String tag) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View v = dialog == null ? null : dialog.getWindow().getDecorView().findViewWithTag(tag);
		if (v == null) {
			throw new AssertionError("no dialog view tagged " + tag);
		}
		return (T) v;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void await(BooleanSupplier condition) {
		GameTestSupport.await(condition);
	}

	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// The plug-in's timers and the work it left on its threads (the post-login requests, the
		// message, push, hook-market, kill-switch and exit timers) would otherwise run into the
		// next test: they would make its singletons with this test's Context and reach its server.
		awaitBackgroundIdle();
		MainActivityProxy proxy = proxy();
		if (proxy != null) {
			Object push = ReflectionHelpers.getField(proxy, "pushManager");
			cancel(push == null ? null : ReflectionHelpers.getField(push, "timer"));
			cancel(ReflectionHelpers.getField(proxy, "hookMarketTimer"));
			MainActivityProxy.cancelOutGameTimer(proxy);
		}
		unnamed.NoticeManager.stopTimer();
		unnamed.BackgroundProcessKiller.stopKillSwitch();
		awaitBackgroundIdle();
		server.stop();
	}

	private static void cancel(Object timer) {
		if (timer != null) {
			((java.util.Timer) timer).cancel();
		}
	}

	/**
	 * Waits until no other thread runs the plug-in's or the SDK's code (a timer's run, a request
	 * on a pool or on a thread of its own), then runs the main looper: what they posted (the
	 * answers the pages asked for) has been handled.
	 */
	public static void awaitBackgroundIdle() {
		try {
			await(() -> busyThreads().isEmpty());
		} catch (AssertionError e) {
			throw new AssertionError("background work still running: " + busyThreads());
		}
		idle();
	}

	private static List<String> busyThreads() {
		List<String> busy = new ArrayList<String>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
				String name = frame.getClassName();
				if (name.equals("android.os.MessageQueue")) {
					break; // a looper of the plug-in waiting for messages
				}
				if ((name.startsWith("unnamed.") || name.startsWith("com.priravan.")) && !name.startsWith("com.priravan.stub.")) {
					busy.add(thread.getKey().getName() + " at " + frame);
					break;
				}
			}
		}
		return busy;
	}

	/**
	 * Waits (at most 10 s) until the plug-in's task pools have no worker left: the background work
	 * started so far (e.g. the requests after a login) is done.
	 */
	public static void awaitPoolsIdle() {
		long end = System.currentTimeMillis() + 10000;
		try {
			Class<?> registry = Class.forName("unnamed.TaskRegistry");
			while ((Integer) getStatic(registry, "workerCount") > 0 && System.currentTimeMillis() < end) {
				idle();
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Each test has a new Application: the plug-in's singletons (getInstance(Context)) made by an
	 * earlier test would keep its Context, preferences and databases, so they are dropped.
	 */
	static void resetSingletons() throws Exception {
		java.io.File[] files = new java.io.File(PluginTestSupport.class.getClassLoader()
				.getResource("unnamed/Logger.class").toURI()).getParentFile().listFiles();
		for (java.io.File file : files) {
			String name = file.getName();
			if (!name.endsWith(".class") || name.contains("$")) {
				continue;
			}
			Class<?> klass = Class.forName("unnamed." + name.substring(0, name.length() - 6), false,
					PluginTestSupport.class.getClassLoader());
			boolean singleton = false;
			for (java.lang.reflect.Method m : klass.getDeclaredMethods()) {
				singleton |= m.getName().startsWith("getInstance") && java.lang.reflect.Modifier.isStatic(m.getModifiers());
			}
			for (Field f : singleton ? klass.getDeclaredFields() : new Field[0]) {
				int mod = f.getModifiers();
				if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod) && f.getType() == klass) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	static void setStatic(Class<?> klass, String name, Object value) {
		try {
			Field f = klass.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object getStatic(Class<?> klass, String name) {
		try {
			Field f = klass.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
