/*
 * Full-screen page that asks the user to grant storage write permission by sending them to the
 * system app-details settings screen; the exit button finishes the page and logs out. onPageResume
 * rechecks the permission each time the page resumes and finishes the page once it is granted, so
 * coming back from settings with the permission on closes it.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.priravan.usercenter.plugin.R;

import unnamed.Logger;
import unnamed.ViewStyles;

public class PermissionPage extends ActionBarPage {
    private Button exitButton;
    private Button requestButton;
    /**
     * Changed only in onPageResume on API 23 and above. Below that it stays false, and the request
     * path does nothing.
     */
    private boolean hasPermission=false;
    @Override
    public void onPageCreate(Intent intent) {
        super.onPageCreate(intent);
    }

    @Override
    public View createContentView() {
        View layout = inflate(R.layout.azuc_permission);
        exitButton = (Button) layout.findViewWithTag("azplg_azuc_exit_btn");
        ViewStyles.applyGreyButton(exitButton, this);
        ViewStyles.applyWhiteButtonText(exitButton);
        exitButton.setOnClickListener(this);
        requestButton = (Button) layout.findViewWithTag("azplg_azuc_request_btn_permission");
        requestButton.setOnClickListener(this);
        ViewStyles.applyBlueButton(requestButton, this);
        ViewStyles.applyWhiteButtonText(requestButton);
        return layout;
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public void addFullView(RelativeLayout parent, View view) {
        // Adds the content at full width and wrap-content height (-1, -2).
        parent.addView(view, -1, -2);
    }
    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public boolean canFinish() {
        return false;
    }

    @Override
    public boolean hideLastPage() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first. Any click other than the exit button is treated as a
        // permission request.
        if (v == exitButton) {
            finishPage();
            logout();
        } else {
            if(hasPermission==false){
                requestStoragePermission();
            }else{
                showToastSafe("当前应用已拥有权限");
            }
        }
    }

    /**
     * On API 23 and above with the permission missing, this opens the app settings screen instead
     * of a runtime permission dialog. Below API 23 it does nothing.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                Logger.debug("需要请求权限");
                openAppSettings();//跳转到应用设置页
            }
        }
    }
    private void openAppSettings() {
        Intent intent = buildAppSettingsIntent();
        getActivity().startActivity(intent);
    }
    private Intent buildAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later use the app-details action with a package URI. FROYO and earlier
        // name the settings component explicitly and pass the package as an extra. Between them
        // the two branches cover every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            final String APP_PKG_NAME_22 = "com.android.settings.ApplicationPkgName";
            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
            final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(APP_PKG_NAME_22, getActivity().getPackageName());
        }
        return intent;
    }
    @Override
    protected int getScreenOrientation() {
        // An orientation of 1 is kept as 1, and any other value becomes 4.
        return this.getMainActivityProxy().getOrientation() != 1 ? 4 : 1;
    }

    @Override
    public boolean isCloseIntercepted() {
        // Closing always finishes the page and consumes the event.
        finishPage();
        return true;
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }
    @Override
    protected int getSoftInputMode() {
        return 32;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // The check only runs on API 23 and above. When the permission is granted, the success
        // toast shows and the page finishes.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                Log.e("onPageResume", "onPageResume: --- 需要获取权限 ---");
                hasPermission=false;
            }else{
                showToastSafe("权限授予成功！");
                hasPermission=true;
                finishPage();
            }
        }
    }
}
