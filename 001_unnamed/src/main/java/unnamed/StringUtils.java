package unnamed;

import android.text.TextUtils;

public final class StringUtils
{
    /**
     * The literal "null" counts as empty. Whitespace is trimmed only when checkNull is true, so "
     * " is empty only in that case.
     */
    public static boolean isEmptyOrNull(CharSequence seq, boolean checkNull)
    {
        if (checkNull && seq != null)
        {
            seq = String.valueOf(seq).trim();
        }
        return TextUtils.isEmpty(seq) || "null".equals(seq);
    }
}
