package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.CertificateListPage;

/**
 * 礼券兑换码兑换：输入的兑换码发送到服务器，成功后重新加载可用礼券列表
 */
public final class GiftCodeRedeemer {

	private static GiftCodeRedeemer instance;

	private GiftCodeRedeemer() {
	}

	public static synchronized GiftCodeRedeemer getInstance() {
		if (instance == null) {
			instance = new GiftCodeRedeemer();
		}
		return instance;
	}

	/**
	 * An empty code or a missing network only shows a toast. Otherwise the request runs off the UI
	 * thread behind a loading dialog, and on 200 the usable tab loads again.
	 */
	public void redeemGiftCode(final CertificateListPage page, final String code) {
		if (TextUtils.isEmpty(code)) {
			page.showToastSafe("请输入兑换码");
			return;
		}
		if (SystemInfo.isNetworkUnavailable(page.getApplicationContext())) {
			page.showToastSafe("网络连接异常，请稍后重试");
			return;
		}
		page.closeInput();
		page.showLoadingDialog(false);
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				CouponExchangeRequest request = new CouponExchangeRequest(page.getMainActivityProxy(), code);
				int result = request.execute();
				page.dismissLoadingDialog();
				if (result == 200) {
					page.showToastSafe(TextUtils.isEmpty(request.getMessage()) ? "兑换成功" : request.getMessage());
					page.post(new Runnable() {

						@Override
						public void run() {
							PageLoader usablePager = CertificateListPage.getUsablePager(page);
							if (usablePager != null) {
								usablePager.reset();
								usablePager.load();
							}
						}
					});
				} else if (result != -1 && result != -2) {
					// -1 (no network) has already been reported by the request, -2 is a cancel.
					page.showToastSafe(TextUtils.isEmpty(request.getMessage()) ? "兑换失败，请稍后重试" : request.getMessage());
				}
			}
		});
	}
}
