package com.priravan.plugin.loader;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Knows where the plug-in's archive is. In this build the plug-in is compiled into the host
 * application, so there is no separate plug-in APK to download, load or delete: the plug-in's
 * archive is the application's own APK.
 */
public final class PluginManager {
	private static PluginManager sInstance;

	public Context mContext;
	public Handler mHandler;

	private PluginManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PluginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PluginManager(context);
		}
		return sInstance;
	}

	public static void setHandler(PluginManager manager, Handler handler) {
		manager.mHandler = handler;
	}

	public static Context getContext(PluginManager manager) {
		return manager.mContext;
	}

	/**
	 * The path of the archive that holds the plug-in: the application's own APK.
	 */
	public String getPluginPath(String packageName) {
		return mContext.getApplicationInfo().sourceDir;
	}

	/**
	 * Whether the plug-in is at hand, that is, whether its archive exists.
	 */
	public boolean isContainer(String packageName) {
		String path = getPluginPath(packageName);
		return path != null && new File(path).exists();
	}

}
