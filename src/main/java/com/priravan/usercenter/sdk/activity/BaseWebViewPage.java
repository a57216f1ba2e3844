/*
 * Hosts a web page inside an SDK page and answers its navigation, dialogs, downloads and file
 * uploads. On creation the page reads its launch intent, then builds its view lazily through a
 * PageLoader. That view wires the WebView clients, applies settings and loads the subclass URL by
 * POST when post data exists, otherwise by GET. http(s) links reload inside the same WebView, and
 * other schemes go to Android activities. A page's file-chooser request is stored in a callback,
 * turned into message 2 to show an image chooser, and answered in onPageResult after the camera
 * (request 2) or gallery (request 3) returns.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.priravan.usercenter.plugin.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.PageLoader;
import unnamed.CustomDialog;
import unnamed.SdkPreferences;
import unnamed.DownloadHelper;
import unnamed.ViewStyles;
import unnamed.SystemInfo;

/**
 * 所有WebView类型页面的父类
 */
public abstract class BaseWebViewPage extends ActionBarPage implements
		View.OnClickListener {

	public abstract Object getJsInterface();

	public abstract String getJsInterfaceName();

	public abstract String getUrl();

	public abstract void parseIntent(Intent intent);

	protected WebView webView;// 网页组件
	protected ProgressBar progressBar;// 加载进度条
	private boolean jsPending = false;
	public PageLoader loadingView;
	/**
	 * Reset to 0 before each load and set to the WebView error id in onReceivedError.
	 */
	protected int errorCode = 0;
	/**
	 * Filled once in createContentView and sent only on link navigation when useExtraHeaders
	 * returns true, never on the first load.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
		// parseIntent runs before onInitWebView, so that hook can already use values read from the
		// intent.
		parseIntent(intent);
		onInitWebView();
	}

	public WebView getWebView() {
		return webView;
	}

	@Override
	public View createContentView() {
		// 携带header信息：SDK版本号
		extraHeaders.put("Anzhi_sdk_ver",
				SystemInfo.getSdkVersionMeta(getApplicationContext()) + "");
		// createView is the only place webView, progressBar and bottomLayout are assigned, so code
		// using them depends on it having run; loadData forwards retries to onRetry, which is
		// empty here.
		loadingView = new PageLoader(getMainActivityProxy()) {

			@Override
			public View createView() {
				View v = BaseWebViewPage.this.inflate(R.layout.webview_layout);
				webView = (WebView) v
						.findViewWithTag("azplg_webview_layout_webView");
				// webView must be assigned before this call, since addJsInterface registers on it
				// directly.
				addJsInterface(getJsInterfaceName());
				webView.setWebViewClient(webViewClient);
				webView.setWebChromeClient(chromeClient);
				webView.setDownloadListener(new ApkDownloadListener());

				// remove 滚动条
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				progressBar = (ProgressBar) v
						.findViewWithTag("azplg_webview_layout_progressBar_top");

				bottomLayout = (LinearLayout) v
						.findViewWithTag("azplg_webview_layout_ll_bottom");
				View bottomView = createBottomView();
				// createBottomView returns null by default, in which case the bottom area stays
				// empty.
				if (bottomView != null)
					bottomLayout.addView(bottomView);
				WebSettings settings = webView.getSettings();
				// Settings are applied before the first load so JavaScript, cache mode and user
				// agent hold for the initial page too.
				configureSettings(settings);
				// getPostData returns null by default, so the base class loads by GET unless a
				// subclass supplies data.
				if(!TextUtils.isEmpty(getPostData())){
					loadPostUrl();
				}else{
					loadGetUrl();
				}
				return v;
			}

			@Override
			public boolean loadData(View v) {
				onRetry();
				return true;
			}
		};
		loadingView.load();
		return loadingView;
	}

	/**
	 * 重新加载
	 */
	public void onRetry() {
	}

	protected void addJsInterface(String jsName) {
		// getJsInterface is called twice, once for the check and once to register; a subclass that
		// returns a new object per call registers the second instance.
		if (getJsInterface() != null) {
			webView.addJavascriptInterface(getJsInterface(), jsName);
		}
	}

	protected void onInitWebView() {

	}

	protected View createBottomView() {
		return null;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void configureSettings(WebSettings webSettings) {
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(getCacheMode());
		// 允许js自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		if (useCustomUserAgent()) {
			webSettings.setUserAgentString(getUserAgent());
		}
		webView.requestFocusFromTouch();
	}

	/**
	 * 获取userAgent，供子类重写
	 */
	protected String getUserAgent() {
		return "Anzhi_SDK";
	}

	/**
	 * 是否使用自定义UA，供子类重写
	 */
	protected boolean useCustomUserAgent() {
		return false;
	}

	/**
	 * 加载GET请求链接
	 */
	protected void loadGetUrl() {
		Logger.debug("webview load url: " + getUrl());
		// Cleared before loading so a failure from an earlier page does not remain in errorCode.
		errorCode = 0;
		webView.loadUrl(getUrl());
	}
	/**
	 * 加载POST请求链接
	 */
	@SuppressLint("NewApi")
	protected void loadPostUrl() {
		// The post data is URL-encoded as UTF-8 and sent as a single field, e.g. "a=1&b=2" becomes
		// the body req=a%3D1%26b%3D2; if encoding throws, data stays null and nothing is loaded.
		String data = null;
		try {
			data = URLEncoder.encode(
				getPostData(), "UTF-8");
		} catch (Exception e) {
			Logger.debug(e);
		}
		Logger.debug("webview post url: " + getUrl());
		Logger.debug("webview postdata: " + data);
		if(data!=null){
			errorCode = 0;
			webView.postUrl(getUrl(), ("req="+data).getBytes());
		}
	}

	/**
	 * Builds a javascript: URL and loads it on the UI thread through post, doing nothing while
	 * webView is null; e.g. callJavascript("f", "it's", 5) loads javascript:f('it\'s',5), and with
	 * no supported arguments it loads javascript:f().
	 */
	public void callJavascript(final String method, final Object... args) {
		if (webView != null) {
			post(new Runnable() {

				@Override
				public void run() {
					String input = "";
					if (args != null && args.length > 0) {
						for (int i = 0; i < args.length; i++) {
							Object obj = args[i];
							if (obj instanceof CharSequence) {
								// 字符串要加''，并转义其中的引号和反斜杠
								String text = obj.toString().replace("\\", "\\\\")
										.replace("'", "\\'");
								input += "'" + text + "'";
							} else if (obj instanceof Integer
									|| obj instanceof Long) {
								input += obj;
							} else {
								// Any type other than CharSequence, Integer or Long, including
								// null, is left out of the argument list.
								Logger.info("Unsupport datatype " + obj);
								continue;
							}

							if (i != args.length - 1) {
								input += ",";
							}
						}
					}
					if (input.equals("") || input.equals(",")) {
						jsPending = false;
						webView.loadUrl(String.format("javascript:%s()",
								method));
					} else {
						jsPending = false;
						Logger.info("loadUrl "
								+ String.format("javascript:%s(%s)", method,
										input));
						webView.loadUrl(String.format("javascript:%s(%s)",
								method, input));
					}
				}
			});
		}
	}
	
    public String getPostData() {
        return null;
    }

	protected WebChromeClient chromeClient = new WebChromeClient() {
		// Makes onPageLoaded run only once for the lifetime of this client, on the first time
		// progress reaches 70.
		boolean firstRun = true;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress below 100 is shown only while the bar is visible; onPageFinished hides the
			// bar, so late updates do not bring it back.
			if (newProgress < 100) {
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setProgress(newProgress);
				}
			}

			if (newProgress >= 70) {
				// Every progress value from 70 up schedules its own delayed hide, but only the
				// first run calls onPageLoaded.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (firstRun) {
							firstRun = false;
							onPageLoaded();
						}
					}
				}, 100);
			}
		}

		// These openFileChooser overloads are not part of the public WebChromeClient API, so they
		// have no @Override; the other two forms forward here and acceptType is not used.
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			uploadMessage = uploadMsg;

			postEmptyMessage(2);

		}

		// Returning true commits the page to answer filePathCallback later, which happens in
		// onPageResult or when the chooser dialog is dismissed.
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
										 ValueCallback<Uri[]> filePathCallback,
										 FileChooserParams fileChooserParams) {
			BaseWebViewPage.this.filePathCallback = filePathCallback;
			postEmptyMessage(2);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			onTitleReceived(title);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Each JavaScript dialog goes to the subclass hook first; the hooks return false by
			// default, which falls back to the WebView's own handling.
			if (handleJsConfirm(view, url, message, result))
				return true;
			else
				return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			if (handleJsAlert(view, url, message, result))
				return true;
			else
				return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			if (handleJsPrompt(view, url, message, defaultValue, result))
				return true;
			else
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
		}
	};

	/**
	 * 本地图片路径
	 */
	String tempImagePath = Environment.getExternalStorageDirectory().getPath()
			+ "/usercenter/temp/" + System.currentTimeMillis() + ".jpg";

	/**
	 * Returns without showing anything when no SD card is mounted. The image path gets a new
	 * timestamp each time so every capture writes a fresh file. The dialog is built once and
	 * reused on later calls.
	 */
	protected void showImageChooser() {
		if (!SystemInfo.isSdCardMounted()) {
			return;
		}
		// 每次都重新获取
		tempImagePath = Environment.getExternalStorageDirectory().getPath()
				+ "/usercenter/temp/" + System.currentTimeMillis() + ".jpg";
		if (chooserDialog == null) {
			View view = inflate(R.layout.azuc_dialog_head);
			chooserDialog = new CustomDialog(this, " 选择图片", view, false);
			chooserDialog.setCanceledOnTouchOutside(false);
			Button cameraBtn = (Button) view
					.findViewWithTag("azplg_detail_btn_open_camera");
			Button picBtn = (Button) view
					.findViewWithTag("azplg_detail_btn_open_pic");

			ViewStyles.applyGreenButton(cameraBtn, this);
			ViewStyles.applyBlueButton(picBtn, this);

			cameraBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					openCamera();
				}
			});
			picBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					openGallery();
				}
			});
			// Answers any still-pending callback with null or an empty array so the page is not
			// left waiting; onPageResult clears the callbacks before dismissing, so a delivered
			// result is not answered twice.
			chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (uploadMessage != null) {
						uploadMessage.onReceiveValue(null);
						uploadMessage = null;
					}
					if (filePathCallback != null) {
						filePathCallback.onReceiveValue(new Uri[]{});
						filePathCallback = null;
					}
				}
			});
		}
		chooserDialog.show();
	}

	/**
	 * 打开相机
	 */
	protected void openCamera() {
		// An existing file at the path is deleted, and a missing one gets its parent directories
		// created, before the camera writes there; request code 2 matches onPageResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(tempImagePath);
		if (!file.exists()) {
			File parent = file.getParentFile();
			parent.mkdirs();
		} else {
			file.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		getActivity().startActivityForResult(intent, 2);
	}

	/**
	 * 添加到媒体库
	 */
	protected void addImageToGallery() {
		// Registers tempImagePath as a JPEG row in the external MediaStore images table.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, tempImagePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 打开相册
	 */
	protected void openGallery() {
		// Request code 3 matches the gallery branch of onPageResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		Intent destIntent = Intent.createChooser(intent, null);
		getActivity().startActivityForResult(destIntent, 3);
	}

	/**
	 * Resolves the picked URI to a file path via the MediaStore DATA column and accepts only png,
	 * jpg, jpeg or gif extensions, ignoring case; e.g. "/sdcard/a.JPG" is returned, while
	 * "/sdcard/a.bmp" shows a toast and returns null.
	 */
	private String getImagePathFromIntent(Intent data) {
		String picPath = null;
		int index = 0;
		if (data != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(data.getData(), proj,
					null, null, null);
			if (cursor == null) {
				showToastSafe(getString(R.string.anzhi_not_find_image));
			} else {
				index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = index >= 0 && cursor.moveToFirst() ? cursor
						.getString(index) : null;
				if (path != null) {
					// With no dot, lastIndexOf gives -1 and the whole path becomes the suffix.
					String suffix = path.substring(path.lastIndexOf(".") + 1);
					if (suffix.equalsIgnoreCase("png")
							|| suffix.equalsIgnoreCase("jpg")
							|| suffix.equalsIgnoreCase("jpeg")
							|| suffix.equalsIgnoreCase("gif")) {
						picPath = path;
					} else {
						showToastSafe(getString(R.string.anzhi_upload_image_illegal));
					}
				}
			}

		}
		return picPath;
	}

	@Override
	@SuppressLint("NewApi")
	public void onPageResult(int requestCode, int resultCode, Intent i) {
		Logger.info("BaseWebViewPage onActivityResult requestCode="
				+ requestCode + ",resultCode=" + resultCode);
		if (uploadMessage != null
				|| filePathCallback != null) {
			Uri uri = null;
			if (requestCode == 2
					&& resultCode == Activity.RESULT_OK) {
				addImageToGallery();
				File file = new File(tempImagePath);
				// The camera result is used only when the file actually exists; a media-scan
				// broadcast then announces it.
				if (file.exists()) {
					uri = Uri.fromFile(file);
					Intent in = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					getActivity().sendBroadcast(in);
				}
			} else if (requestCode == 3
					&& resultCode == Activity.RESULT_OK) {
				String picPath = getImagePathFromIntent(i);
				// The returned URI is the intent's own data, not the path resolved above.
				uri = i == null ? null : i.getData();
			}
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
				filePathCallback = null;
			}
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(uri);
				uploadMessage = null;
			}
			if (chooserDialog != null) {
				chooserDialog.dismiss();
			}
		}

	}

    // 是否去掉链接中的display=mobile参数
    protected boolean shouldStripDisplayParam() {
        return false;
    }

	/**
	 * onPageStarted and onReceivedError drive pageStarted, which setLoading overrides read;
	 * shouldOverrideUrlLoading always returns true, so this client performs every navigation
	 * itself.
	 */
	protected WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageStarted = true;
			setLoading(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onTitleReceived(webView.getTitle());
			super.onPageFinished(view, url);
			Logger.info("onPageFinished url  " + url);
			setLoading(false);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorId,
									String description, String failingUrl) {

			Logger.info("onReceivedError:" + errorId + "," + description + ","
					+ failingUrl);
			pageStarted = false;
			BaseWebViewPage.this.errorCode = errorId;
			// Posts message 0 with the failing URL through getPrefixedKey.
			getPrefixedKey(failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			Logger.info("https onReceivedSslError, invoked handler.cancel()");
			// Cancelling aborts the load for any certificate error.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("WebView shouldOverrideUrlLoading " + url);
			// 强制去掉display=mobile参数
			if (shouldStripDisplayParam()) {
				// Only the text with its leading ampersand is removed, e.g. "a?x=1&display=mobile"
				// becomes "a?x=1" while "a?display=mobile" is unchanged.
				String newUrl = url.replace(
						"&display=mobile",
						"");
				url = newUrl;
				Logger.debug("WebView shouldOverrideUrlLoading  new Url"
						+ newUrl);
			}
			if (url.startsWith("http://") || url.startsWith("https://")) {
				String suffix = getUrlSuffix(url);
				if(!StringUtils.isEmpty(suffix)){
					// The suffix is appended as is, with no separator added.
					url += suffix;
				}
				if (webView != null) {
					if(useExtraHeaders()){
						webView.loadUrl(url, extraHeaders);
					}else {
						webView.loadUrl(url);
					}
					Logger.debug("WebView shouldOverrideUrlLoading_1 " + url);
				}
			} else {
				if (url.startsWith("intent://")) {
					// 处理intent://开头的URL的跳转
					try {
						String urls[] = url.split("#");
						String[] split = urls[1].split(";");
						String uriLeftPart = split[1].substring(7);
						String packageStr = split[2].substring(8);
						Intent intent = new Intent();
						String uriStr = url.split("#")[0].replace(
								"intent://", uriLeftPart + "://");
						Logger.info("pkg= "
								+ packageStr + ", uriStr= " + uriStr);
						intent.setData(Uri.parse(uriStr));
						intent.setPackage(packageStr);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Logger.error("", e);
					}
				} else {
					// Other schemes are opened with ACTION_VIEW, retried once with
					// FLAG_ACTIVITY_NEW_TASK if the first start fails; a second failure is only
					// logged.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						getActivity().startActivity(intent);
					} catch (Throwable e) {
						Logger.error("", e);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							getActivity().startActivity(intent);
						} catch (Throwable e1) {
							Logger.error("", e1);
						}
					}
				}

			}
			return true;
		}

	};
	/**
	 * Set by the legacy openFileChooser path, while filePathCallback is set by onShowFileChooser;
	 * each is nulled once answered.
	 */
	ValueCallback<Uri> uploadMessage;
	public ValueCallback<Uri[]> filePathCallback;
	class ApkDownloadListener implements DownloadListener {

		private ApkDownloadListener() {
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Only APK downloads start DownloadHelper and store the URL in preferences; every
			// other MIME type is ignored.
			if("application/vnd.android.package-archive".equals(mimetype)){
				DownloadHelper.getInstance(BaseWebViewPage.this)
						.startDownload(url, BaseWebViewPage.this);
				SdkPreferences.getInstance(getActivity())
						.setBbsUrl(url);
			}

		}
	}
	CustomDialog chooserDialog;
	/**
	 * True from onPageStarted until onReceivedError sets it false.
	 */
	public boolean pageStarted;

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Message 2 comes from the chrome client's file-chooser callbacks.
		if (msg.what == 2) {
			showImageChooser();
		}
	}

	public void setLoading(boolean bLoading) {
		Logger.info("berRollback----isNetDisableWeb" +bLoading);

		// The base version never hides the progress bar here; onPageFinished and the progress
		// callback do that.
		if(bLoading){
			progressBar.setVisibility(View.VISIBLE);
		}

		webView.setVisibility(View.VISIBLE);
	}

	protected void getPrefixedKey(String failingUrl){
		Logger.info("berRollbackfailingUrl----" +failingUrl);

		// Message 0 carries the failing URL to onHandleMessage overrides.
		postMessage(0,failingUrl);
	}

	protected void onTitleReceived(String title) {
		Logger.info("WebView title : " + title);
		if (shouldUpdateTitle() && title != null) {
			// The title is skipped only when it contains both "?" and "&platform=13", e.g. "Home"
			// is set but "x?a=1&platform=13" is not.
			if (!title.contains("?") || !title.contains("&platform=13")) {
				setTitleText(title);
			}
		}
	}

	private LinearLayout bottomLayout;

	public void onPageLoaded() {

	}

	public boolean shouldUpdateTitle() {
		return false;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg5);
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back walks the WebView history while it is visible and can go back; otherwise the key
		// goes to the parent page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		result = super.onKeyUp(keyCode, event);
		return result;
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		if (webView != null) {
			webView.onResume();
		}
		// Notifies the page on every resume by loading javascript:anzhiOnResume().
		callJavascript("anzhiOnResume");
	}

	@Override
	public void onPagePause() {
		super.onPagePause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onPageDestory() {
		super.onPageDestory();
		if (webView != null) {
			// Clients and the download listener are detached before destroy so no further
			// callbacks reach this page.
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
			webView.setDownloadListener(null);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * 处理Js的confirm类型回调
	 */
	public boolean handleJsConfirm(WebView view, String url, String message,
								   JsResult result) {
		return false;
	}

	/**
	 * 处理Js的alert类型回调
	 */
	public boolean handleJsAlert(WebView view, String url, String message,
								 JsResult result) {
		return false;
	}

	/**
	 * 处理Js的prompt类型回调
	 */
	public boolean handleJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {
		return false;
	}
	/**
	 * @return 若返回空串不拼接。否者提到url后
	 */
	public String getUrlSuffix(String url) {
		// Appended in shouldOverrideUrlLoading to http(s) links only.
		return null;
	}

	public int getCacheMode() {
		return WebSettings.LOAD_NO_CACHE;
	}

	/**
	 * Affects only navigations handled in shouldOverrideUrlLoading.
	 */
	public boolean useExtraHeaders() {
		return false;
	}
}
