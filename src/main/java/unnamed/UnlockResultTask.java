/*
 * Applies an unlock response. On a result of 1 it parses the comma-separated ids, sets status 1 on
 * each matching coupon in the holder's list, and lowers the adapter's locked count per match. It
 * then refreshes the list and dismisses the unlock dialog; any other result changes nothing.
 */
package unnamed;

import java.util.Iterator;

final class UnlockResultTask implements java.lang.Runnable {
	final UnlockRequestTask requestTask;
	private final HttpRequest2 request;

	UnlockResultTask(UnlockRequestTask task, HttpRequest2 httpRequest2) {
		this.requestTask = task;
		this.request = httpRequest2;
	}

	@Override
	public final void run() {
		JsonResponse response = (JsonResponse) request.getResult();
		if (response.result == 1) {
			String[] ids = response.ids.split(",");
			Long[] intValues = new Long[ids.length];
			
			for (int i = 0 ; i < ids.length; i++ ) {
				// Long.valueOf throws on an empty or non-numeric piece, such as the middle of
				// "12,,13".
				intValues[i] = Long.valueOf(ids[i]);
			}
			Iterator coupons = requestTask.listener.holder.couponList.iterator();
			
			while (coupons.hasNext()) {
				Coupon coupon = (Coupon) coupons.next();
				for (int cnt = 0; cnt < intValues.length ; cnt++ ) {
					if (coupon.id == intValues[cnt].longValue()) {
						coupon.status = 1;
						// Each matching id counts separately, so ids "5,5" lower the count twice
						// for coupon 5.
						requestTask.listener.holder.adapter.lockedCount--;
					}
				}
			}
			requestTask.listener.holder.adapter.notifyDataSetChanged();
			requestTask.listener.holder.unlockDialog.dismiss();
		}
	}
}
