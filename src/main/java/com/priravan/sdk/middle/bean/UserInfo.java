package com.priravan.sdk.middle.bean;

/**
 * The priravan account of the last login (session id and user id), kept by DataControl.
 */
public class UserInfo {

	private String sid;
	private String uid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
