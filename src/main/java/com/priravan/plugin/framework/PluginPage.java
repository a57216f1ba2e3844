package com.priravan.plugin.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priravan.plugin.util.LogPluginUtils;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * One screen of the plug-in. Pages are plain objects that {@link PluginActivityProxy} creates by
 * their no-argument constructor and keeps on a stack in its host Activity; {@link #getActivity()}
 * is that Activity. Resource getters take ids of the plug-in's R, which in this build are the host
 * application's own resources.
 */
public class PluginPage {
	PluginActivityProxy mProxy;
	Intent mIntent;
	private FrameLayout mRootView;
	private int mRequestCode = -1;
	private int mResultCode;
	private Intent mResultData;
	private boolean mInvokeOnResume;

	public PluginPage() {
	}

	/**
	 * Binds the page to its proxy before onPageCreate: its Intent, its request code and its root
	 * view, which the proxy puts into the Activity.
	 */
	final void attach(PluginActivityProxy proxy, Intent intent, int requestCode) {
		mProxy = proxy;
		mIntent = intent;
		mRequestCode = requestCode;
		mRootView = new FrameLayout(proxy.getActivity());
		mRootView.setBackgroundColor(getPageDefaultBackgroundColor());
		// The page takes the touches that it does not use, so the page below never gets them.
		mRootView.setClickable(true);
	}

	// ---- lifecycle, overridden by pages ----

	public void onPageCreate(Intent intent) {
	}

	public void onPageNewIntent(Intent intent) {
	}

	public void onPageResume() {
	}

	public void onPagePause() {
	}

	public void onPageDestory() {
	}

	/**
	 * The result of a page started for a result, or of an Activity started with
	 * getActivity().startActivityForResult.
	 */
	public void onPageResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * The back key closes the page.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishPage();
			return true;
		}
		return false;
	}

	/**
	 * Whether finishAllPage() without force closes this page.
	 */
	public boolean canFinish() {
		return true;
	}

	/**
	 * 1: a page of this class that is on the stack already is brought back to the top instead of
	 * a new one being created.
	 */
	public int getLaunchMode() {
		return 0;
	}

	/**
	 * Whether the page below is hidden while this page is shown.
	 */
	public boolean hideLastPage() {
		return true;
	}

	public int getPageDefaultBackgroundColor() {
		return 0xFFFFFFFF;
	}

	// ---- state ----

	public Activity getActivity() {
		return mProxy.getActivity();
	}

	public Context getApplicationContext() {
		return mProxy.getApplicationContext();
	}

	public PluginActivityProxy getMainPluginVirtualActivity() {
		return mProxy;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public View getRootView() {
		return mRootView;
	}

	public void setPageContentView(View view) {
		mRootView.removeAllViews();
		mRootView.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setPageContentView(int layoutId) {
		setPageContentView(inflate(layoutId));
	}

	public void setInvokeOnResume(boolean invokeOnResume) {
		mInvokeOnResume = invokeOnResume;
	}

	/**
	 * True while the page is not resumed: before its first onPageResume and after onPagePause.
	 */
	public boolean isPauseState() {
		return !mInvokeOnResume;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public Intent getResultData() {
		return mResultData;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public void setResultCode(int resultCode, Intent data) {
		mResultCode = resultCode;
		mResultData = data;
	}

	public void setResultData(Intent data) {
		mResultData = data;
	}

	// ---- page stack ----

	public void startPage(Class klass) {
		mProxy.startPage(klass, null, false, -1);
	}

	public void startPage(Class klass, Intent intent) {
		mProxy.startPage(klass, intent, false, -1);
	}

	/**
	 * With finishSelf the new page replaces this one.
	 */
	public void startPage(Class klass, boolean finishSelf) {
		mProxy.startPage(klass, null, finishSelf, -1);
	}

	public void startPage(Class klass, Intent intent, boolean finishSelf) {
		mProxy.startPage(klass, intent, finishSelf, -1);
	}

	/**
	 * When the page started finishes, this page gets its result through onPageResult with the
	 * request code, which must be above 0.
	 */
	public void startPageForResult(Class klass, int requestCode) {
		mProxy.startPage(klass, null, false, requestCode);
	}

	public void startPageForResult(Class klass, Intent intent, int requestCode) {
		mProxy.startPage(klass, intent, false, requestCode);
	}

	public void finishPage() {
		mProxy.finishPage(this);
	}

	public void finishAllPage() {
		finishAllPage(false);
	}

	public void finishAllPage(boolean force) {
		mProxy.finishAllPage(force);
	}

	// ---- threads, toasts, dialogs, keyboard ----

	public void post(Runnable runnable) {
		mProxy.post(runnable);
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		mProxy.postDelayed(runnable, delayMillis);
	}

	public void showToastSafe(String text) {
		mProxy.showToastSafe(text, Toast.LENGTH_SHORT);
	}

	public void showToastSafe(String text, int duration) {
		mProxy.showToastSafe(text, duration);
	}

	public void showToastSafe(View view, int duration) {
		mProxy.showToastSafe(view, duration);
	}

	public void showDialogSafe(Dialog dialog) {
		mProxy.showDialogSafe(dialog);
	}

	/**
	 * Hides the soft keyboard.
	 */
	public void closeInput() {
		Activity activity = getActivity();
		View focus = activity.getCurrentFocus();
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// ---- resources ----

	public View inflate(int layoutId) {
		return mProxy.inflate(layoutId);
	}

	public Drawable getDrawable(int id) {
		return mProxy.getDrawable(id);
	}

	public ColorStateList getColorStateList(int id) {
		return mProxy.getColorStateList(id);
	}

	public String getString(int id) {
		return mProxy.getString(id);
	}

	public String getString(int id, Object... formatArgs) {
		return mProxy.getString(id, formatArgs);
	}

	public InputStream getRaw(int id) {
		return mProxy.getResources().openRawResource(id);
	}

	public int dip2px(float dp) {
		return mProxy.dip2px(dp);
	}

	// ---- reflection ----

	/**
	 * Calls a method by name on another object, such as the SDK lib's receiver; returns its result,
	 * or null when it is missing or fails.
	 */
	public Object invoke(Object target, String name, Class[] parameterTypes, Object[] args) {
		if (target == null) {
			return null;
		}
		try {
			Method method = mProxy.getMethod(target.getClass(), name, parameterTypes);
			if (method == null) {
				return null;
			}
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Exception e) {
			LogPluginUtils.e(e);
			return null;
		}
	}

	/**
	 * Makes an instance of the class given from a Parcelable made elsewhere (the host's Intent),
	 * by writing it to a Parcel and reading it back with the class's CREATOR.
	 */
	public Object createParceableItem(Class klass, Parcelable item) {
		if (item == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			item.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Parcelable.Creator creator = (Parcelable.Creator) klass.getField("CREATOR").get(null);
			return creator.createFromParcel(parcel);
		} catch (Exception e) {
			LogPluginUtils.e(e);
			return null;
		} finally {
			parcel.recycle();
		}
	}
}
