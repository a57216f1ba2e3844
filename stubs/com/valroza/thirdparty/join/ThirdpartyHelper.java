package com.valroza.thirdparty.join;

/**
 * Stand-in (stubs/) for the host framework's game side: it gets every result of the adapter and
 * tells the device facts (IMEI; version info, [1] carrier/network and [2] model; display metrics).
 */
public interface ThirdpartyHelper {

	void thirdpartyPlatformResponse(int messageCode, String params, int status);

	String getIMEI();

	String[] getVersion();

	String getDisplayMetrics();
}
