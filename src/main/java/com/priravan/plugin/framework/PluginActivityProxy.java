package com.priravan.plugin.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priravan.plugin.util.LogPluginUtils;

import java.lang.reflect.Method;
import java.util.Stack;

import unnamed.DialogShowTask;
import unnamed.FinishAllPagesTask;
import unnamed.FinishPageTask;
import unnamed.ShowToastTextRunnable;
import unnamed.ShowToastViewRunnable;

/**
 * The plug-in's side of its host Activity. The host calls setActivity, setHandler and onCreate by
 * name, then forwards its lifecycle. The proxy keeps a stack of pages ({@link PluginPage}), shows
 * the page that {@link #getMainPageClass(Intent)} names, and forwards the Activity's events to the
 * current page. Each page's root view sits in the proxy's root view; only the top page is shown,
 * unless it lets the page below show through ({@link PluginPage#hideLastPage()}).
 */
public class PluginActivityProxy {
	public Activity mActivity;
	public Context mContext;
	public ViewGroup mRootView;
	public final Stack<PluginPage> mPageStack = new Stack<PluginPage>();
	public PluginPage mCurPage;
	private Handler mHandler;
	private int mUIThread;
	private boolean mResumed;

	public PluginActivityProxy() {
	}

	@BySDKLibInvoke
	public void setActivity(Activity activity) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mUIThread = Process.myTid();
	}

	@BySDKLibInvoke
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Puts the root view into the Activity and starts the page that
	 * {@link #getMainPageClass(Intent)} names for a copy of the Activity's Intent; with no page
	 * the Activity finishes.
	 */
	@BySDKLibInvoke
	public void onCreate(Bundle savedInstanceState) {
		mRootView = new FrameLayout(mActivity);
		mActivity.setContentView(mRootView);
		Intent intent = new Intent(mActivity.getIntent());
		Class klass = getMainPageClass(intent);
		if (klass == null) {
			LogPluginUtils.i("no page for " + mActivity.getIntent());
			mActivity.finish();
			return;
		}
		startPage(klass, intent);
	}

	/**
	 * The page to show first for the host Activity's Intent, or null for none. The Intent given
	 * is a copy of the Activity's Intent and becomes the page's Intent.
	 */
	public Class getMainPageClass(Intent intent) {
		return null;
	}

	@BySDKLibInvoke
	public void onNewIntent(Intent intent) {
		if (mCurPage != null) {
			mCurPage.onPageNewIntent(intent);
		}
	}

	@BySDKLibInvoke
	public void onResume() {
		mResumed = true;
		if (mCurPage != null && mCurPage.isPauseState()) {
			resumePage(mCurPage);
		}
	}

	@BySDKLibInvoke
	public void onPause() {
		mResumed = false;
		if (mCurPage != null) {
			pausePage(mCurPage);
		}
	}

	/**
	 * Destroys the pages left on the stack, top first.
	 */
	@BySDKLibInvoke
	public void onDestroy() {
		synchronized (mPageStack) {
			while (!mPageStack.isEmpty()) {
				PluginPage page = mPageStack.pop();
				pausePage(page);
				page.onPageDestory();
			}
			mCurPage = null;
			if (mRootView != null) {
				mRootView.removeAllViews();
			}
		}
	}

	/**
	 * Results of Activities started with getActivity().startActivityForResult go to the current
	 * page.
	 */
	@BySDKLibInvoke
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCurPage != null) {
			mCurPage.onPageResult(requestCode, resultCode, data);
		}
	}

	@BySDKLibInvoke
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mCurPage != null && mCurPage.onKeyDown(keyCode, event);
	}

	@BySDKLibInvoke
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mCurPage != null && mCurPage.onKeyUp(keyCode, event);
	}

	@BySDKLibInvoke
	public void onConfigurationChanged(Configuration newConfig) {
		synchronized (mPageStack) {
			for (PluginPage page : mPageStack) {
				page.onConfigurationChanged(newConfig);
			}
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	public Context getApplicationContext() {
		return mContext;
	}

	public PluginPage getCurrentPage() {
		return mCurPage;
	}

	public Stack<PluginPage> getPageStack() {
		return mPageStack;
	}

	/**
	 * The thread id (Process.myTid()) of the UI thread.
	 */
	public int getUIThread() {
		return mUIThread;
	}

	public void startPage(Class klass) {
		startPage(klass, null, false, -1);
	}

	public void startPage(Class klass, Intent intent) {
		startPage(klass, intent, false, -1);
	}

	/**
	 * With finishCurrent the new page replaces the current one.
	 */
	public void startPage(Class klass, Intent intent, boolean finishCurrent) {
		startPage(klass, intent, finishCurrent, -1);
	}

	/**
	 * Shows a page of the class given, on the UI thread. A page whose getLaunchMode() is 1 and
	 * that is on the stack already comes back to the top: the pages above it are closed and it
	 * gets the Intent through onPageNewIntent. Otherwise a new page is created (by its no-argument
	 * constructor), pushed and created with the Intent. A request code above 0 sends the page's
	 * result to the page below when it finishes.
	 */
	void startPage(final Class klass, final Intent intent, final boolean finishCurrent, final int requestCode) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					startPage(klass, intent, finishCurrent, requestCode);
				}
			});
			return;
		}
		synchronized (mPageStack) {
			LogPluginUtils.i("START PAGE {" + klass.getName() + "}");
			PluginPage last = mCurPage;
			if (last != null) {
				pausePage(last);
			}
			PluginPage page = null;
			for (PluginPage p : mPageStack) {
				if (p.getClass() == klass && p.getLaunchMode() == 1) {
					page = p;
					break;
				}
			}
			if (page != null) {
				while (mPageStack.peek() != page) {
					removePage(mPageStack.peek());
				}
				mCurPage = page;
				page.mIntent = intent;
				page.getRootView().setVisibility(View.VISIBLE);
				page.onPageNewIntent(intent);
			} else {
				try {
					page = (PluginPage) klass.newInstance();
				} catch (Exception e) {
					LogPluginUtils.e(e);
					if (mPageStack.isEmpty()) {
						mActivity.finish();
					} else if (last != null && mResumed) {
						resumePage(last);
					}
					return;
				}
				page.attach(this, intent, requestCode);
				mPageStack.push(page);
				mCurPage = page;
				mRootView.addView(page.getRootView(), new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				page.onPageCreate(intent);
				if (last != null && last != page) {
					if (finishCurrent) {
						removePage(last);
					} else if (page.hideLastPage()) {
						last.getRootView().setVisibility(View.GONE);
					}
				}
			}
			if (mResumed) {
				resumePage(page);
			}
		}
	}

	/** Pauses the page unless it is paused already. */
	private static void pausePage(PluginPage page) {
		if (!page.isPauseState()) {
			page.onPagePause();
			page.setInvokeOnResume(false);
		}
	}

	private static void resumePage(PluginPage page) {
		page.onPageResume();
		page.setInvokeOnResume(true);
	}

	/**
	 * Takes a page that is not current off the stack and destroys it.
	 */
	private void removePage(PluginPage page) {
		mPageStack.remove(page);
		pausePage(page);
		page.onPageDestory();
		mRootView.removeView(page.getRootView());
	}

	/**
	 * Closes the page: the page below becomes current and gets its result; closing the last page
	 * finishes the Activity.
	 */
	public void finishPage(PluginPage page) {
		post(new FinishPageTask(this, page));
	}

	/**
	 * Closes every page whose canFinish() is true, or every page with force; the Activity
	 * finishes when none is left, or always with force.
	 */
	public void finishAllPage(boolean force) {
		post(new FinishAllPagesTask(this, force));
	}

	public void post(Runnable runnable) {
		getHandler().post(runnable);
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		getHandler().postDelayed(runnable, delayMillis);
	}

	private Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	public void showToastSafe(String text) {
		showToastSafe(text, Toast.LENGTH_SHORT);
	}

	public void showToastSafe(String text, int duration) {
		post(new ShowToastTextRunnable(this, text, duration));
	}

	public void showToastSafe(View view, int duration) {
		post(new ShowToastViewRunnable(this, duration, view));
	}

	public void showDialogSafe(Dialog dialog) {
		post(new DialogShowTask(this, dialog));
	}

	/**
	 * The plug-in's resources. The plug-in is built into the host application, so they are the
	 * host Activity's resources.
	 */
	public Resources getResources() {
		return mActivity.getResources();
	}

	public Drawable getDrawable(int id) {
		return getResources().getDrawable(id, mActivity.getTheme());
	}

	public ColorStateList getColorStateList(int id) {
		return getResources().getColorStateList(id, mActivity.getTheme());
	}

	public String getString(int id) {
		return getResources().getString(id);
	}

	public String getString(int id, Object... formatArgs) {
		return getResources().getString(id, formatArgs);
	}

	public View inflate(int layoutId) {
		return LayoutInflater.from(mActivity).inflate(layoutId, null);
	}

	public int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The method of that name and parameter types, declared by the class or a superclass, or
	 * null.
	 */
	public Method getMethod(Class klass, String name, Class[] parameterTypes) {
		for (Class c = klass; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}
}
