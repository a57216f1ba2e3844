/*
 * Executes a change-password request and acts on its status. On 200 it re-enables save, shows the
 * message, blanks the stored password in the user row, logs out and opens the login page. Any
 * other status except -1 only re-enables the button and shows the message.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.activity.ChangeLoginPwdPage;
import com.priravan.usercenter.sdk.activity.LoginPage;

public final class ChangePwdResultRunnable implements Runnable {

	private final ChangePasswordRequest result;
	final ChangeLoginPwdPage page;

	public ChangePwdResultRunnable(ChangeLoginPwdPage page, ChangePasswordRequest result) {
		this.page = page;
		this.result = result;
	}

	@Override
	public final void run() {
		int status = result.execute();
		// Status -1 leaves the save button unclickable and shows nothing.
		if (status == 200) {
			ChangeLoginPwdPage.getSaveButton(page).setClickable(true);
            page.showToastSafe(result.getMessage(), Toast.LENGTH_SHORT);
            UserDao userDao = UserDao.getInstance(page.getActivity());
            UserInfo userInfo = PrefsStore.getInstance(page.getApplicationContext()).getUserInfo();
            // The user row is matched on the escaped login name taken from the stored user info.
            String where = "name=" + DatabaseUtils.sqlEscapeString(String.valueOf(userInfo.loginName));
            // The stored password is cleared so the user has to log in again
            userInfo.password = "";
            userDao.update(userInfo, where);
            // Logout runs after the database update, so the row already holds the empty password
            // by then.
            page.getProxy().logoutAndCallback(true, true);
            page.startPage(LoginPage.class, true);
        } else if (status != -1){
        	ChangeLoginPwdPage.getSaveButton(page).setClickable(true);
            page.showToastSafe(result.getMessage(), Toast.LENGTH_SHORT);
        }
	}
}
