package com.valroza.thirdparty.join;

import android.content.Context;

/**
 * Stand-in (stubs/) for the host framework's loader and request channel. load() creates the adapter
 * the way the framework does, by the class name com.valroza.support.ThirdpartyResponseSupporter;
 * platformRequest() passes a game request (message code, step, params) in to the adapter, and
 * getSupporter() gives it for the Activity lifecycle calls.
 */
public class ThirdpartyHandler {

	private static final String SUPPORTER_CLASS = "com.valroza.support.ThirdpartyResponseSupporter";

	private ThirdpartySupporter supporter;

	public static ThirdpartyHandler load(Context context, ThirdpartyHelper helper, String[] initData)
			throws Exception {
		ThirdpartyHandler handler = new ThirdpartyHandler();
		Class.forName(SUPPORTER_CLASS)
				.getConstructor(Context.class, ThirdpartyHandler.class, ThirdpartyHelper.class, String[].class)
				.newInstance(context, handler, helper, initData);
		return handler;
	}

	void attach(ThirdpartySupporter supporter) {
		this.supporter = supporter;
	}

	public ThirdpartySupporter getSupporter() {
		return supporter;
	}

	public void platformRequest(int messageCode, int messageStep, String params) {
		if (supporter == null) {
			throw new IllegalStateException("no adapter was created");
		}
		supporter.handlePlatformRequest(messageCode, messageStep, params);
	}
}
