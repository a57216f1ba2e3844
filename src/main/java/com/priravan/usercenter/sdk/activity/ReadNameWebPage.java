/*
 * Shows the real-name registration web page and reports its result to the SDK under callback code
 * 8. SOURCE chooses the URL path and whether validateToken is added to the request. IS_FORCE hides
 * the back and close buttons and blocks back. The page's script talks back through
 * RealNameJsBridge, which can report success, show toasts and read the request data.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.ResultJson;
import unnamed.SdkPreferences;
import unnamed.StatCodes;

public class ReadNameWebPage extends UcWebBasePage {
	
	private boolean forceMode;
	private String validateToken;
	private int source;
	
	@Override
	public void onPageCreate(Intent intent) {
		// Defaults to 1 when the intent is null or has no SOURCE extra.
		source = 1;
		if (intent != null) {
			source = intent.getIntExtra("SOURCE", 1);
			Logger.debug("----------" + source);
			forceMode = intent.getBooleanExtra("IS_FORCE", false);
			validateToken = intent.getStringExtra("validateToken");
		}
		// The extras are read before super.onPageCreate, so forceMode and source are already set
		// when the base page builds itself and asks for the URL and buttons.
		super.onPageCreate(intent);
		if (forceMode) {
			backButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public Object getJsInterface() {
		return new RealNameJsBridge();
	}
	
	@Override
	public String getPageTitle() {
		return "个人真实信息登记";
	}

	@Override
	public void addExtraParams(JSONObject params) {
		// Only source 2 sends validateToken. Every other source adds nothing.
		if (source == 2) {
			try {
				params.put("validateToken", validateToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getScreenOrientation() {
		// Returns 1 (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) when the host proxy reports
		// portrait, otherwise 4.
		int orientation = 4;
		if (getMainActivityProxy().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
		}
		return orientation;
	}
	
	/**
	 * Source 1 uses openRealNameAuth and every other source uses openRealNameAuthCp. screenshow is
	 * 0 only in landscape, where vertical scrolling is turned on. For example, appKey k in
	 * landscape with source 1 gives "openRealNameAuth?appKey=k&screenshow=0".
	 */
	@Override
	public String getUrlPath() {
		String preUrl = null;
		if (source == 1) {
			preUrl = "openRealNameAuth?appKey=";
		} else {
			preUrl = "openRealNameAuthCp?appKey=";
		}
		String url = "";
		if (this.getScreenOrientation() == 9) {
			url = preUrl + this.getAppKey() + "&screenshow=1";
			webView.setVerticalScrollBarEnabled(false);
		} else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			webView.setVerticalScrollBarEnabled(true);
			url = preUrl + this.getAppKey() + "&screenshow=0";
		} else {
			webView.setVerticalScrollBarEnabled(false);
			url = preUrl + this.getAppKey() + "&screenshow=1";
		}
		return url;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Drops the final character of the current URL, which getUrlPath makes the screenshow
		// digit. For example, "...&screenshow=0" becomes "...&screenshow=" and then gets "1" or
		// "0" added back.
		String url = getUrl().substring(0, getUrl().toString().length() - 1);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			String data = null;
			try {
				data = URLEncoder
						.encode(getPostData(),
								"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// errorCode is reset before the reload, and the POST body is req= followed by the
			// URL-encoded post data.
			errorCode = 0;
			webView.setVerticalScrollBarEnabled(false);
			webView.postUrl(url + "1",
					("req=" + data).getBytes());
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

			String data = null;
			try {
				data = URLEncoder
						.encode(getPostData(),
								"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

            errorCode = 0;
            webView.setVerticalScrollBarEnabled(true);
            webView.postUrl(url + "0",
                    ("req=" + data).getBytes());
        }
	}
	
	@Override
	public boolean isCloseButtonVisible() {
		return !forceMode;
	}
	
	@Override
	protected boolean isBackIntercepted() {
		// Back is always consumed. Outside force mode it reports the non-completed result and
		// closes the page; in force mode it only shows a toast asking for ID card details.
		if (!forceMode) {
			reportRealNameResult();
			finishPage();
		} else {
			showToastSafe("请输入身份证信息");
		}
		return true;
	}

	@Override
	public boolean isCloseIntercepted() {
		// Reports the same result as back, then returns false so the close goes ahead.
		reportRealNameResult();
		return false;
	}
	
	private void reportRealNameResult() {
		// Sends callback 8 with buildAuthJson(3, false, false). The stat event then differs by
		// source: 430_101 for source 1, and 430_102 otherwise.
		notifySdkCallback(8, ResultJson.buildAuthJson(3, false, false));
        if (source == 1) {
            StatCodes.reportEventWithText(getMainActivityProxy(), StatCodes.eventCode430_101, null);
        } else {
            StatCodes.reportEventWithText(getMainActivityProxy(), StatCodes.eventCode430_102, null);
        }
	}

    @Override
    public int getLaunchMode() {
        return 1;
    }

    class RealNameJsBridge{
		@JavascriptInterface
		public void closePage(String jsonString){
            Logger.debug("实名制成功   "+jsonString);
            try {
                JSONObject object=new JSONObject(jsonString);
                // Reads the key "isAdulth" exactly as spelled here, and optBoolean gives false
                // when it is missing.
                boolean isADult=object.optBoolean("isAdulth");
                notifySdkCallback(8, ResultJson.buildAuthJson(1, true, isADult));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even when the JSON fails to parse: callback 8 is skipped, but the preference
            // is still set and the page still closes.
            SdkPreferences.getInstance(getApplicationContext()).setRealNameAuthed();
			finishPage();
		}
		
	    @JavascriptInterface
	    public void showToast(String messsage){
	    	showToastSafe(messsage);
	    }
	    
	    @JavascriptInterface
	    public String getRealNameReq() {
	    	// Returns appkey and the page's post data. If a put fails, the exception is printed
	    	// and whatever was already added is returned.
	    	JSONObject data = new JSONObject();
	    	try {
	    		data.put("appkey", ReadNameWebPage.this.getAppKey());
				data.put("data", ReadNameWebPage.this.getPostData());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return data.toString();
	    }
	}
}
