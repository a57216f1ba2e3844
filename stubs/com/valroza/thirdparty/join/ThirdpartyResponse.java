package com.valroza.thirdparty.join;

/** Stand-in (stubs/) for the host framework's receiver of the adapter's results. */
public interface ThirdpartyResponse {

	void handlePlatformResponse(int messageCode, String params, int status);
}
