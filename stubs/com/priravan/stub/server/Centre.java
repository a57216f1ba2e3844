package com.priravan.stub.server;

import java.util.Map;

/**
 * User centre of the stand-in user-centre server (see UserCentreServer): VIP and member info,
 * gifts, messages, notices, feedback, activities, strategies.
 */
final class Centre {
	/** Growth value needed for VIP 1..5. */
	static final int[] VIP_GROWTH = {0, 100, 500, 2000, 5000, 10000};

	private final UserCentreServer server;

	Centre(UserCentreServer server) {
		this.server = server;
	}

	void register(Map<String, UserCentreServer.Api> apis, Map<String, UserCentreServer.Api> keys) {
	}

	static int vipLevel(int growth) {
		int level = 0;
		while (level + 1 < VIP_GROWTH.length && growth >= VIP_GROWTH[level + 1]) {
			level++;
		}
		return level;
	}
}
