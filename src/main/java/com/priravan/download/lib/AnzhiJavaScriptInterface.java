/*
 * Bridges a WebView page to native download, install, launch and account features. Each method
 * marked @JavascriptInterface can be called from the page's script, and nearly all of them reach
 * the host Activity, its pages and toasts through the shared activityProxy. The download entry
 * point builds an AnzhiAppInfo. checkAndLaunchForActivity then chooses between a reinstall
 * confirmation dialog, opening the detail page for a finished download, or starting the download
 * on the current ActionBarPage, steered by the flag bits 0x01, 0x02 and 0x04. Other calls forward
 * an aid to the DownloadManager2 singleton, query PackageManager, or run list and info requests
 * whose results go back to the script as strings.
 */
package com.priravan.download.lib;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.AppDetailPage;
import com.priravan.usercenter.sdk.activity.LoginPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;
import com.priravan.usercenter.sdk.activity.PayMemberpage;
import com.priravan.usercenter.sdk.activity.UserCenterPage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoRequest;
import unnamed.ApkSignatureUtil;
import unnamed.DownloadManager2;
import unnamed.H5GameLauncher;
import unnamed.Logger;
import unnamed.NoFlowListRequest;
import unnamed.PackageInfoHelper;
import unnamed.SdkPreferences;
import unnamed.StringUtils;

public class AnzhiJavaScriptInterface{

	/**
	 * Host proxy every bridge call goes through to get the Activity, post work, start pages and
	 * show toasts; the static getActivityProxy below exposes it to other classes.
	 */
	protected MainActivityProxy activityProxy;
	
	/**
	 * Written only by setProgressState and read by isShowProgess; no script-callable method here
	 * changes it.
	 */
	private boolean progressShown = false;
	
	/**
	 * App ids the page has registered for download events; a HashSet, so registering the same aid
	 * twice keeps one entry and a single unregister removes it.
	 */
	private Set<Long> downloadObservers;
	
	/**
	 * Package names registered for install events, with the same one-entry-per-name behaviour as
	 * downloadObservers.
	 */
	private Set<String> installObservers;
	
	/**
	 * Holds the last list split by registerCallback; stays null until that method receives a
	 * non-empty string.
	 */
	private String[] callbackNames;
	
	/**
	 * Both observer sets start empty, so the has-register queries return false until the page
	 * registers something.
	 */
	public AnzhiJavaScriptInterface(MainActivityProxy activityProxy){
		this.activityProxy = activityProxy;
		downloadObservers = new HashSet<Long>();
		installObservers = new HashSet<String>();
	}
	
	/**
	 * 获取注册到javascript所用的接口对象名称
	 * @return
	 */
	public String getJavaScriptInterfaceName(){
		// Fixed name under which the page's script addresses this object; changing it changes
		// every script call site.
		return "AnzhiActivitys";
	}
	
	@JavascriptInterface
    public boolean hasRegisterDownloadObsever(long aid) {
        // The primitive aid is boxed to Long for the lookup, which matches entries added by
        // registerDownloadObserver through Long.equals.
        return downloadObservers.contains(aid);
    }
    @JavascriptInterface
    public boolean hasRegisterInstallObserver(String pkgName) {
        return installObservers.contains(pkgName);
    }

    /**
     * 注册下载监听器
     *
     * @param aid
     */
    @JavascriptInterface
    public void registerDownloadObserver(long aid) {
        downloadObservers.add(aid);
        Logger.d("js invoke registerDownloadObserver aid="+aid);
    }

    /**
     * 取消注册下载监听器
     *
     * @param aid
     */
    @JavascriptInterface
    public void unRegisterDownloadObserver(long aid) {
        downloadObservers.remove(aid);
        Logger.d("js invoke unRegisterDownloadObserver aid="+aid);
    }

    /**
     * 注册安装监听器
     *
     * @param pkgName
     */
    @JavascriptInterface
    public void registerInstallObserver(String pkgName) {
        installObservers.add(pkgName);
        Logger.d("js invoke registerInstallObserver pkgName="+pkgName);
    }

    /**
     * 取消注册安装监听器
     *
     * @param pkgName
     */
    @JavascriptInterface
    public void unRegisterInstallObserver(String pkgName) {
        installObservers.remove(pkgName);
        Logger.d("js invoke unRegisterInstallObserver pkgName="+pkgName);
    }

    /**
     * 改变JS ProgressBar的状态
     *
     * @param state
     */
    public void setProgressState(int state) {
        // Only state 1 shows the progress bar; any other value, such as 0 or 2, hides it.
        progressShown = (state == 1) ? true : false;
    }

    /**
     * 是否显示进度条
     */
    public boolean isShowProgess() {
        return progressShown;
    }
    /**
     * 下载安智应用市场APP
     *
     * @param activityId 活动ID
     * @param aid       应用ID
     * @param pkgName   应用包名
     * @param versionName   版本名称
     * @param versionCode   版本号
     * @param size      APP大小
     * @param flag
     */
    @JavascriptInterface
    public void downloadForActivity(int activityId, long aid, String pkgName, String versionName, int versionCode, long size, int flag, int isUpdate){
        // isUpdate is accepted only so the script's signature resolves; it is dropped before the
        // seven-argument overload runs.
        downloadForActivity(activityId, aid, pkgName, versionName, versionCode, size, flag);
    }
    /**
     * 下载安智应用市场APP
     *
     * @param activityId 活动ID
     * @param aid       应用ID
     * @param pkgName   应用包名
     * @param versionName   版本名称
     * @param versionCode   版本号
     * @param size      APP大小
     * @param flag
     */
    @JavascriptInterface
    public void downloadForActivity(int activityId, long aid, String pkgName, String versionName, int versionCode, long size, int flag, int isUpdate, String extraStr){
        // Both isUpdate and extraStr are ignored; the call behaves exactly like the seven-argument
        // form.
        downloadForActivity(activityId, aid, pkgName, versionName, versionCode, size, flag);
    }

    /**
     * 下载安智应用市场APP
     *
     * @param activityId 活动ID
     * @param aid       应用ID
     * @param pkgName   应用包名
     * @param versionName   版本名称
     * @param versionCode   版本号
     * @param size      APP大小
     * @param flag        <ol>
     * <li>0x01: 打开详情页</li>
     * <li>0x02: 需要时提示重新安装</li>
     * <li>0x04: 确认重新安装后安装已下载的应用</li>
     * </ol>
     */
    @JavascriptInterface
    public void downloadForActivity(int activityId, long aid, String pkgName, String versionName, int versionCode, long size, int flag) {

        Logger.info("[downloadForActivity] activityId " + activityId +",aid " + aid + ",pkgName " + pkgName + ",versionCode " + versionCode + ",size="+size + ", flag "+ flag);

        // The info carries an empty download URL and a fixed channel id; only the fields passed in
        // from the page vary.
        AnzhiAppInfo appInfo = new AnzhiAppInfo();
        appInfo.setAid(aid);
        appInfo.setPackageName(pkgName);
        appInfo.setVersionName(versionName);
        appInfo.setVersionCode(versionCode);
        appInfo.setDownloadUrl("");
        appInfo.setSize(size);
        appInfo.setActivityId(activityId);
        appInfo.setChannelId("10000006");
        checkAndLaunchForActivity(appInfo,flag);
    }

    /**
     * Static accessors that let other code in the package reach the protected proxy and the
     * private showDetailViaActionBar without subclassing.
     */
    public static MainActivityProxy getActivityProxy(AnzhiJavaScriptInterface js) { return js.activityProxy; }
    public static void showDetailViaActionBar(AnzhiJavaScriptInterface js, AnzhiAppInfo info, int flags) { js.showDetailViaActionBar(info, flags); }

    /**
     * Chooses among three outcomes. If the installed copy matches the given versionCode and bit
     * 0x02 is set, a confirmation dialog runs. Otherwise, download state 5 opens the detail page
     * directly, and any other state starts the download through the current page.
     */
    private void checkAndLaunchForActivity(final AnzhiAppInfo info, final int flags) {
        PackageInfoHelper packageInfoHelper = PackageInfoHelper.getInstance(activityProxy.getActivity());
        // Example: flags 0x03 gives 0x03 & 0x02 = 0x02, so a matching installed version leads to
        // the dialog; with flags 0x01 the else branch runs even when the versions match.
        if (packageInfoHelper.isVersion(info.getPackageName(), info.getVersionCode()) && (flags & 0x02) == 0x02) {
            // When the Activity is finishing, no dialog is built and nothing else happens for this
            // call.
            if(!activityProxy.getActivity().isFinishing()) {
                // Dialog creation is handed to activityProxy.post instead of running on the thread
                // that delivered the bridge call.
                activityProxy.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activityProxy.getActivity());
                        builder.setTitle("参加活动");
                        builder.setMessage("参与活动需要重新安装该软件？");
                        // Only a positive button is set, so dismissing the dialog starts no
                        // download and opens no page.
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                showDetailViaActionBar(info, flags);
                                // Re-queries the state after showDetailViaActionBar has asked the
                                // page to download; install runs only with state 5 and bit 0x04,
                                // e.g. flags 0x07 qualifies and 0x03 does not.
                                Integer dlState = DownloadManager2.getInstance(activityProxy.getActivity()).getDownloadState(info.getAid());
                                if (dlState != null && dlState == 5 && (flags & 0x04) == 0x04) {
                                    // 如果重新安装前，下载已完成而没安装，则开始安装
                                    DownloadManager2.getInstance(activityProxy.getActivity()).installById(info.getAid(), false);
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }
        } else {
            // No version match or no 0x02 bit: the path now depends only on what DownloadManager2
            // reports for this aid, and null means no record.
            Integer dlState = DownloadManager2.getInstance(activityProxy.getActivity()).getDownloadState(info.getAid());
            if (dlState != null && dlState == 5) {

                // A finished download skips downloadApp entirely and opens the detail page marked
                // fromDownload; this call is not posted.
                openAppDetail(info, flags,true);
            } else {
                activityProxy.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any other state, including null, asks the current page to download and
                        // then open the detail page, posted through the proxy.
                        showDetailViaActionBar(info, flags);
                    }
                });
            }
        }
    }
    /**
     * 通过ActionBar页面下载应用并打开详情页
     *
     * @param info
     * @param flags
     */
    private void showDetailViaActionBar(AnzhiAppInfo info, int flags) {
        // If the current page is not an ActionBarPage, nothing happens: no download starts and no
        // detail page opens.
        if (activityProxy.getCurrentPage() instanceof ActionBarPage) {
            ActionBarPage page = (ActionBarPage)activityProxy.getCurrentPage();
            page.downloadApp(info);
            openAppDetail(info, flags,false);
        }
    }

    /**
     * 打开app详情页
     *
     * @param info
     * @param flags
     * @param fromDownload 是否已下载完成
     */
    private void openAppDetail(AnzhiAppInfo info, int flags,boolean fromDownload) {
        // Only bit 0x01 opens the page; with flags 0x02 or 0x04 alone the method does nothing.
        if ((flags & 0x01) == 0x01) {
            Intent intent = new Intent();
            // The package-based detail form sends data type 2 together with the full info object,
            // as inDetail(String, ...) does.
            intent.putExtra("EXTRA_DATA_TYPE", 2);
            intent.putExtra("EXTRA_APPINFO", info);

            if (fromDownload) {
                // The install marker is added only on the finished-download path; the download
                // path leaves the extra absent.
                intent.putExtra("EXTRA_DOWN_INSTALL", 1);
            }
            activityProxy.startPage(AppDetailPage.class, intent);
        }
    }
        /**
     * 获取指定下载编号的下载状态
     *
     * @param aid 应用ID
     */
    @JavascriptInterface
    public int getDownloadStateForActivity(long aid) {
        Integer dlState = DownloadManager2.getInstance(activityProxy.getActivity()).getDownloadState(aid);
        // Reports -1 when the manager holds no state for the aid; otherwise the raw state value
        // passes through.
        return (dlState == null) ? -1 : dlState.intValue();
    }

    /**
     * 暂停指定应用下载
     *
     * @param aid
     */
    @JavascriptInterface
    public void pauseDownloadForActivity( long aid) {
        Logger.d("js invoke pauseDownloadForActivity aid="+aid);
        DownloadManager2.getInstance(activityProxy.getActivity()).pauseDownload(aid);
    }
    /**
     * 恢复指定应用的下载
     *
     * @param aid
     */
    @JavascriptInterface
    public void resumeDownloadForActivity(long aid) {
        Logger.d("js invoke resumeDownloadForActivity aid="+aid);
        DownloadManager2.getInstance(activityProxy.getActivity()).resumeDownload(aid);
    }

    /**
     * 删除已下载的应用
     *
     * @param aid 应用ID
     */
    @JavascriptInterface
    public void deleteDownloadForActivity(long aid) {
        Logger.d("js invoke deleteDownloadForActivity aid="+aid);
        DownloadManager2.getInstance(activityProxy.getActivity()).deleteDownload(aid);
    }

    /**
     * js跳转到合作运营上对支付活动的跳转功能及数据传递
     * BYR_TYPE == 1,金牌会员
     * BYR_TYPE == 2,银牌会员
     */
    @JavascriptInterface
    public void sdkComMed(String json, int BYR_TYPE) {
        // Acts only for types 1 and 2, and only when the JSON's pageName equals PAY_MEMBER; any
        // other input returns without effect.
        Logger.d("js invoke sdkComMed json="+json + "    type " + BYR_TYPE);
        if(BYR_TYPE == 1 || BYR_TYPE ==2 ){
            try {
                JSONObject jsonObject = new JSONObject(json);
                String pageName = jsonObject.optString("pageName");

                if("PAY_MEMBER".equals(pageName)){
                    if(BYR_TYPE ==1){
                        SdkPreferences sdkPreferences = SdkPreferences.getInstance(activityProxy.getActivity().getApplicationContext());
                        // A user with gold flag 1 leaves silently; all other type-1 users get the
                        // toast and fall through to the payment page.
                        if(sdkPreferences.getUserInfo().getGoldMemberFlag() == 1){//已经是金牌
                            return;
                        }
                        activityProxy.showToastSafe("该活动只针对金牌会员用户，请开通金牌会员", Toast.LENGTH_SHORT);
                    }
                    if(BYR_TYPE == 2){
                        // For type 2 the toast appears before the membership check, so it shows
                        // even when the method then returns.
                        activityProxy.showToastSafe("该活动只针对银牌会员用户，请先开通银牌会员", Toast.LENGTH_SHORT);
                        SdkPreferences sdkPreferences = SdkPreferences.getInstance(activityProxy.getActivity().getApplicationContext());
                        // Returns when the user already has silver flag 1 or has vip flag 0; the
                        // page opens only for vip users without silver.
                        if(sdkPreferences.getUserInfo().getSilverMemberFlag() == 1 || sdkPreferences.getUserInfo().getVipFlag() == 0){
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    // The extra key is spelled BER_TYPE and carries the member type, 1 or 2, that
                    // reached this point.
                    intent.putExtra("BER_TYPE",BYR_TYPE);
                    activityProxy.startPage(PayMemberpage.class, intent);
                }
            } catch (JSONException e) {
                // Malformed JSON only prints the stack trace; no toast or page follows.
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装已下载的应用
     * @param aid 应用ID
     */
    @JavascriptInterface
    public void installAppForActivity(long aid) {
        Logger.d("js invoke installAppForActivity aid="+aid);
        // Installs only when the manager has a download record for this aid; an unknown aid is
        // ignored.
        if (DownloadManager2.getInstance(activityProxy.getActivity()).getDownloadInfo(aid) != null) {
            DownloadManager2.getInstance(activityProxy.getActivity()).installById(aid, false);
        }
    }
    /**
     * 打开指定包名的应用
     * @param packageName 应用包名
     * @param ids 数组存储数据
     */
    @JavascriptInterface
    public void openAppForActivity(String packageName, long... ids) {
        // The ids varargs are never read; only packageName decides what launches.
        Logger.d("js invoke openAppForActivity pkg="+packageName);
        if (!TextUtils.isEmpty(packageName)) {
            try {

                // getLaunchIntentForPackage returns null when the package has no launcher entry,
                // and starting a null intent throws into the inner catch.
                Intent intent = activityProxy.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                try {
                    activityProxy.getActivity().startActivity(intent);
                } catch (Exception e) {
                    Logger.warn("Start Activity failed !");
                    // The fallback runs only when a launch intent existed but starting it threw; a
                    // null intent ends the call after the warning.
                    if(intent != null){
                        // Builds an explicit MAIN/LAUNCHER intent for the first activity the
                        // package resolves to, with FLAG_ACTIVITY_NEW_TASK, as a second try.
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setPackage(packageName);

                        final List<ResolveInfo> resolves = activityProxy.getActivity().getPackageManager().queryIntentActivities(intent, 0);
                        if(resolves.size() > 0){
                            final ResolveInfo resolve = resolves.get(0);
                            if(resolve != null){
                                intent.setComponent(new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activityProxy.getActivity().startActivity(intent);
                                Logger.e("Start Activity for backup launcher!");
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // The outer catch also covers failures inside the fallback, so the script never
                // sees an exception.
                Logger.logException(e);
            }
        }
    }

    /**
     * 打开指定链接
     * @param scheme
     * @param ids 数组存储数据
     */
    @JavascriptInterface
    public void openAppForActivityScheme(String scheme, Object... ids) {
        // Any non-empty string is parsed as a URI and handed to the system; the ids varargs are
        // ignored.
        Logger.d("js invoke openAppForActivityScheme scheme="+scheme);
        if (!TextUtils.isEmpty(scheme)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            // CATEGORY_BROWSABLE limits the match to activities that accept links opened from a
            // browser context.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // When no activity handles the URI, the exception is only logged.
                activityProxy.getActivity().startActivity(intent);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
    /**
     * 根据应用编号,广告编号启动应用详情页
     *
     * @param aid       应用编号
     * @param adsId     广告编号
     * @param type     类型，未使用
     */
    @JavascriptInterface
    public void inDetail(long aid, long adsId, int type) {
        Logger.d("js invoke inDetail aid="+aid+",adsId="+adsId);
        // Opens the detail page by aid, with data type 1, in contrast to type 2 in the
        // package-name forms.
        Intent intent = new Intent();

        AnzhiAppInfo appInfo = new AnzhiAppInfo();
        appInfo.setAid(aid);
        // The cast keeps only the low 32 bits of adsId, so 4294967297 becomes 1.
        appInfo.setActivityId((int) adsId);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_APPINFO", appInfo);

        activityProxy.startPage(AppDetailPage.class, intent);
    }

    /**
     *
     * 根据包名,广告编号启动应用详情页
     * @param pkgName   包名
     * @param adsId     广告编号
     * @param type    类型，未使用
     */
    @JavascriptInterface
    public void inDetailByPackageName(String pkgName, long adsId, int type) {

        Logger.d("js invoke inDetailByPackageName pkgName=" + pkgName + ",adsId=" + adsId);

        // Delegates to inDetail(String, long, int), which logs the same message again, so this
        // path writes two log lines.
        inDetail(pkgName, adsId, type);
    }

    @JavascriptInterface
    public void inDetail(String pkgName, long adsId, int type) {

        Logger.d("js invoke inDetailByPackageName pkgName=" + pkgName + ",adsId=" + adsId);

        Intent intent = new Intent();

        AnzhiAppInfo appInfo = new AnzhiAppInfo();
        appInfo.setPackageName(pkgName);
        // Same int truncation of adsId as the aid-based inDetail.
        appInfo.setActivityId((int) adsId);
        intent.putExtra("EXTRA_APPINFO", appInfo);
        intent.putExtra("EXTRA_DATA_TYPE", 2);
        activityProxy.startPage(AppDetailPage.class, intent);
    }
    @JavascriptInterface
    public void inDetail(String pkgName, long adsId, int type, String extraStr) {
        // extraStr is dropped; the call behaves like the three-argument form.
        inDetail(pkgName, adsId, type);
    }

    /**
     * 判断一个APP是否安装
     * 
     * @param packageName
     *                应用程序包名
     * @return <ol>
     *         <li>如果已安装则返回1</li>
     *         <li>如果没安装则返回0</li>
     *         </ol>
     */
    @JavascriptInterface
    public int isInstalledApp(String packageName) {
        Logger.d("js invoke isInstalledApp pkgName=" + packageName);
        PackageInfoHelper helper = PackageInfoHelper.getInstance(activityProxy.getActivity());
        // Maps the helper's boolean to 1 for installed and 0 otherwise, so the script gets a
        // number.
        return (helper.isInstalled(packageName) ? 1 : 0);
    }

    /**
     * 判断包名表明的应用是否安装，以及安装的应用是否存在更高版本
     * @param pkgName
     * @param versionCode
     * @return 如果返回值:
     *          <li><code>1</code>那么pkgName对应的为安装的APP版本高于<code>versionCode</code></li>
     *          <li><code>0</code>那么pkgName对应的本地安装的APP版本与<code>versionCode</code>相等</li>
     *          <li><code>-1</code>那么pkgName对应的本地安装的APP版本低于<code>versionCode</code></li>
     *          <li><code>-2</code>那么pkgName对应的APP没有安装</li>
     *          <li><code>-3</code>那么pkgName为空</li>
     */
    @JavascriptInterface
    public int isInstalledApp(String pkgName, int versionCode){

        // Starts at -3 for an empty name and becomes -2 once a lookup is attempted; only a found
        // package replaces it.
        int result = -3;
        if(!TextUtils.isEmpty(pkgName)){
            PackageInfo pkg = null;
            result = -2;
            try{
                // A missing package throws, the exception is swallowed, and pkg stays null, which
                // leaves -2.
                pkg = activityProxy.getActivity().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            }catch(Exception e){

            }
            Integer version = (pkg!=null) ? pkg.versionCode : null;
            if(version != null){
                // Integer.compareTo gives the sign of installed minus requested: installed 30 vs
                // 25 gives 1, 25 vs 25 gives 0, 20 vs 25 gives -1.
                result = version.compareTo(versionCode);
            }
        }
        return result;
    }

    @JavascriptInterface
    public void selectPage(int page) {

    }

    /**
     * 注册特定的事件到javascript中
     *
     * @param names
     *                事件名称组成的字符串,以逗号分隔
     */
    @JavascriptInterface
    public void registerCallback(String names) {
        // An empty or null string keeps the previous list; "a,b" becomes two names, and split
        // drops trailing empty pieces.
        if (!StringUtils.isEmpty(names)) {
            callbackNames = names.split(",");
        }
    }

    /**
     * 在javascript中显示toast
     * 
     * @param str
     *                待显示的字符串
     */
    @JavascriptInterface
    public void showToastForJs(String str) {
        // The toast is skipped while the Activity is finishing.
        if (!activityProxy.getActivity().isFinishing()) {
            activityProxy.showToastSafe(str, Toast.LENGTH_SHORT);
        }
    }

    @JavascriptInterface
    public String getIMEI() {
        // Returns the identifier from ApkSignatureUtil straight to the page's script.
        return ApkSignatureUtil.getImei(activityProxy.getActivity());
    }

    @JavascriptInterface
    public String getIMSI() {
        return ApkSignatureUtil.getImsi(activityProxy.getActivity());
    }
    @JavascriptInterface
    public String getTel() {
        String tel = ApkSignatureUtil.getPhoneNumber(activityProxy.getActivity());
        // A null or empty number becomes an empty string, so the script never receives null.
        return StringUtils.isEmpty(tel)?"":tel;
    }

    @JavascriptInterface
    public void login() {
        if(activityProxy != null){
            // Opens the login page with a null intent.
            activityProxy.startPage(LoginPage.class, null);
        }
    }

    @JavascriptInterface
    public void logOut() {
        if(activityProxy != null){
            // Opens UserCenterPage only when isLoggedIn is true; otherwise the call does nothing.
            if(activityProxy.isLoggedIn())
                activityProxy.startPage(UserCenterPage.class);
        }
    }

    @JavascriptInterface
    public void launch(String params, String fromId) {
        Logger.warn(" launch   params ---" + params + "      fromId  " + fromId);

        // A new launcher is created for each call with the application context; both params and
        // fromId are logged, but only params reaches it.
        H5GameLauncher launcher = new H5GameLauncher(activityProxy.getApplicationContext());
        launcher.launchH5Game(params, activityProxy);

    }

    @JavascriptInterface
    public void launchInviteInstall() {
    }

    @JavascriptInterface
    public void followByWeiXin(String appId, String openId) {
    }

    @JavascriptInterface
    public int getHeaderHeight() {
        return 0;
    }

    /**
     * 获取指定分类全部应用列表
     *
     * @param labelId
     * @return
     */
    @JavascriptInterface
    public String getAllAppList(int labelId) {

        // Runs the request and then reads getResult, casting it to String; that value becomes the
        // script call's return value.
        NoFlowListRequest noFlowListRequest = new NoFlowListRequest(activityProxy, SdkPreferences.getInstance(activityProxy.getApplicationContext()).getAppKey(), labelId);
        noFlowListRequest.execute();
        return (String) noFlowListRequest.getResult();
    }

    /**
     * 分页获取指定分类应用列表
     *
     * @param labelId
     * @param start
     * @param end
     * @return
     */
    @JavascriptInterface
    public String getAllAppList(int labelId, int start, int end) {

        // Paged form: start and end go to the request alongside labelId, and the result returns
        // the same way.
        NoFlowListRequest noFlowListRequest = new NoFlowListRequest(activityProxy, SdkPreferences.getInstance(activityProxy.getApplicationContext()).getAppKey(), labelId, start, end);
        noFlowListRequest.execute();
        return (String) noFlowListRequest.getResult();
    }

    @JavascriptInterface
    public String getAnzhiAppInfo(String pkgname, long aid) {
        // Request type is fixed at 1; pkgname and aid are passed as given.
        AppInfoRequest appInfoRequest = new AppInfoRequest(activityProxy, SdkPreferences.getInstance(activityProxy.getApplicationContext()).getAppKey(), 1, pkgname, aid);
        appInfoRequest.execute();
        return (String) appInfoRequest.getResult();
    }

    @JavascriptInterface
    public String getAppInfo(String pkgname, long aid) {
        // Builds the same request as getAnzhiAppInfo with identical arguments, so both names
        // return the same result.
        AppInfoRequest appInfoRequest = new AppInfoRequest(activityProxy, SdkPreferences.getInstance(activityProxy.getApplicationContext()).getAppKey(), 1, pkgname, aid);
        appInfoRequest.execute();
        return (String) appInfoRequest.getResult();
    }

    @JavascriptInterface
    public void copyText(String text) {
        // Copies only when the proxy still has an Activity; otherwise the text is dropped.
        if(activityProxy.getActivity() != null)
            StringUtils.copyToClipboard(activityProxy.getActivity(), text);
    }

}
