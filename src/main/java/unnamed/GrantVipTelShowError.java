package unnamed;

import com.priravan.usercenter.sdk.activity.GrantVipTelWindowPage;

/**
 * 绑定手机模块异常时显示界面任务
 */
public final class GrantVipTelShowError implements Runnable {
	
	final GrantVipTelWindowPage page;			// 绑定手机界面对象
	private final Integer error_code;	// 错误码
	
	/**
	 * 构造器
	 * @param page 绑定手机界面实体
	 * @param error_code 错误码
	 */
	public GrantVipTelShowError(GrantVipTelWindowPage page, Integer error_code){
		this.page = page;
		this.error_code = error_code;
	}

	@Override
	public final void run() {
		// Passes 1 and the stored code through unchanged; the boxed code may be null.
		page.postMessage(1, error_code);
	}
}
