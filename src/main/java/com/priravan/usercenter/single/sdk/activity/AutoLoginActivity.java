/*
 * Runs the auto-login splash page. onPageCreate starts one background task that copies the bundled
 * city database into place if it is absent, restores the saved account and shows its name, waits
 * two seconds, hides cutAccountButton and then calls autoLogin. autoLogin checks for a stored
 * token and logged-in state and sends an account request. It then either completes login through
 * post or sends MSG_AUTOLOGIN_FAILED, which opens LoginPage and turns auto-login off. The
 * cancelled flag, set when cutAccountButton is tapped, is checked at each step, so a late result
 * does nothing once the user has left.
 */
package com.priravan.usercenter.single.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import unnamed.AccountRequest;
import unnamed.AsyncExecutor;
import unnamed.LocalAccountCache;
import unnamed.LoginHelper;
import unnamed.Logger;
import unnamed.UserAccount;
import unnamed.UserDao;
import unnamed.UserManager;

public class AutoLoginActivity extends ActionBarPage {

    /**
     * Message codes handled by dispatchMessage.
     */
    private static final int MSG_AUTOLOGIN_FAILED = 1;

    private static final int MSG_FADE_CLOSE_BUTTON = 2;

    private UserManager loginManager;

    private RelativeLayout loginNowLayout;

    private ProgressBar progressBar;

    private TextView accountView;

    private TextView cutAccountButton;

    /**
     * volatile because onClick writes it while the background task and posted runnables read it.
     */
    private volatile boolean cancelled = false;

    /**
     * Display name of the restored account; the background task writes it and the posted runnable
     * in loadSavedAccount reads it.
     */
    String accountName = null;

    private List<UserAccount> accounts;

    @Override
    protected int getScreenOrientation() {
        int orientation = getMainActivityProxy().getOrientation();
        // Any orientation other than portrait lets the sensor choose; portrait stays locked to
        // portrait.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return orientation;
    }

    @Override
    public void onPageCreate(Intent intent) {
        super.onPageCreate(intent);
        loginManager = UserManager.getInstance(getApplicationContext());
        // Everything below runs on AsyncExecutor; views are touched only through post or
        // sendEmptyMessage.
        AsyncExecutor.execute(new Runnable() {

            @Override
            public void run() {
                getMarginForOrientation();
                loadSavedAccount();
                try {
                    // cutAccountButton stays visible during this pause, and a tap in it sets
                    // cancelled, which autoLogin checks first.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt only shortens the wait; login still goes ahead.
                    e.printStackTrace();
                }
                sendEmptyMessage(MSG_FADE_CLOSE_BUTTON);
                autoLogin();

            }

        });
    }

    // Copies the bundled city database into the app's data directory if it is missing
    private void getMarginForOrientation() {
        File file = null;
        String path = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + getActivity().getPackageName() + "/" + "anChina_Province_city_zone";
        file = new File(path);
        if (file != null) {
            if (!file.exists()) {

            } else {
                return;
            }
        } else {
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getRaw(R.raw.city_db);
            fileOutputStream = new FileOutputStream(file);
            int read = -1;
            byte[] b = new byte[32];
            // Copies in 32-byte chunks until read returns -1.
            while ((read = inputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, read);
            }
            fileOutputStream.close();
            // Set to null after the explicit close, so the finally block does not close it a
            // second time.
            fileOutputStream = null;
        } catch (Exception e) {
            Logger.error(e);
            // A partial file is deleted on any failure, so the exists() check above retries the
            // copy on a later run.
            file.delete();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Closes if non-null and logs instead of throwing, so cleanup in finally cannot replace the
     * original error.
     */
    private void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_FADE_CLOSE_BUTTON:
                cutAccountButton.setVisibility(View.GONE);
                break;
            case MSG_AUTOLOGIN_FAILED:
                // Ignored once cancelled, since onClick has already opened LoginPage and finished
                // the page.
                if (!cancelled) {
                    getMainActivityProxy().startPage(LoginPage.class, null);
                    UserManager.getInstance(getActivity()).setAutoLogin(false);
                    finishPage();
                }
                break;
        }
    }

    private void autoLogin() {
        if (cancelled) {
            return;
        }
        // Expects getCurrentAccount to return an account. An empty token or a logged-out state
        // fails straight away without sending a request.
        String token = UserManager.getInstance(getApplicationContext()).getCurrentAccount().getToken();
        if (TextUtils.isEmpty(token) || !UserManager.getInstance(getApplicationContext()).isLoggedIn()) {
            sendEmptyMessage(MSG_AUTOLOGIN_FAILED);
            return;
        }
        final AccountRequest loginRequest = new AccountRequest(getMainActivityProxy(), "2");
        // The result code is read right after construction, on the background task, before
        // anything is posted.
        int resultCode = loginRequest.getResultCode();
        // cancelled is checked after the request and again inside the posted runnable, because a
        // tap can come in between.
        if (!cancelled) {
            if (200 == resultCode) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            // Passes the account, extras and session id to LoginHelper, then
                            // closes this page.
                            LoginHelper.loginWithAccount((UserAccount) loginRequest.getResult(), AutoLoginActivity.this,
                                    getMainActivityProxy(), loginRequest.getExtra(),
                                    loginRequest.getSessionId(), true, 1);
                            finishPage();
                        }
                    }
                });
            } else {
                sendEmptyMessage(MSG_AUTOLOGIN_FAILED);
            }
        }
    }

    @Override
    public boolean isCloseButtonVisible() {
        return false;
    }

    private void loadSavedAccount() {
        // With remember-account on, the cached account becomes current under the cached display
        // name, while this.accountName keeps the record's own name. Otherwise the first stored
        // user becomes current, taking the cached name only when its account name matches the
        // cached account's.
        if (loginManager.isRememberAccount()) {
            LocalAccountCache accountCache = LocalAccountCache
                    .getInstance(getApplicationContext());
            UserAccount savedAccount = accountCache.getCachedAccount();
            if (savedAccount != null) {
                String accountName = accountCache.getCachedAccountName();
                // Read before setAccountName overwrites the name on the same record.
                this.accountName = savedAccount.getAccountName();
                savedAccount.setAccountName(accountName);
                UserManager.getInstance(getApplicationContext()).saveAccount(
                        savedAccount);
            }
        } else {
            if (UserDao.getInstance(getApplicationContext()).getCurrentUser() != null) {
                accounts = UserDao.getInstance(getApplicationContext()).getUserList();
                if (accounts != null && accounts.size() > 0) {
                    UserAccount oldAccount = LocalAccountCache.getInstance(getApplicationContext()).getCachedAccount();
                    if (oldAccount != null && oldAccount.getAccountName().equals(accounts.get(0).getAccountName())) {
                        accounts.get(0).setAccountName(LocalAccountCache.getInstance(getApplicationContext()).getCachedAccountName());
                    }
                    UserManager.getInstance(getApplicationContext()).saveAccount(accounts.get(0));
                }
                accountName = UserManager.getInstance(getApplicationContext()).getCurrentAccount().getAccountName();
            }
        }
        if (!TextUtils.isEmpty(accountName)) {
            // Trims the last three characters of these suffixes: "x@weibo@qq" becomes "x@weibo"
            // and "y@qq@qq" becomes "y@qq"; at most one of the two checks can match.
            if (accountName.endsWith("@weibo@qq")) {
                accountName = accountName.substring(0, accountName.length() - 3);
            }
            if (accountName.endsWith("@qq@qq")) {
                accountName = accountName.substring(0, accountName.length() - 3);
            }
            // Posted because this runs on the background task.
            post(new Runnable() {
                @Override
                public void run() {
                    accountView.setVisibility(View.VISIBLE);
                    accountView.setText("安智账号：" + accountName);
                }
            });

        }
    }

    @Override
    public View getContentView() {
        // Views are found by tag, and cutAccountButton clicks go to onClick.
        final View view = inflate(R.layout.logo_layout);
        loginNowLayout = (RelativeLayout) view.findViewWithTag("azplg_logo_rl_login_now");
        progressBar = (ProgressBar) view.findViewWithTag("azplg_logo_progressbar_login");
        accountView = (TextView) view.findViewWithTag("azplg_logo_tv_account");
        cutAccountButton = (TextView) view.findViewWithTag("azplg_logo_cut_account");
        loginNowLayout.setBackgroundDrawable(getDrawable(R.drawable.bg));
        cutAccountButton.setOnClickListener(this);
        progressBar.setIndeterminateDrawable(getDrawable(R.drawable.login_progressbar));
        return view;
    }

    @Override
    public void addViewToLayout(RelativeLayout rootLayout, View contentView) {
        // Content spans the full width with wrap-content height.
        rootLayout.addView(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == cutAccountButton.getId()) {
            getMainActivityProxy().setLoginState(true, false);
            // Set before leaving, so any later autoLogin step and a late failure message do
            // nothing; auto-login is turned off as on the failure path.
            cancelled = true;
            getMainActivityProxy().startPage(LoginPage.class, null);
            UserManager.getInstance(getActivity()).setAutoLogin(false);
            finishPage();
        }
    }
}
