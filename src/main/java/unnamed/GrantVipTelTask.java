/*
 * Submits a phone-binding request with the phone, the code, the label from the page's bind params
 * and "0". It runs on the calling thread and acts on the returned status.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.usercenter.sdk.activity.GrantVipTelWindowPage;

/**
 * 绑定手机成功赠送vip时刷新界面任务
 */
public final class GrantVipTelTask implements Runnable {

	final GrantVipTelWindowPage page;	// 移动端绑定手机界面
	private final String phone;				// 用户输入的手机号码
	private final String code;				// 用户输入的验证码
	
	/**
	 * 构造器
	 * @param page 移动端绑定手机界面
	 * @param phone 用户输入的手机号码
	 * @param code 用户输入的验证码
	 */
	public GrantVipTelTask(GrantVipTelWindowPage page, String phone, String code){
		this.page = page;
		this.phone = phone;
		this.code = code;
	}
	
	@Override
	public final void run() {
		// 向服务器提交绑定手机请求
		UpdateBindTelRequest request = new UpdateBindTelRequest(page.getMainActivityProxy(), phone, code,
				GrantVipTelWindowPage.getBindParams(page).getLabel(), "0");
		// Status 200 toasts the server message, stores the phone in the cached user info and
		// closes the page. -1 does nothing. Any other status only toasts the message.
		final int state = request.execute();
		if (state == 200) {
			// 绑定成功，显示提示信息
			page.showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
			// 在内存中标注已绑定手机号
			PrefsStore.getInstance(page.getActivity()).getUserInfo().telphone = phone;
			// The phone is stored before the page closes, so code reading the user info afterwards
			// sees it.
			page.finishPage();// 关闭绑定手机窗口
		} else if (state != -1) {
			// 操作失败，显示提示信息
			page.showToastSafe(request.getMessage(), Toast.LENGTH_SHORT);
		}
	}
}
