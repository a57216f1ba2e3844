package com.priravan.stub.server;

import org.json.JSONObject;

/**
 * One call to the stand-in user-centre server (see UserCentreServer): the app, the params of its
 * decrypted body, the session the plug-in sent, and the message that goes back with the answer.
 */
final class Call {
	final UserCentreServer server;
	final String appKey;
	final JSONObject params;
	final String sid;
	final boolean keyForm;
	String msg = "成功";

	Call(UserCentreServer server, String appKey, JSONObject params, String sid, boolean keyForm) {
		this.server = server;
		this.appKey = appKey;
		this.params = params;
		this.sid = sid;
		this.keyForm = keyForm;
	}

	/** The logged-in account, or a refusal with the protocol's expired-session code. */
	Accounts.Account user() {
		Accounts.Account user = userOrNull();
		if (user == null) {
			throw new UserCentreServer.Refused(keyForm ? UserCentreServer.FORBIDDEN : UserCentreServer.SESSION_EXPIRED,
					"登录已过期，请重新登录");
		}
		return user;
	}

	Accounts.Account userOrNull() {
		return server.accounts.bySession(sid);
	}

	String str(String name) {
		Object value = params.opt(name);
		return value == null || value == JSONObject.NULL ? "" : String.valueOf(value).trim();
	}

	int num(String name) {
		return params.optInt(name);
	}

	/** Refuses the call with the code and message unless the condition holds. */
	static void check(boolean condition, int code, String msg) {
		if (!condition) {
			throw new UserCentreServer.Refused(code, msg);
		}
	}
}
