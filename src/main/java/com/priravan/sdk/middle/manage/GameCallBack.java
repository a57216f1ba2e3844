package com.priravan.sdk.middle.manage;

/**
 * The game's receiver of every SDK result. type: 0 login, 1 account logout, 2 pay, 3 init, 4 exit,
 * 5 exit cancelled, 6 pay cancelled, 7 login cancelled; json is null for 3 and 5.
 */
public interface GameCallBack {

	void callBack(int type, String json);
}
