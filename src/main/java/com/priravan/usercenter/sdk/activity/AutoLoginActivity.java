/*
 * Splash page that attempts an automatic login and otherwise falls through to LoginPage.
 * onPageCreate runs one background task: copy the city database if it is absent, load and show the
 * remembered account name, wait two seconds, hide the switch-account link, then autoLogin. Tapping
 * that link sets cancelled, and every navigation step in autoLogin and the message handler checks
 * this flag first, so the background task does not also open a page or finish this one.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import unnamed.AccountStore;
import unnamed.LoginValidateRequest;
import unnamed.Logger;
import unnamed.NoticeManager;
import unnamed.SdkPreferences;
import unnamed.TaskRunner;
import unnamed.UserAccount;
import unnamed.UserDao;

public class AutoLoginActivity extends ActionBarPage{
	
	/**
	 * MSG_LOGIN opens LoginPage and turns auto-login off, while MSG_HIDE_ACCOUNTNAME hides the
	 * switch-account link.
	 */
	private static final int MSG_LOGIN = 1;
	protected static final int MSG_HIDE_ACCOUNTNAME = 2;
	private SdkPreferences accountStore;
	private List<UserAccount> accountList;
    /**
     * Volatile because onClick sets it on the UI thread while the background task reads it.
     */
    private volatile boolean cancelled = false;

	private RelativeLayout loginNowLayout;

	private ProgressBar progressBar;

	private TextView cutAccountView;

	private TextView accountView;

	@Override
	public void onPageCreate(Intent extras) {
		super.onPageCreate(extras);
		accountStore = SdkPreferences.getInstance(getActivity());
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
            	copyCityDatabase();
            	loadAccountName();
                try {
                	// The switch-account link stays usable for these two seconds before it is
                	// hidden and login begins.
                	Thread.sleep(2000);
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
                postEmptyMessage(MSG_HIDE_ACCOUNTNAME);
                autoLogin();
            }
        });
	}
	@Override
	protected int getScreenOrientation() {
		// Orientation 1 locks portrait; every other value follows the sensor.
		return getMainActivityProxy().getOrientation() != 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	private void copyCityDatabase() {
		// The app's own data directory (often "/data/data/<package>", but not for every user of
		// the device), so the path becomes "<dataDir>/anChina_Province_city_zone". The file is
		// copied from the raw resource only when absent, and a failure is only logged.
		String sdCardDir = getActivity().getApplicationInfo().dataDir
			+ "/anChina_Province_city_zone";
		File cityDBFile = new File(sdCardDir);
		if (cityDBFile != null && !cityDBFile.exists()) {
			// The copy goes to a temporary file and is renamed only when complete, because
			// existence of the final file is the only check and a partial copy there would never
			// be replaced.
			File tmpFile = new File(sdCardDir + ".tmp");
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = getRaw(R.raw.city_db);
				fos = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[32];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				// Closed before the rename, and nulled so the finally block does not close it
				// again.
				fos.close();
				fos = null;
				tmpFile.renameTo(cityDBFile);
			} catch (Exception e) {
				Logger.logError(e);
			} finally {
				closeQuietly(is);
				closeQuietly(fos);
				// The copy is left only when it or the rename failed.
				tmpFile.delete();
			}
		}
	}
	/**
	 * Logs close errors instead of throwing, so a failure on one stream still lets the other be
	 * closed.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
	}
	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_HIDE_ACCOUNTNAME:
			cutAccountView.setVisibility(View.GONE);
			break;
		case MSG_LOGIN:
        // A tap on switch account has already opened LoginPage, so a late message must not open it
        // twice.
        if (!cancelled) {
            getMainActivityProxy().startPage(LoginPage.class, null);
            SdkPreferences.getInstance(getActivity()).setAutoLogin(false);
            finishPage();
        }
        break;
		}
	}
	/**
	 * Goes straight to the login page when no uid is stored or auto-login is off. Otherwise it
	 * runs a blocking validation request and checks cancelled again after it and inside the posted
	 * runnable, since the user may switch accounts meanwhile. A result of 200 passes the account,
	 * code and message to NoticeManager and closes this page; anything else opens LoginPage.
	 */
	private void autoLogin() {
		if (!cancelled) {
			if (TextUtils.isEmpty(SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getUid())
					|| !SdkPreferences.getInstance(getActivity())
					.isAutoLogin()) {
				postEmptyMessage(MSG_LOGIN);
				return;
			}
			final LoginValidateRequest loginRequest = new LoginValidateRequest(getMainActivityProxy(), "2");
			int code = loginRequest.execute();
			if (!cancelled) {
				if (200 == code) {
					post(new Runnable() {
						@Override
						public void run() {
							if (!cancelled) {
								NoticeManager.start((UserAccount) loginRequest.getData(), AutoLoginActivity.this, getMainActivityProxy(), loginRequest.getCode(), loginRequest.getMessage(), true);
								finishPage();
							}
						}
					});
				} else {
					postEmptyMessage(MSG_LOGIN);
				}
		}
		}
	}
	
	@Override
	public boolean isCloseButtonVisible() {
		return false;
	}
	
	/**
	 * Written on the background thread, then read by the runnable posted at the end of
	 * loadAccountName.
	 */
	String accountName = null;

	/**
	 * On a first login, the current AccountStore user gets the stored uid and is saved to
	 * preferences. Otherwise, if UserDao has an active user, the first listed user is saved, with
	 * the stored uid only when it matches the current AccountStore account. The name shown is then
	 * read back from preferences.
	 */
	private void loadAccountName() {
		if (accountStore.isFirstLogin()) {
			AccountStore store = AccountStore
					.getInstance(getApplicationContext());
			UserAccount currentUser = store.getCurrentUser();
			if (currentUser != null) {
				String currentUid = store.getStoredUid();
				accountName = currentUser.getAccount();
				currentUser.setUid(currentUid);
				SdkPreferences.getInstance(getApplicationContext())
						.saveUserInfo(currentUser);
			}
		} else if (UserDao.getInstance(getActivity()).getActiveUser() != null) {
			accountList = UserDao.getInstance(getActivity()).listAllUsers();
			if (accountList != null && accountList.size() > 0) {
				UserAccount currentUser = AccountStore.getInstance(
						getApplicationContext()).getCurrentUser();
				if (currentUser != null
						&& currentUser.getAccount().equals(
								accountList.get(0).getAccount())) {
					accountList
							.get(0)
							.setUid(
									AccountStore.getInstance(
											getApplicationContext())
											.getStoredUid());
				}
				SdkPreferences.getInstance(getApplicationContext())
						.saveUserInfo(accountList.get(0));
			}
			accountName = SdkPreferences.getInstance(getApplicationContext())
					.getUserInfo().getAccount();
		}
		if (!TextUtils.isEmpty(accountName)) {
			// drop the trailing "@qq" of third-party account names
			if (accountName.endsWith("@weibo@qq")) {
				// For example, "name@weibo@qq" becomes "name@weibo", and by the next check
				// "name@qq@qq" becomes "name@qq".
				accountName = accountName.substring(0, accountName.length() - 3);
			}
			if (accountName.endsWith("@qq@qq")) {
				accountName = accountName.substring(0, accountName.length() - 3);
			}
			post(new Runnable() {

				@Override
				public void run() {
					accountView.setVisibility(View.VISIBLE);
					accountView.setText("示例账号："+accountName);
				}
			});
		}
	}
	
	@Override
    protected boolean isBackIntercepted() {
        // Returns true, which marks back presses as intercepted on this page.
        return true;
    }
	@Override
	public View createContentView() {
		View view = inflate(R.layout.logo_layout);
		loginNowLayout = (RelativeLayout) view.findViewWithTag("azplg_logo_rl_login_now");
		progressBar = (ProgressBar) view.findViewWithTag("azplg_logo_progressbar_login");
		accountView = (TextView) view.findViewWithTag("azplg_logo_tv_account");
		cutAccountView = (TextView) view.findViewWithTag("azplg_logo_cut_account");
		loginNowLayout.setBackgroundDrawable(getDrawable(R.drawable.bg));
		// Clicks on the switch-account link are routed to onClick.
		cutAccountView.setOnClickListener(this);
		progressBar.setIndeterminateDrawable(getDrawable(R.drawable.login_progressbar));
		return view;
	}
	
	@Override
    public void addFullView(RelativeLayout actionbarLayout, View fromView) {
        actionbarLayout.addView(fromView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
	
	@Override
	public boolean isActionBarVisible() {
		return false;
	}
	
	@Override
	public String getPageTitle() {
		return null;
	}
	

	@Override
	protected Drawable getActionBarBackground() {
		return getDrawable(R.drawable.bg);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == cutAccountView) {
			// Logs out first, then sets cancelled so the background login stops before it can
			// navigate, and disables auto-login for the login page it opens.
			getMainActivityProxy().logoutAndCallback(true, false);
			cancelled = true;
			getMainActivityProxy().startPage(LoginPage.class, null);
			SdkPreferences.getInstance(getActivity()).setAutoLogin(false);
			finishPage();
		}
	}

}
