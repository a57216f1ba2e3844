package com.priravan.plugin.loader;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.priravan.plugin.util.LogPluginUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.PluginLoaderInitTask;

/**
 * Host Activity that runs a plug-in's Activity proxy. The proxy is built into this application
 * and is created once per process by its class name (the plug-in is loaded once, and its state,
 * such as the login, outlives one Activity); every call reaches it by name through
 * {@link #invoke(String, Class[], Object[])}: setActivity, setHandler and onCreate first, then the
 * Activity's lifecycle, new intents, results, keys and configuration changes. Only the Activity
 * that hosts the proxy last forwards to it.
 */
public abstract class PluginLoaderActivity extends PluginBaseActivity {
	private static Object sPlugin;
	private static PluginLoaderActivity sHost;
	public Bundle mSavedInstanceState;
	private Object mPlugin;

	public static Handler getHandler(PluginLoaderActivity activity) {
		return activity.mHandler;
	}

	public static Bundle getSavedInstanceState(PluginLoaderActivity activity) {
		return activity.mSavedInstanceState;
	}

	/**
	 * The plug-in proxy of this process, null before the first host Activity created it.
	 */
	public static Object getPlugin() {
		return sPlugin;
	}

	/**
	 * The method of that name and parameter types that the class or one of its superclasses
	 * declares, made accessible; null when none does.
	 */
	public static Method findMethod(Class klass, String name, Class[] parameterTypes) {
		for (; klass != null; klass = klass.getSuperclass()) {
			try {
				Method method = klass.getDeclaredMethod(name, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/**
	 * The class name of the plug-in's Activity proxy that this Activity runs.
	 */
	protected abstract String getPluginClassName();

	/**
	 * Called once, when the plug-in proxy has just been created, before its first Activity.
	 */
	protected void onPluginLoaded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		boolean loaded = sPlugin == null || !sPlugin.getClass().getName().equals(getPluginClassName());
		if (loaded) {
			try {
				sPlugin = Class.forName(getPluginClassName()).newInstance();
			} catch (Exception e) {
				LogPluginUtils.e(e);
				finish();
				return;
			}
		}
		mPlugin = sPlugin;
		sHost = this;
		if (loaded) {
			onPluginLoaded();
		}
		new PluginLoaderInitTask(this).run();
	}

	/**
	 * Calls the plug-in proxy's method of that name and parameter types, and returns its result;
	 * null when there is no plug-in, this Activity no longer hosts it, or no such method. An
	 * exception thrown by the method is thrown on.
	 */
	public Object invoke(String name, Class[] parameterTypes, Object[] args) {
		if (mPlugin == null || sHost != this) {
			return null;
		}
		Method method = findMethod(mPlugin.getClass(), name, parameterTypes);
		if (method == null) {
			LogPluginUtils.i("no plug-in method " + name);
			return null;
		}
		try {
			return method.invoke(mPlugin, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		invoke("onNewIntent", new Class[] { Intent.class }, new Object[] { intent });
	}

	@Override
	protected void onResume() {
		super.onResume();
		invoke("onResume", new Class[0], new Object[0]);
	}

	@Override
	protected void onPause() {
		invoke("onPause", new Class[0], new Object[0]);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		invoke("onDestroy", new Class[0], new Object[0]);
		if (sHost == this) {
			sHost = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		invoke("onActivityResult", new Class[] { int.class, int.class, Intent.class },
				new Object[] { requestCode, resultCode, data });
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		invoke("onConfigurationChanged", new Class[] { Configuration.class }, new Object[] { newConfig });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Boolean.TRUE.equals(invoke("onKeyDown", new Class[] { int.class, KeyEvent.class },
				new Object[] { keyCode, event }))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (Boolean.TRUE.equals(invoke("onKeyUp", new Class[] { int.class, KeyEvent.class },
				new Object[] { keyCode, event }))) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
