package com.valroza.thirdparty.join;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in (stubs/) for the host framework's base of a platform adapter. create() keeps the context,
 * the response receiver and the game's helper, and registers the adapter with the handler;
 * handlePlatformResponse() hands a result to the response receiver. Steps and lifecycle calls that
 * an adapter does not override do nothing.
 */
public abstract class ThirdpartySupporter {

	private static ThirdpartyHelper sThirdpartyHelper;

	private Context context;
	private ThirdpartyResponse response;

	public void create(Context context, ThirdpartyResponse response, ThirdpartyHandler handler,
			ThirdpartyHelper helper, String[] initData) {
		this.context = context;
		this.response = response;
		sThirdpartyHelper = helper;
		if (handler != null) {
			handler.attach(this);
		}
	}

	public static ThirdpartyHelper getThirdpartyHelper() {
		return sThirdpartyHelper;
	}

	public Context getContext() {
		return context;
	}

	public void handlePlatformRequest(int messageCode, int messageStep, String params) {
	}

	public void handlePlatformResponse(int messageCode, String params, int status) {
		if (response != null) {
			response.handlePlatformResponse(messageCode, params, status);
		}
	}

	public void resume() {
	}

	public void pause() {
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
	}

	public void backPressed() {
	}

	public void newIntent(Intent intent) {
	}
}
