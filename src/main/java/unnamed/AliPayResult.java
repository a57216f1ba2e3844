package unnamed;

import android.text.TextUtils;

/**
 * The result string the Alipay plug-in hands back, of the form
 * {@code resultStatus={9000};memo={...};result={...}}: 9000 paid, 8000 unknown, 6001 cancelled,
 * 4000 failed. The string is read when the object is made; parse() reads it again.
 */
public class AliPayResult {

    private final String raw;
    private String resultStatus;
    private String memo;

    public AliPayResult(String raw) {
        this.raw = raw;
        parse();
    }

    public void parse() {
        resultStatus = valueOf(raw, "resultStatus");
        memo = valueOf(raw, "memo");
    }

    /** The text between the braces of {@code key={value}}; a value may itself hold ';' or braces. */
    private static String valueOf(String raw, String key) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf("}");
        }
        return end >= start ? raw.substring(start, end) : raw.substring(start);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
