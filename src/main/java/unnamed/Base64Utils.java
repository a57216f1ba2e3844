package unnamed;

import android.util.Base64;

/** Base64 text of bytes and back, without line breaks (RsaUtils' keys and signatures). */
public final class Base64Utils {

    private Base64Utils() {
    }

    /** Null for null (RsaUtils hands over null when its key does not load). */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
