/*
 * Static helpers for emptiness checks, case-insensitive wildcard matching and copying plain text
 * to the clipboard. The emptiness checks build on TextUtils.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class StringUtils
{
    public static boolean isEmptyOrNull(CharSequence seq, boolean checkNull)
    {
        // Only with checkNull is the value trimmed and turned into a String, so " null " counts as
        // empty then. Without it, only a String exactly equal to "null" does.
        if (checkNull && seq != null)
        {
            seq = String.valueOf(seq).trim();
        }
        return TextUtils.isEmpty(seq) || "null".equals(seq);
    }

    public static boolean isEmpty(CharSequence seq) {
        return TextUtils.isEmpty(seq);
    }

    /** Same as isEmptyOrNull. */
    public static boolean isEmpty(CharSequence seq, boolean checkNull) {
        return isEmptyOrNull(seq, checkNull);
    }

    /** Empty, or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Whether the name matches the pattern, where '*' stands for any run of characters. */
    public static boolean matchesWildcard(String name, String pattern) {
        if (name == null || pattern == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        // The -1 limit keeps trailing empty parts, so "a*" becomes quoted "a", then ".*", then
        // quoted "". Quoting makes regex characters in the pattern match literally.
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        // matches() needs the whole name to fit, so "*.txt" accepts "Notes.TXT" but not
        // "notes.txt.bak".
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(name).matches();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
