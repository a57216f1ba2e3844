package unnamed;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.activity.IdentityVerificationPage;

/**
 * Sends the real name and identity code of IdentityVerificationPage (realNameAuth). On 200 the
 * user is stored as verified and the page closes; otherwise the server's message is shown.
 */
public final class IdentityVerificationTask implements Runnable {

    private final IdentityVerificationPage page;

    public IdentityVerificationTask(IdentityVerificationPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        String realName = IdentityVerificationPage.getRealNameInput(page).getText().toString().trim();
        String cerNum = IdentityVerificationPage.getIdentityCodeInput(page).getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            page.showToastSafe("请输入真实姓名");
            return;
        }
        // Identity codes have 15 or 18 characters.
        if (cerNum.length() != 15 && cerNum.length() != 18) {
            page.showToastSafe("请输入正确的身份证号");
            return;
        }
        RealNameAuthRequest request = new RealNameAuthRequest(page.getMainActivityProxy(), realName, cerNum);
        int code = request.execute();
        if (code == 200) {
            SdkPreferences.getInstance(page.getApplicationContext()).setRealNameAuthed();
            page.showToastSafe(request.getMessage());
            page.finishPage();
        } else if (code != -1) {
            page.showToastSafe(request.getMessage());
        }
    }
}
