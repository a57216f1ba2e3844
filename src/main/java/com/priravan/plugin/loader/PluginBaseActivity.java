package com.priravan.plugin.loader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import unnamed.DismissDialogIdTask;
import unnamed.DismissDialogInstanceTask;
import unnamed.NotifyAdapterTask;
import unnamed.PluginHandler;
import unnamed.ShowDialogIdTask;
import unnamed.ShowDialogInstanceTask;
import unnamed.ToastCharSequenceTask;
import unnamed.ToastResIdTask;

/**
 * Base Activity of the plug-in loader: a UI Handler whose messages go to
 * {@link #onHandleMessage(Message)}, and dialog, toast and adapter helpers that may be called
 * from any thread.
 */
public class PluginBaseActivity extends Activity {
	public Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new PluginHandler(this);
	}

	/**
	 * Handles the messages sent to {@link #mHandler}. No message is sent by default.
	 */
	public void onHandleMessage(Message msg) {
	}

	public void showDialogSafe(int id) {
		runOnUiThread(new ShowDialogIdTask(this, id));
	}

	public void dismissDialogSafe(int id) {
		runOnUiThread(new DismissDialogIdTask(this, id));
	}

	public void showDialogSafe(Dialog dialog) {
		runOnUiThread(new ShowDialogInstanceTask(this, dialog));
	}

	public void dismissDialogSafe(Dialog dialog) {
		runOnUiThread(new DismissDialogInstanceTask(this, dialog));
	}

	public void showToastSafe(CharSequence text, int duration) {
		runOnUiThread(new ToastCharSequenceTask(this, text, duration));
	}

	public void showToastSafe(int resId, int duration) {
		runOnUiThread(new ToastResIdTask(this, resId, duration));
	}

	public void notifyDataSetChangedSafe(BaseAdapter adapter) {
		runOnUiThread(new NotifyAdapterTask(this, adapter));
	}
}
