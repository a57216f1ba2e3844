package unnamed;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.priravan.download.lib.AnzhiJavaScriptInterface;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.WebH5GameActivity;

/**
 * H5游戏页的JS接口（AnzhiActivitys）：与活动页相同的接口，登录时登录页带上来源类型1（H5游戏），
 * 登录成功后只关闭其他页面，游戏页收到 loginComplete
 */
public final class WebH5GameJsBridge extends AnzhiJavaScriptInterface {

	final WebH5GameActivity page;

	public WebH5GameJsBridge(WebH5GameActivity page) {
		super(page.getMainActivityProxy());
		this.page = page;
	}

	@Override
	@JavascriptInterface
	public void login() {
		Intent intent = new Intent();
		intent.putExtra("FROME_TYPE", 1);
		page.startPage(LoginPage.class, intent);
	}
}
