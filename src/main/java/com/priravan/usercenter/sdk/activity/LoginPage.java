/*
 * Runs the account login screen. onPageCreate loads saved accounts from the database, falling back
 * to the account store, and opens RegisterPage when there are none. onPageResume fills the fields
 * from paused input or the first saved account. Tapping login validates the input and posts
 * message 4 to show the "logging in" layout. A one-shot Timer then runs login off the UI thread
 * after 3 seconds, and it reports back through postMessage, post and postDelayed. The volatile
 * loginInProgress flag and loginTimer are the state shared with that thread, so cut-account and
 * destroy clear them to abandon a pending login.
 */
package com.priravan.usercenter.sdk.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BbsUrlChecker;
import unnamed.SdkPreferences;
import unnamed.NoticeManager;
import unnamed.StatCodes;
import unnamed.AccountStore;
import unnamed.UserDao;
import unnamed.UserAccount;
import unnamed.LoginRequest;
import unnamed.ViewStyles;
import unnamed.ResultJson;
import unnamed.SystemInfo;
import unnamed.TaskRunner;

/**
 * Also listens for focus changes on the two input fields so that the focused one can be handed to
 * setEditText.
 */
public class LoginPage extends ActionBarPage
        implements View.OnFocusChangeListener {
    /**
     * Static accessors let code outside the class reach these private members; each simply returns
     * the field or forwards the call.
     */
    public static EditText getAccountInput(LoginPage page) { return page.accountInput; }
    public static EditText getPwdInput(LoginPage page) { return page.passwordInput; }
    public static ImageView getAccountArrow(LoginPage page) { return page.accountArrow; }
    public static ImageView getClearPwdButton(LoginPage page) { return page.clearPwdButton; }
    public static LinearLayout getAccountInputLayout(LoginPage page) { return page.accountLayout; }
    public static PopupWindow getAccountPopup(LoginPage page) { return page.historyPopup; }
    public static List<UserAccount> getAccountHistory(LoginPage page) { return page.accounts; }
    public static BaseAdapter getHistoryAdapter(LoginPage page) { return page.historyAdapter; }
    public static String getRandomSegmentOf(LoginPage page, String ticket) { return page.getPrefixedKey(ticket); }
    /**
     * Forwards to login, which returns at once and only re-enables the button unless
     * loginInProgress was already set by a login tap.
     */
    public static void doLogin(LoginPage page, String account, String password) { page.login(account, password); }


    private final int stateIdle = 1;

    private final int stateLoggingIn = 2;

    private final int stateSuccess = 3;

    private final int stateFailed = 4;

    private final int stateCancelled = 5;

    private EditText accountInput;

    private EditText passwordInput;

    private Button loginButton;

    private Button registerButton;

    private ImageView accountArrow;

    private List<UserAccount> accounts;

    private ListView historyListView;

    private HistoryAdapter historyAdapter;

    private ProgressBar progressBar;

    private PopupWindow historyPopup;

    private LoginRequest loginRequest;

    /**
     * Written on the UI thread by onClick and onPageDestory, and read by login on the timer
     * thread, so it is volatile; clearing it makes a timer-run login return without sending a
     * request.
     */
    private volatile boolean loginInProgress;

    /**
     * Holds the single pending delayed login so cut-account and page destruction can cancel it
     * before it fires.
     */
    private Timer loginTimer;

    private ScrollView scrollView;

    private View rootView;

    private LinearLayout loginNowLayout;

    private ImageView qqLoginButton;

    private ImageView weiboLoginButton;

    private TextView forgetPwdText;

    private TextView cutAccountText;

    private TextView accountText;

    private RelativeLayout loginLayout;

    private TextView errorInfoText;

    private TextView titleText;

    private LinearLayout accountLayout;

    private LinearLayout passwordLayout;

    /**
     * savedAccount and savedPassword capture the typed input in onPagePause; onPageResume prefers
     * them over the stored history when the account is non-empty.
     */
    private String savedAccount;

    private String savedPassword;

    /**
     * Read from the "FROME_TYPE" extra and forwarded to RegisterPage, OpenLoginPage and
     * LoginRequest.
     */
    private int fromType;

    /**
     * Counts failure messages over the page's lifetime; it is never reset here, so the fifth
     * failure leaves for LoginOrRegisterFailPage.
     */
    private int errorCount;

    /**
     * currentAccount and cachedPassword are scratch values for the ticket loop in onPageCreate and
     * keep the last values it examined.
     */
    private UserAccount currentAccount;

    private String cachedPassword;

    private ImageView clearPwdButton;

    @Override
    public void onPageCreate(Intent bundle) {
        if (bundle != null) {
            fromType = bundle.getIntExtra("FROME_TYPE", 0);
        }
        //LoginPage埋点
        StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode101_100);
        // Each database account that already has a ticket gets that ticket replaced by the one
        // AccountStore saved under its account name, if that one is non-empty; accounts without a
        // ticket keep none.
        accounts = UserDao.getInstance(getActivity()).listNonThirdPartyUsers();
        if (accounts != null && accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                currentAccount = accounts.get(i);
                if (currentAccount != null && !TextUtils.isEmpty(currentAccount.getTicket())) {
                    cachedPassword = AccountStore.getInstance(getApplicationContext()).getSavedTicket(currentAccount.getAccount());
                    if (!TextUtils.isEmpty(cachedPassword)) {
                        accounts.get(i).setTicket(cachedPassword);
                    }
                }
            }
        }
        // When the database list exists but is empty, the first AccountStore account becomes the
        // only history entry. For example, 0 database rows and 2 stored accounts give a list of 1.
        if (accounts != null && accounts.size() == 0) {
            if (AccountStore.getInstance(getApplicationContext()).getAccounts() != null
                    && AccountStore.getInstance(getApplicationContext()).getAccounts().size() != 0) {
                accounts.add(AccountStore.getInstance(getApplicationContext()).getAccounts().get(0));
            }
        }
        // With still no account, the page opens registration and forwards FROM_TAG and fromType.
        // super.onPageCreate still runs afterwards.
        if (accounts.size() == 0) {
            Intent intent = new Intent();
            if (getIntent() != null) {
                intent.putExtra("FROM_TAG", getIntent().getStringExtra("FROM_TAG"));
                intent.putExtra("FROME_TYPE", fromType);
            }
            startPage(RegisterPage.class, intent);
        }
        super.onPageCreate(bundle);
    }

    @Override
    protected int getScreenOrientation() {
        // Locks to portrait when the host reports portrait; otherwise the sensor decides.
        if (getMainActivityProxy().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginButton) {
            // The flag is set before validation and the button is disabled against double taps; a
            // failed validation re-enables only the button.
            loginInProgress = true;
            loginButton.setClickable(false);
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // 验证数据
            if (BbsUrlChecker.checkLoginInput(account, password, (PluginPage) this)) {
                // Message 4 swaps the form for the logging-in layout that shows the account and
                // the cut-account link.
                postMessage(4, account);
                // The 3000 ms delay gives the user time to tap cut-account. The task runs login on
                // the timer's own thread, so the blocking request stays off the UI thread, and it
                // then cancels that timer.
                final Timer timer = new Timer();
                loginTimer = timer;
                loginTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        login(account, password);
                        timer.cancel();
                    }
                }, 3000L);
            } else {
                loginButton.setClickable(true);
            }
        } else if (v == registerButton) {
            // Reuses the page's own intent when there is one, adds the origin extras and opens
            // registration.
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            if (getIntent() != null) {
                intent.putExtra("FROM_TAG", getIntent().getStringExtra("FROM_TAG"));
                intent.putExtra("FROME_TYPE", fromType);
            }
            startPage(RegisterPage.class, intent);
        } else if (v == accountArrow) {
            // Flips the arrow up and shows the history popup; the popup's dismiss listener flips
            // it back.
            accountArrow.setImageDrawable(getDrawable(R.drawable.anzhi_up_arrow));
            getVerticalMargin();
        } else if (v == qqLoginButton) {
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            // LOGIN_TYPE tells OpenLoginPage which of the two open-login buttons was tapped: 1 for
            // qqLoginButton, 2 for weiboLoginButton.
            intent.putExtra("LOGIN_TYPE", 1);
            if (getIntent() != null) {
                intent.putExtra("FROM_TAG", getIntent().getStringExtra("FROM_TAG"));
                intent.putExtra("FROME_TYPE", fromType);
            }
            getMainActivityProxy().startPage(OpenLoginPage.class, intent);
        } else if (v == weiboLoginButton) {
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("LOGIN_TYPE", 2);
            if (getIntent() != null) {
                intent.putExtra("FROM_TAG", getIntent().getStringExtra("FROM_TAG"));
                intent.putExtra("FROME_TYPE", fromType);
            }
            getMainActivityProxy().startPage(OpenLoginPage.class, intent);
        } else if (v == forgetPwdText) {
            StatCodes.reportEvent(getMainActivityProxy(), StatCodes.eventCode101_101);
            // A non-empty trimmed account name is passed as USERNAME; an empty one opens the page
            // with no intent.
            String userName = accountInput.getText().toString().trim();
            if ("".equals(userName)) {
                startPage(ForgetPwdwebPage.class, null);
            } else {
                Intent intent = new Intent();
                intent.putExtra("USERNAME", userName);
                startPage(ForgetPwdwebPage.class, intent);
            }
        } else if (v == cutAccountText) {
            // Cancels a pending login: the flag is cleared first, so a timer task that already
            // fired returns early in login. Message 5 then restores the form and the timer is
            // dropped.
            loginInProgress = false;
            loginButton.setClickable(true);
            postEmptyMessage(5);
            if (loginTimer != null) {
                loginTimer.cancel();
                loginTimer = null;
            }
        } else if (v == clearPwdButton) {
            passwordInput.setText("");
            clearPwdButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView() {
        // The inflated layout is wrapped in a ScrollView so it can scroll, and every child is
        // looked up by tag rather than by id.
        rootView = inflate(R.layout.azuc_login);
        scrollView = new ScrollView(getActivity());
        scrollView.addView(rootView);
        clearPwdButton = (ImageView) rootView.findViewWithTag("azplg_azuc_login_iv_clearpwd");
        clearPwdButton.setImageDrawable(getDrawable(R.drawable.ic_delete_pwd));
        clearPwdButton.setOnClickListener(this);
        loginLayout = (RelativeLayout) rootView.findViewWithTag("azplg_azuc_login_rl_login");
        loginNowLayout = (LinearLayout) rootView.findViewWithTag("azplg_azuc_login_ll_login_now");
        loginNowLayout.setVisibility(View.GONE);
        cutAccountText = (TextView) rootView.findViewWithTag("azplg_azuc_login_cut_account");
        cutAccountText.setOnClickListener(this);
        accountText = (TextView) rootView.findViewWithTag("azplg_azuc_login_tv_account");
        errorInfoText = (TextView) rootView.findViewWithTag("azplg_azuc_login_tv_error_info");
        titleText = (TextView) rootView.findViewWithTag("azplg_azuc_login_tv_login_title");
        forgetPwdText = (TextView) rootView.findViewWithTag("azplg_azuc_login_tv_forget_pwd");
        forgetPwdText.setOnClickListener(this);
        ViewStyles.applyTitleStyle(titleText);
        accountLayout = (LinearLayout) rootView.findViewWithTag("azplg_azuc_login_ll_lg_inputName");
        passwordLayout = (LinearLayout) rootView.findViewWithTag("azplg_azuc_login_ll_login_pwd");
        accountLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        passwordLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        accountArrow = (ImageView) rootView.findViewWithTag("azplg_azuc_login_account_arrow");
        accountArrow.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
        accountArrow.setOnClickListener(this);
        accountInput = (EditText) rootView.findViewWithTag("azplg_azuc_login_ed_name");
        // Any change to the account text wipes the password and hides its clear button. Code that
        // fills both fields must therefore set the account first, as onPageResume and the history
        // item click do.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordInput.setText("");
                clearPwdButton.setVisibility(View.GONE);
            }
        });
        accountInput.setOnFocusChangeListener(this);
        progressBar = (ProgressBar) rootView.findViewWithTag("azplg_azuc_login_progressbar_login");
        progressBar.setIndeterminateDrawable(getDrawable(R.drawable.login_progressbar));
        // Inflated apart from the root layout because it becomes the content of the history
        // PopupWindow.
        historyListView = (ListView) inflate(R.layout.history_account_popupwindow);
        passwordInput = (EditText) rootView.findViewWithTag("azplg_azuc_login_ed_pwd");
        passwordInput.addTextChangedListener(textWatcher);
        loginButton = (Button) rootView.findViewWithTag("azplg_azuc_login_btn_login");
        ViewStyles.applyBlueButton(loginButton, this);
        ViewStyles.applyWhiteButtonText(loginButton);
        loginButton.setOnClickListener(this);
        registerButton = (Button) rootView.findViewWithTag("azplg_azuc_login_btn_quick_register");
        registerButton.setOnClickListener(this);
        ViewStyles.applyGreenButton(registerButton, this);
        ViewStyles.applyWhiteButtonText(registerButton);
        qqLoginButton = (ImageView) rootView.findViewWithTag("azplg_azuc_login_iv_qq_login");
        qqLoginButton.setOnClickListener(this);
        qqLoginButton.setImageDrawable(getDrawable(R.drawable.bg_qq_login));
        weiboLoginButton = (ImageView) rootView.findViewWithTag("azplg_azuc_login_iv_weibo_login");
        weiboLoginButton.setOnClickListener(this);
        weiboLoginButton.setImageDrawable(getDrawable(R.drawable.bg_weibo_login));
        return scrollView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The root is detached and re-added with the new size: a fixed 200 dp height in landscape,
        // full height otherwise. An open popup is dismissed and nulled so that the next open
        // builds it at the current width.
        scrollView.removeView(rootView);
        if (null != historyPopup) {
            historyPopup.dismiss();
            accountLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
            accountArrow.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            historyPopup = null;
        }
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.addView(rootView, RelativeLayout.LayoutParams.MATCH_PARENT, SystemInfo.dipToPx(getActivity(), 200.0F));
        } else {
            scrollView.addView(rootView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onPagePause() {
        // Saved here so onPageResume can restore exactly what was typed before the pause.
        savedPassword = passwordInput.getText().toString().trim();
        savedAccount = accountInput.getText().toString().trim();
        super.onPagePause();
    }

    // Returns a random 8-character slice of the given string, or "" if it is too short
    private String getPrefixedKey(String accounts) {
        if (null != accounts && accounts.length() > 7) {
            final int a = new Random().nextInt(accounts.length() - 7);
            return accounts.substring(a, a + 8);
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getVerticalMargin() {
        int xOff = accountLayout.getWidth() + 2;
        int yOff = -2;
        if (null == historyPopup) {
            historyPopup = new PopupWindow(historyListView, xOff, yOff, true);
        }
        historyPopup.setBackgroundDrawable(new BitmapDrawable());
        historyPopup.setOutsideTouchable(true);
        historyPopup.setFocusable(true);
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                accountLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
                accountArrow.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
                accountInput.setFocusable(true);
                accountInput.setFocusableInTouchMode(true);
            }
        });
        accountLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_input_name));
        // The -1 x offset shifts the dropdown one pixel left, relative to the account row.
        historyPopup.showAsDropDown(accountLayout, -1, 0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    // The listener removes itself on the first layout change, and it dismisses the
                    // popup only when the root view's bottom grew.
                    getRootView().removeOnLayoutChangeListener(this);
                    if (oldBottom < bottom) {
                        historyPopup.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected boolean isBackIntercepted() {
        // Back is always consumed: the host is told the login was cancelled, with result -1, and
        // the page finishes.
        notifySdkCallback(7, ResultJson.buildResultJson(null,
                -1,
                "取消登录",
                getApplicationContext()));
        finishPage();
        return true;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Input saved at pause wins. The clear button follows whether the restored password is
        // empty.
        if (!TextUtils.isEmpty(savedAccount)) {
            accountInput.setText(savedAccount);
            passwordInput.setText(savedPassword);
            if (TextUtils.isEmpty(savedPassword)) {
                clearPwdButton.setVisibility(View.GONE);
            } else {
                clearPwdButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Otherwise the first history account fills the account field and a random 8-character
            // slice of its ticket fills the password field. That is empty when the ticket is
            // shorter than 8, so the field is left unchanged.
            if (null != accounts && accounts.size() > 0) {
                final UserAccount account = accounts.get(0);
                accountInput.setText(account.getAccount());
                if (!TextUtils.isEmpty(account.getTicket())) {
                    String accountString = getPrefixedKey(account.getTicket());
                    passwordInput.setText(accountString);
                }
            }
            // With fewer than two accounts there is nothing to choose from, so the dropdown arrow
            // is hidden.
            if (accounts == null || accounts.size() < 2) {
                accountArrow.setVisibility(View.GONE);
            }
            // On a first login with no history, the first AccountStore account is offered instead,
            // and its password field is set only when its ticket yields a non-empty slice.
            if ((accounts == null || accounts.size() == 0) && SdkPreferences.getInstance(getActivity()).isFirstLogin()) {
                List<UserAccount> cacheAccounts = AccountStore.getInstance(getApplicationContext()).getAccounts();
                if (cacheAccounts == null || cacheAccounts.size() == 0) {
                } else {
                    UserAccount account = cacheAccounts.get(0);
                    if (!TextUtils.isEmpty(account.getAccount())) {
                        accountInput.setText(account.getAccount());
                    }
                    String password = getPrefixedKey(account.getTicket());
                    if (!TextUtils.isEmpty(password)) {
                        passwordInput.setText(password);
                    }
                }
            }
            if (null != accounts && accounts.size() > 0) {
                // The adapter shares the accounts list itself, so deletions in the popup change
                // this list and the click indices stay aligned. The list view keeps any adapter
                // set on an earlier resume when this branch is skipped.
                historyAdapter = new HistoryAdapter(accounts);
                historyListView.setAdapter(historyAdapter);
                historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The account is set before the password because the account watcher
                        // clears the password on every change.
                        accountInput.setText(accounts.get(i).getAccount());
                        String prefixedKey = accounts.get(i).getTicket();
                        historyPopup.dismiss();
                        if (!TextUtils.isEmpty(prefixedKey)) {
                            prefixedKey = getPrefixedKey(prefixedKey);
                            passwordInput.setText(prefixedKey);
                            clearPwdButton.setVisibility(View.VISIBLE);
                        } else {
                            clearPwdButton.setVisibility(View.GONE);
                        }
                        accountArrow.setImageDrawable(getDrawable(R.drawable.anzhi_down_arrow));
                    }
                });
            }
            // Rechecks the clear button 50 ms later, after the text set above has been applied.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                        clearPwdButton.setVisibility(View.GONE);
                    } else {
                        clearPwdButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 50l);
        }

    }

    @Override
    public void onHandleMessage(Message msg) {
        // Message 1 carries the failure text. It restores the form, shows the error and, from the
        // fifth failure on, replaces this page with the failure page.
        if (msg.what == 1) {
            final String errorMessage = (String) msg.obj;
            loginNowLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            errorInfoText.setVisibility(View.VISIBLE);
            errorInfoText.setText(errorMessage);
            errorCount++;
            if (errorCount >= 5) {
                startPage(LoginOrRegisterFailPage.class, null);
                finishPage();
            }
            // Focuses the password field with the cursor after its last character so it can be
            // retyped straight away.
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            passwordInput.setSelection(passwordInput.getText().toString().length());
        } else if (msg.what == 4) {
            // Message 4 carries the account name, shown after a fixed label prefix.
            hideAllCloseButtons();
            loginLayout.setVisibility(View.GONE);
            loginNowLayout.setVisibility(View.VISIBLE);
            final String accountsName = (String) msg.obj;
            accountText.setText("安智账号：" + accountsName);
            accountText.setVisibility(View.VISIBLE);
            cutAccountText.setVisibility(View.VISIBLE);
        } else if (msg.what == 5) {
            // Message 5 restores the form after cut-account and focuses the password field.
            cutAccountText.setVisibility(View.INVISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            loginNowLayout.setVisibility(View.GONE);
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    private void login(String account, String password) {
        // Usually runs on the timer thread. When cut-account or destroy cleared the flag, it only
        // re-enables the button.
        if (!loginInProgress) {
            setLoginClickableOnUi();
            return;
        }
        // Any earlier request is cancelled before a new one replaces it.
        if (null != loginRequest) {
            loginRequest.cancel();
            setLoginClickableOnUi();
        }
        loginRequest = new LoginRequest(getMainActivityProxy(), account, password, fromType);
        // execute blocks until the request finishes and returns its result code; the button is
        // re-enabled through a post whatever the outcome.
        int loginResult = loginRequest.execute();
        setLoginClickableOnUi();
        // A request cancelled by onPageDestory during execute returns without posting any result.
        if (loginRequest.isCancelled()) {
            return;
        }
        // A result of 200 counts as success: NoticeManager gets the returned user and the
        // request's code and message. The follow-up is posted so that it runs on the UI thread.
        if (loginResult == 200) {
            NoticeManager.start((UserAccount) loginRequest.getData(),
                    this,
                    getMainActivityProxy(),
                    loginRequest.getCode(),
                    loginRequest.getMessage(), true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    // A login that came from a gift push opens the gift detail with the original
                    // GiftbagInfo; any other origin just closes the page.
                    if (intent != null && "PUSH_GIFT".equals(intent.getStringExtra("FROM_TAG"))) {
                        GiftbagInfo parcelableExtra = intent.getParcelableExtra("GIFTINFO");
                        Intent in = new Intent();
                        in.putExtra("GIFTINFO", parcelableExtra);
                        in.putExtra("FROM_TAG", 3);
                        in.putExtra("IS_FROM_VIP", false);
                        startPage(GiftDetailPage.class, in, true);
                    } else {
                        finishPage();
                    }
                }
            }, 0L);
        } else {
            // On failure the error text drives message 1, the host callback gets the raw result
            // code, and a toast shows the message or a generic fallback when it is empty.
            if (!loginRequest.isCancelled()) {
                final String msg = loginRequest.getMessage();
                postMessage(1, msg);
                notifySdkCallback(0, ResultJson.buildResultJson(null,
                        loginResult,
                        "登录失败",
                        getApplicationContext()));
                showToastSafe(TextUtils.isEmpty(msg) ? "登录失败请稍候" : msg);
            }
        }
    }

    private void setLoginClickableOnUi() {
        // Needed because login runs off the UI thread and the button may only be touched on it.
        post(new Runnable() {
            @Override
            public void run() {
                loginButton.setClickable(true);
            }
        });
    }

    @Override
    public void onPageDestory() {
        // Stops every path to a late login: the flag, the pending timer and any request in flight.
        loginInProgress = false;
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
        if (null != loginRequest) {
            loginRequest.cancel();
        }
    }

    @Override
    public void onPageNewIntent(Intent intent) {

    }

    @Override
    public void addFullView(RelativeLayout parent, View child) {
        // The child fills the parent's width and takes only its own height.
        parent.addView(child, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected Drawable getActionBarBackground() {
        return getDrawable(R.drawable.bg);
    }

    @Override
    protected void onTextChangedAt(int id, CharSequence text) {
        // Called with the id of an edited field. Editing either field hides the last error, and
        // the clear button follows whether the password is empty.
        if (id == accountInput.getId() || id == passwordInput.getId()) {
            errorInfoText.setVisibility(View.GONE);
        }
        if (id == passwordInput.getId()) {
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                clearPwdButton.setVisibility(View.GONE);
            } else {
                clearPwdButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLaunchMode() {
        return 1;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public int getBottomPadding() {
        return 0;
    }

    @Override
    public boolean isCloseButtonVisible() {
        return false;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; the field that gains it is passed to setEditText.
        if (hasFocus) {
            if (accountInput == v) {
                setEditText(accountInput);
            }

            if (passwordInput == v) {
                setEditText(passwordInput);
            }
        }
    }

    /**
     * Rows for the history popup, bound to the page's own accounts list, so a removal here also
     * shrinks the page's list.
     */
    final class HistoryAdapter extends BaseAdapter {
        private List<UserAccount> accounts;

        public HistoryAdapter(List<UserAccount> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        public UserAccount getAccount(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row gets its views cached in a ViewHolder tag; a recycled row reuses that
            // holder.
            if (null == convertView) {
                convertView = inflate(R.layout.account_history_item);
                convertView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_no_end));
                viewHolder = new ViewHolder();
                viewHolder.accountNameView = (TextView) convertView
                        .findViewWithTag("azplg_account_history_item_tv_user_account");
                viewHolder.accountNameView.setTextColor(0xffa6a6a6);
                viewHolder.deleteView = (ImageView) convertView
                        .findViewWithTag("azplg_account_history_item_iv_account_delete");
                viewHolder.deleteView.setImageDrawable(getDrawable(R.drawable.bg_close_list));
                convertView.setTag(viewHolder);
            } else if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The last row gets the end background, every other row (a recycled one too) the
            // no-end background.
            if (accounts.size() - 1 == position) {
                convertView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_end));
            } else {
                convertView.setBackgroundDrawable(getDrawable(R.drawable.bg_input_normal_no_end));
            }
            // The row shows getDisplayAccount, while deletion and matching use getAccount.
            viewHolder.accountNameView.setText(accounts.get(position).getDisplayAccount());
            // The listener keeps the position it was bound with. It removes that entry from the
            // shared list and closes the popup once fewer than two remain. If the removed account
            // was the one typed in, it fills the fields from the new first entry. For example,
            // deleting the typed first of three accounts leaves two, keeps the popup, and shows
            // the former second account.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String accountName = accounts.remove(position).getAccount();
                    String accountInputText = accountInput.getText().toString();
                    if (accounts.size() < 2) {
                        accountArrow.setVisibility(View.GONE);
                        historyPopup.dismiss();
                    }
                    if (accountName.equals(accountInputText)) {
                        if ((accounts.get(0) != null)) {
                            final String defaultName = accounts.get(0).getAccount();
                            String password = getPrefixedKey(accounts.get(0).getTicket());
                            // The account field is replaced only when the new first entry's ticket
                            // yields a non-empty slice; the password is then set after it, because
                            // of the account watcher.
                            if (!TextUtils.isEmpty(password)) {
                                accountInput.setText(defaultName);
                                if (!TextUtils.isEmpty(password)) {
                                    passwordInput.setText(password);
                                }
                            }
                        } else {
                            accountInput.setText("");
                            passwordInput.setText("");
                        }
                    }
                    historyAdapter.notifyDataSetChanged();
                    // The removal from AccountStore and the user database runs on a background
                    // task so the click handler does not block on storage.
                    TaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            AccountStore.getInstance(getApplicationContext()).removeAccount(accountName);
                            UserDao.getInstance(getActivity()).deleteUser(accountName);
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches a row's name and delete views so rebinding avoids repeated tag lookups.
         */
        final class ViewHolder {
            TextView accountNameView;
            ImageView deleteView;

            private ViewHolder() {
            }
        }
    }

}
