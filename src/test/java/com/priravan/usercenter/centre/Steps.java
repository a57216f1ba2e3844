package com.priravan.usercenter.centre;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.usercenter.PluginTestSupport;
import com.priravan.usercenter.sdk.activity.BaseWebViewPage;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the user-centre pages that PluginTestSupport has no step for. */
final class Steps {

	private Steps() {
	}

	/** Taps the text on the row of a list on the current page that shows this. */
	static void clickItem(PluginTestSupport t, String text) {
		View row = rowWithText(t.page().getRootView(), text);
		if (row == null) {
			throw new AssertionError("no list row with " + text + ": " + t.texts());
		}
		PluginTestSupport.tap(withText(row, text));
	}

	private static View rowWithText(View v, String text) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (v instanceof AdapterView && withText(child, text) != null) {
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

	/** The TextView under v that shows this text, or null. */
	static TextView textView(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = textView(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The TextView under v whose text contains this, or null. */
	private static TextView withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the dialog shown last is showing a text containing this; returns its texts. */
	static List<String> awaitDialog(String part) {
		try {
			PluginTestSupport.await(() -> dialogTexts().stream().anyMatch(text -> text.contains(part)));
		} catch (AssertionError e) {
			throw new AssertionError("no dialog with " + part + ", shown: " + dialogTexts());
		}
		return dialogTexts();
	}

	private static List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
		}
		return out;
	}

	/** Clicks the button of the dialog shown last that reads this. */
	static void clickInDialog(String text) {
		awaitDialog(text);
		View v = textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " in the dialog: " + dialogTexts());
		}
		PluginTestSupport.tap(v);
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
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
