/*
 * Reacts to system broadcasts for the SDK. A notification-dismiss action goes straight to the
 * plug-in, and every other broadcast is handled on its own ReceiveThread. That thread passes
 * package install and removal events to AnzhiSDK and, when the user-center plug-in is loaded, to
 * the plug-in. Connectivity changes pause or resume plug-in downloads and start PushService. The
 * last connection state and network type sit in static fields shared by all threads and guarded by
 * a lock on the receiver class.
 */
package com.priravan.sdk.middle.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.priravan.sdk.middle.util.LogUtils;

public class AnzhiReceiver extends BroadcastReceiver{

	
	/**
	 * Starts at -2, which matches neither the -1 used when there is no active network nor a real
	 * network type.
	 */
	public static  int sConnectingType = -2;// 当前连接的网络类型

    private String sPrePackageAddAction =  "";

    private String sPrePackageRemoveAction =  "";
	
	 /**
     * 上次记录的网络连接状态
     */
    private static Boolean sConnected;
	

    public AnzhiReceiver() {
        super();
    }

    /**
     * The plug-in's notifications send DELETE_SINGLE_INTENT_CLICK with the notification id when
     * one is swiped away; the plug-in forgets that id (onCancelNotiId). Package and network
     * broadcasts are handled on a ReceiveThread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.usercenter.sdk.action.DELETE_SINGLE_INTENT_CLICK".equals(intent.getAction())) {
            AnzhiSDK.getInstance().invoke("onCancelNotiId", new Class[]{int.class},
                    new Object[]{intent.getIntExtra("notification_id", -1)});
        } else {
            // onReceive returns at once and the work runs on a new thread per broadcast, so
            // several handlers can run together, hence the class lock below.
            new ReceiveThread(this, intent, context).start();
        }
    }

    /** The package name in an intent's data string "package:<name>". */
    private String getPackageName(String strIntent) throws Exception {
    	// "package:com.example.game" gives "com.example.game". With no colon, indexOf returns -1,
    	// so the whole string comes back. A null data string throws, and run's catch logs it.
    	return strIntent.substring(strIntent.indexOf(':') + 1);
    }

    private static class ReceiveThread extends Thread{
		
        private final Intent intent;

        private final Context context;
        
        final AnzhiReceiver receiver;

        ReceiveThread(AnzhiReceiver receiver, Intent intent, Context context) {
            this.receiver = receiver;
            this.intent = intent;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // 广播的接收
                String action = intent.getAction();
                Log.i("Anzhi_sdk_lib",
                		   "Receive action: " + action);
                // During an app update the added broadcast carries EXTRA_REPLACING true and is
                // skipped here. The removed broadcast of the same update reports it instead.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    String packageName = receiver.getPackageName(intent.getDataString());
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (!replacing) {
                        AnzhiSDK.getInstance().
                        		onPackageAdded(context, packageName, replacing);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    String packageName = receiver.getPackageName(intent.getDataString());
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    AnzhiUcenterInner util = AnzhiSDK.getInstance();
                    // 用户中心插件存在时才转发卸载事件
                    if (util.pluginManager != null && util.pluginManager.isContainer("com.priravan.usercenter.plugin")) {
                        util.invoke("onPackageRemove", new Class[]{Context.class, String.class, boolean.class},
                                new Object[]{context, packageName, replacing});
                    }
                    // Reporting a replacing removal as an add is what tells AnzhiSDK about
                    // updates, since the matching added broadcast is ignored above.
                    if (replacing) {
                        AnzhiSDK.getInstance().
                        		onPackageAdded(context, packageName, replacing);
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    // No active network counts as disconnected, and its type is recorded as -1.
                    boolean connected = netInfo != null && netInfo.isConnected();
                    
                    int netType = netInfo == null ? -1 : netInfo.getType();
                    Log.w("Anzhi_sdk_lib",
                    		   "Current network changed netType=" + netType);    
                    // 上次为未连接，或当前已连接
                    synchronized (AnzhiReceiver.class) {
                    // sConnected is null until the first connectivity broadcast. Trace: a first
                    // broadcast while disconnected (null) takes the else branch, which stores
                    // false and pauses downloads. A second disconnected broadcast passes the outer
                    // test but fails the inner one, so nothing happens and pausing runs once per
                    // loss of connection. A later Wi-Fi connection passes both tests, stores the
                    // type and resumes downloads.
                    if ((sConnected != null && !sConnected) || connected) {
                        // 由未连接变为连接，或连接的网络类型发生变化
                        if ((sConnected == null || !sConnected || sConnectingType != netType) && connected) {
                            sConnected = true;
                            sConnectingType = netType;
                            // Wi-Fi only resumes plugin downloads and skips pauseAllDownload;
                            // every other type pauses them.
                            if (netType == ConnectivityManager.TYPE_WIFI) {
                            	AnzhiUcenterInner util = AnzhiSDK.getInstance();
                            	if (util.pluginManager != null && util.pluginManager.isContainer("com.priravan.usercenter.plugin")) {
                            		util.invoke("resumeAllDownload", new Class[]{Context.class}, new Object[]{context});
                            	}
                            } else {
                                AnzhiSDK.getInstance().pauseAllDownload(context);
                            }
                            // 通知后台服务网络变化
                            context.startService(new Intent(context, PushService.class));
                        }
                    } else {
                        // 网络已断开
                        sConnected = false;
                        AnzhiSDK.getInstance().pauseAllDownload(context);
                    }
                    }
                }
            } catch (Exception e) {
                // Any exception from the handling above is only logged, and the thread ends.
                LogUtils.e(e);
            }
        }
    }
}
