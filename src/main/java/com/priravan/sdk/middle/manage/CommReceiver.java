/*
 * Broadcast receiver whose onReceive ignores every broadcast it is given.
 */
package com.priravan.sdk.middle.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}

}
