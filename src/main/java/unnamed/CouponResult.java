package unnamed;

/**
 * 礼券解锁结果：状态（1 为已解锁）、解锁的礼券id（逗号分隔）和提示文字
 */
public class CouponResult {

	private int resultCode;
	private String couponIds;
	private String tip;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getCouponIds() {
		return couponIds;
	}

	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
