/*
 * Runnable that calls the plugin's setActivity, setHandler and onCreate by name through the loader
 * activity's invoke. It passes the loader activity, its handler and its saved instance state, each
 * with the matching parameter type.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.priravan.plugin.loader.PluginLoaderActivity;

/**
 * 依次调用插件的setActivity、setHandler和onCreate
 */
public final class PluginLoaderInitTask implements Runnable {
	public PluginLoaderInitTask(PluginLoaderActivity activity) {
		_activity = activity;
	}

	public final void run() {
		_activity.invoke("setActivity", new Class[] { Activity.class },
				new Object[] { _activity });

		_activity.invoke("setHandler", new Class[] { Handler.class },
				new Object[] { _activity.mHandler });

		// onCreate is invoked last, so the plugin already holds its activity and handler when it
		// starts.
		_activity.invoke("onCreate", new Class[] { Bundle.class },
				new Object[] { _activity.mSavedInstanceState });
	}

	final PluginLoaderActivity _activity;
}
