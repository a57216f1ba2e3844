/*
 * Text watcher for the name password field on the registration form. After each edit it sets that
 * field's typeface from the field's hidden flag. It removes characters that
 * BbsUrlChecker.isValidChar rejects, writes the filtered text back into the same field, and moves
 * the cursor to the end.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.priravan.usercenter.sdk.activity.RegisterPage;

public final class RegisterInputFilterAlt implements TextWatcher {

	final RegisterPage page;

	public RegisterInputFilterAlt(RegisterPage page) {
		this.page = page;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text, or a hidden password, gets MONOSPACE; visible non-empty text gets DEFAULT.
		if (s != null && s.length() == 0)
		{
			RegisterPage.getNamePassword(page).setTypeface(Typeface.MONOSPACE);
		} 
		else 
		{
			if (RegisterPage.isNamePasswordHidden(page))
			{
				RegisterPage.getNamePassword(page).setTypeface(Typeface.MONOSPACE);
			}
			else
			{
				RegisterPage.getNamePassword(page).setTypeface(Typeface.DEFAULT);
			}
		}

		// 过滤不允许的字符
		if (s != null && s.length() > 0)
		{
			String orgField = s.toString();
			StringBuffer buff = new StringBuffer();
			for (char c : orgField.toCharArray())
			{
				if (BbsUrlChecker.isValidChar(c) )
				{
					buff.append(c);
				}
			}
			String newStr = buff.toString();
			// When every character is rejected, the field is emptied.
			if (newStr == null || newStr.length() == 0)
			{
				RegisterPage.getNamePassword(page).setText("");
			}
			// Rewrites only when some characters were dropped; for example, four characters with
			// one rejected become three. If this watcher is attached to that field, setText calls
			// afterTextChanged again, and this length check then finds nothing removed and stops.
			if (newStr != null && newStr.length() > 0 && newStr.length() != s.length())
			{
				RegisterPage.getNamePassword(page).setText(newStr);
			}
		}

		String putStr = RegisterPage.getNamePassword(page).getText().toString();
		if (!TextUtils.isEmpty(putStr)) 
		{
			// Moves the cursor to the end after any rewrite so typing continues after the text.
			RegisterPage.getNamePassword(page).setSelection(putStr.length());
		}

	}

}
