/*
 * Thread that reports a push as read. It looks up the record for this push with type 13. Only when
 * that record exists, is enabled and has a count of zero does it build a URL carrying session,
 * user, push id and device identifiers. It then sends the URL with PushHttpClient and calls
 * updateApiDelState with state 1 for the same push id and type.
 */
package unnamed;

import android.content.Context;

final class PushReadReportThread
extends Thread {
	PushReadReportThread(PushManager service, Context context, int pushId) {
		super();

		this.service = service;
		this.context = context;
		this.pushId = pushId;
	}

	@Override
	public final void run() {
		PushDatabase db = PushDatabase.getInstance(this.context);

		DownloadTaskInfo item = db.getApiRecord(this.pushId, 13);
		Logger.verbose("onClickPush pid= "
				+ this.pushId + ", item= " + item);
		if ((item != null) && (item.isEnabled()) && (item.getCount() == 0)) {
			// The sn value comes from the PushManager's getSn for this context.
			String deviceId = this.service.getSn(this.context);String url = "https://p.vendor.example/push?act=have_read&a=b";
			// The base URL already contains a query, so the first branch runs and joins every
			// field with &; the else branch would open the query with ? instead.
			if (url.contains("?")) {
				url = url + "&" + "sid" + "=" + this.service.sid;
				url = url + "&" + "upid" + "=" + this.service.uid;
				url = url + "&" + "pid" + "=" + this.pushId;
				url = url + "&" + "imei" + "=" + this.service.imei;
				url = url + "&" + "imsi" + "=" + this.service.imsi;
				url = url + "&" + "mac" + "=" + this.service.mac;
				url = url + "&" + "sdk_int" + "=" + this.service.sdkInt;
				url = url + "&" + "model" + "=" + this.service.model;
				url = url + "&" + "pkg" + "=" + this.service.pkgName;
				url = url + "&" + "platform" + "=" + this.service.platform;
				url = url + "&" + "sn" + "=" + deviceId;
				// vr is a fixed 3, while the SDK version field comes from
				// PluginParams.pluginVersionCode.
				url = url + "&" + "vr" + "=" + 3;
				url = url + "&" + "anzhi_sdk_vr" + "=" + PluginParams.pluginVersionCode;
				url = url + "&" + "platform" + "=" + this.service.platform;
			} else {
				url = url + "?" + "sid" + "=" + this.service.sid;
				url = url + "&" + "upid" + "=" + this.service.uid;
				url = url + "&" + "pid" + "=" + this.pushId;
				url = url + "&" + "imei" + "=" + this.service.imei;
				url = url + "&" + "imsi" + "=" + this.service.imsi;
				url = url + "&" + "mac" + "=" + this.service.mac;
				url = url + "&" + "sdk_int" + "=" + this.service.sdkInt;
				url = url + "&" + "model" + "=" + this.service.model;
				url = url + "&" + "pkg" + "=" + this.service.pkgName;
				url = url + "&" + "platform" + "=" + this.service.platform;
				url = url + "&" + "sn" + "=" + deviceId;
				url = url + "&" + "vr" + "=" + 3;
				url = url + "&" + "anzhi_sdk_vr" + "=" + PluginParams.pluginVersionCode;
				url = url + "&" + "platform" + "=" + this.service.platform;
			}

			new PushHttpClient(this.context).request(url);
			// The state update follows the request call, using the same push id and type 13 as the
			// lookup.
			db.updateApiDelState(this.pushId, 1, 13);
		}
	}

	final PushManager service;
	private final Context context;
	private final int pushId;

}
