package com.priravan.sdk.middle.bean;

/**
 * The account that the third-party (pay SDK) login gave, bound to a priravan account by
 * LiTianLoginProtocol. Login time, extra info and device id are sent only when set.
 */
public class ThrUserInfo {

	private String userName;
	private String sid;
	private String uid;
	private String loginTime;
	private String extInfo;
	private String deviceId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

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

	public String getLoginTime() {
		return loginTime;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
