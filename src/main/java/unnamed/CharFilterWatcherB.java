/*
 * Keeps the password field from RegisterPage.getNamePasswordEdit in shape after each edit. It
 * picks the field's typeface from the name-password hidden flag, removes the characters that
 * BbsUrlChecker.isValidChar rejects, and moves the cursor to the end. Only afterTextChanged acts.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.priravan.usercenter.sdk.activity.RegisterPage;

/**
 * 密码输入监听
 */
public final class CharFilterWatcherB implements TextWatcher {

	final RegisterPage page;

	public CharFilterWatcherB(RegisterPage page) {
		this.page = page;
	}

	public final void afterTextChanged(Editable editable) {
		// Empty text always gets MONOSPACE. Non-empty or null text gets DEFAULT only while the
		// password is shown.
		if ((editable == null) || (editable.length() != 0)) {
			if (!(RegisterPage.isNamePasswordHidden(this.page)))
				RegisterPage.getNamePasswordEdit(this.page).setTypeface(
						Typeface.DEFAULT);
			else {
				RegisterPage.getNamePasswordEdit(this.page).setTypeface(
						Typeface.MONOSPACE);
			}
		} else {
			RegisterPage.getNamePasswordEdit(this.page).setTypeface(
					Typeface.MONOSPACE);
		}
		if ((editable != null) && (editable.length() > 0)) {
			String text = editable.toString();
			StringBuffer buffer = new StringBuffer();
			char[] chars = text.toCharArray();
			if (chars != null) {
				int length = chars.length;
				int j = 0;
				while (j < length) {
					char c = chars[j];
					if (BbsUrlChecker.isValidChar(c))
						buffer.append(c);
					j += 1;
				}
			}
			String filtered = buffer.toString();
			// Example: with five characters of which two fail the check, filtered has length 3,
			// not 5, and replaces the text. If none pass, the field is emptied.
			if ((filtered == null) || (filtered.length() == 0))
				RegisterPage.getNamePasswordEdit(this.page).setText("");
			if ((filtered != null) && (filtered.length() > 0)
					&& (filtered.length() != editable.length()))
				RegisterPage.getNamePasswordEdit(this.page).setText(filtered);
		}
		// Setting the text can move the cursor, so the cursor is placed after the last character.
		String current = RegisterPage.getNamePasswordEdit(this.page).getText()
				.toString();
		if (!TextUtils.isEmpty(current))
			RegisterPage.getNamePasswordEdit(this.page).setSelection(
					current.length());
	}

	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s,
			int start, int before, int count) {
	}
}
