package com.priravan.sdk.middle.manage;

/**
 * The game's (CP's) app key and secret on the priravan servers; the secret is the 3DES key of the
 * requests.
 */
public class CPInfo {

	private String appKey;
	private String secret;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
