package com.priravan.sdk.middle.manage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that AnzhiReceiver starts on a network change. Pushing is off in this version
 * of the SDK (AnzhiUcenterInner.startPush is empty), so each start ends the service again.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
