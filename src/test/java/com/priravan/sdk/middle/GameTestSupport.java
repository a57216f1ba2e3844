package com.priravan.sdk.middle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anfeng.pay.AnFengPaySDK;
import com.play800.CommonData.Play800Data;
import com.priravan.sdk.middle.manage.GameCallBack;
import com.priravan.sdk.middle.util.RequestAddressUtil;
import com.priravan.stub.PriravanServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The local server stand-in, fresh outside SDK stand-ins, and a recording game callback. */
public final class GameTestSupport {

	private GameTestSupport() {
	}

	/** Starts the server stand-in and points RequestAddressUtil at it; resets the outside SDKs. */
	public static PriravanServer startServer() throws Exception {
		PriravanServer server = PriravanServer.start();
		RequestAddressUtil.DEV = true;
		RequestAddressUtil.CFG_LOGIN = server.getUrl();
		RequestAddressUtil.CFG_PAY = server.getUrl();
		AnFengPaySDK.getInstance().reset();
		Play800Data.getInstance().reset();
		return server;
	}

	/** Runs the main looper until the condition holds (results come from worker threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Keeps every result (type, json) that the SDK reports. */
	public static class Results implements GameCallBack {
		public final List<Object[]> all = new CopyOnWriteArrayList<Object[]>();

		@Override
		public void callBack(int type, String json) {
			all.add(new Object[] { type, json });
		}

		/** Waits for the first result of this type and returns its json. */
		public String await(final int type) {
			GameTestSupport.await(() -> find(type) != null);
			return (String) find(type)[1];
		}

		private Object[] find(int type) {
			for (Object[] r : all) {
				if ((Integer) r[0] == type) {
					return r;
				}
			}
			return null;
		}
	}
}
