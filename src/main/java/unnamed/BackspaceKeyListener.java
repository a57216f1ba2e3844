/*
 * Key listener for the feedback page's contact input. When a saved contact is shown, one backspace
 * clears the phone field, marks the contact as not saved and consumes the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.priravan.usercenter.sdk.activity.OnlineFeedbackPage;

public final class BackspaceKeyListener implements View.OnKeyListener {
    final OnlineFeedbackPage page;

    public BackspaceKeyListener(OnlineFeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        boolean flag = true;
        // 67 is KEYCODE_DEL: clear the saved contact in one step
        if (i != 67 || !OnlineFeedbackPage.isHasSavedContact(page)) {
            // Returning false leaves the key to the input's normal handling, such as deleting one
            // character.
            flag = false;
        } else {
            OnlineFeedbackPage.getPhoneInput(page).setText("");
            OnlineFeedbackPage.setHasSavedContact(page, false);
        }
        return flag;
    }
}
