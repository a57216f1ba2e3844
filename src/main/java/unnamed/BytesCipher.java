package unnamed;

import android.util.Base64;

/**
 * A symmetric cipher over bytes (DesCipher gives the algorithm) with the text form the server
 * protocol uses: the key and the text are taken in the given charset, and the cipher bytes
 * travel as Base64 without line breaks.
 */
public abstract class BytesCipher {

    public abstract byte[] encrypt(byte[] key, byte[] data);

    public abstract byte[] decrypt(byte[] key, byte[] data);

    /** Returns the Base64 text of the encrypted text, or null when it cannot be encrypted. */
    public String encryptString(String key, String text, String charset) throws Exception {
        if (key == null || text == null) {
            return null;
        }
        byte[] result = encrypt(key.getBytes(charset), text.getBytes(charset));
        return result == null ? null : Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /** Returns the text that encryptString turned into the given Base64 text, or null. */
    public String decryptString(String key, String text, String charset) throws Exception {
        if (key == null || text == null) {
            return null;
        }
        byte[] result = decrypt(key.getBytes(charset), Base64.decode(text, Base64.NO_WRAP));
        return result == null ? null : new String(result, charset);
    }
}
