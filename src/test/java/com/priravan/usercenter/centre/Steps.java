package com.priravan.usercenter.centre;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.BaseWebViewPage;

import org.robolectric.Shadows;

/** What a user does on the user-centre pages that PluginTestSupport has no step for. */
final class Steps {

	private Steps() {
	}

	/** Waits until the current page shows a view with this tag, then clicks it. */
	static void clickWhenShown(PluginTestSupport t, String tag) {
		PluginTestSupport.await(() -> t.page().getRootView().findViewWithTag(tag) != null);
		t.click(tag);
	}

	/** Taps the row of a list on the current page that shows this text. */
	static void clickItem(PluginTestSupport t, String text) {
		View row = rowWithText(t.page().getRootView(), text);
		if (row == null) {
			throw new AssertionError("no list row with " + text + ": " + t.texts());
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		PluginTestSupport.idle();
	}

	private static View rowWithText(View v, String text) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (v instanceof AdapterView && hasText(child, text)) {
					return child;
				}
				View found = rowWithText(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The URL the current web page's WebView was last told to load, once it has one. */
	static String loadedUrl(PluginTestSupport t) {
		PluginTestSupport.await(() -> webView(t) != null && Shadows.shadowOf(webView(t)).getLastLoadedUrl() != null);
		return Shadows.shadowOf(webView(t)).getLastLoadedUrl();
	}

	/** The object the current web page exposes to its JavaScript under this name. */
	static Object jsBridge(PluginTestSupport t, String name) {
		PluginTestSupport.await(() -> webView(t) != null);
		Object bridge = Shadows.shadowOf(webView(t)).getJavascriptInterface(name);
		if (bridge == null) {
			throw new AssertionError("no JavaScript interface " + name + " on " + t.page().getClass().getSimpleName());
		}
		return bridge;
	}

	private static WebView webView(PluginTestSupport t) {
		return t.page() instanceof BaseWebViewPage ? ((BaseWebViewPage) t.page()).getWebView() : null;
	}
}
