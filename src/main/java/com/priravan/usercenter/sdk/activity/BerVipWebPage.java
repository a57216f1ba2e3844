/*
 * Shows a web page without an action bar and exposes a bridge named "Android" whose Toast shows a
 * message and berRollback closes the page. Its setLoading keeps the WebView hidden while loading
 * and after a load error, and message 0 shows the loader's content view.
 */
package com.priravan.usercenter.sdk.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.plugin.R;

public class BerVipWebPage extends LoadUrlWebPage {

	@Override
	public Object getJsInterface() {
		return new JsBridge();
	}

	@Override
	public boolean isActionBarVisible() {
		return false;
	}

	@Override
	public String getJsInterfaceName() {
		return "Android";
	}

	class JsBridge {
		@JavascriptInterface
		public void Toast(String res) {
			showToastSafe(res);
		}

		@JavascriptInterface
		public void berRollback() {
			finishPage();
		}
	}

	/**
	 * 加载中隐藏webview，加载失败时也隐藏webview
	 */
	@Override
	public void setLoading(boolean bLoading) {
		// pageStarted is false after onReceivedError, so a failed page stays hidden.
		if (pageStarted) {
			if (bLoading) {
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				if (pageStarted) {
					webView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Message 0 is posted by getPrefixedKey after a load error.
				loadingView.showContentView();
				break;
				default:
		}
	}

	@Override
	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg4);
	}
}
