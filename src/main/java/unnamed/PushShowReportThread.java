/*
 * Thread that reports a push as shown. It builds a query on a fixed base URL from the action, push
 * id, this context's package name, serial, session, device identifiers, resolution, platform and
 * version fields, then sends it with PushHttpClient. Unlike the read report, it looks up no
 * database record and updates nothing afterward.
 */
package unnamed;

import android.content.Context;

final class PushShowReportThread
extends Thread {
	PushShowReportThread(PushManager service, Context context, int pushId) {
		super();

		this.service = service;
		this.context = context;
		this.pushId = pushId;
	}

	@Override
	public final void run() {
		String url = "https://p.vendor.example/push";
		url = url + "?" + "act" + "=" + "show_push";
		url = url + "&" + "pid" + "=" + this.pushId;
		url = url + "&" + "pkg" + "=" + this.context.getPackageName();
		url = url + "&" + "sn" + "=" + this.service.getSn(this.context);
		url = url + "&" + "sid" + "=" + this.service.sid;
		url = url + "&" + "imei" + "=" + this.service.imei;
		url = url + "&" + "imsi" + "=" + this.service.imsi;
		url = url + "&" + "mac" + "=" + this.service.mac;
		url = url + "&" + "sdk_int" + "=" + this.service.sdkInt;
		url = url + "&" + "model" + "=" + this.service.model;
		url = url + "&" + "resolution" + "=" + this.service.resolution;
		url = url + "&" + "platform" + "=" + this.service.platform;
		url = url + "&" + "vr" + "=" + 3;
		url = url + "&" + "anzhi_sdk_vr" + "=" + PluginParams.pluginVersionCode;

		new PushHttpClient(this.context).request(url);
	}

	final PushManager service;
	private final Context context;
	private final int pushId;

}
