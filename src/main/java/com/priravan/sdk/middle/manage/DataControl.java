/*
 * Keeps the logged-in user's sid and uid in the private SharedPreferences file LT_THR_SP.
 * SDKCallBack stores them through setUserInfo after a successful login. The singleton keeps the
 * context from its first getInstance call and ignores later ones.
 */
package com.priravan.sdk.middle.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.sdk.middle.bean.UserInfo;

public class DataControl {
	private Context mContext;
	private static final String SP_NAME = "LT_THR_SP";
	private static final String KEY_SID = "KEY_SID";
	private static final String KEY_UID = "KEY_UID";
	private static DataControl dControl;

	public synchronized static DataControl getInstance(Context mContext) {
		if (dControl == null) {
			dControl = new DataControl(mContext);
		}
		return dControl;
	}
	private DataControl(Context mContext){
		this.mContext=mContext;
	}
	/**
	 * 获得SharedPreferences
	 * 
	 * @return
	 */
	public SharedPreferences getSharedPreference() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	/**
	 * 获得SharedPreferences.Editor
	 * 
	 * @return
	 */
	public SharedPreferences.Editor getEdit() {
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit();
	}
	/**
	 * A null info leaves the stored values unchanged. Otherwise sid and uid are saved as two
	 * separate synchronous commits.
	 */
	public void setUserInfo(UserInfo info){
		if(info!=null){
			putSid(info.getSid());
			putUid(info.getUid());
		}
	}
	public void putUid(String uid) {
		getEdit().putString(KEY_UID, uid).commit();
	}
	public void putSid(String uid) {
		getEdit().putString(KEY_SID, uid).commit();
	}

	public String getSid() {
		return getString(KEY_SID);
	}

	public String getUid() {
		return getString(KEY_UID);
	}
	public String getString(String key, String defValue) {
		return getSharedPreference().getString(key, defValue);
	}
	/**
	 * 提供String获取接口
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// Returns null when the key was never stored.
		return getSharedPreference().getString(key, null);
	}

}
