package com.anfeng.pay.entity;

/**
 * Stand-in (stubs/) for the AnFeng pay SDK's CP info: the app key the SDK is initialised with.
 */
public class CPInfo {

	private final String appKey;

	public CPInfo(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
