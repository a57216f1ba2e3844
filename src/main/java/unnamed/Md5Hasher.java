/*
 * Computes the MD5 of a file's contents as lowercase hex text. hashFile opens the stream, and
 * digestToHex formats what computeDigest returns, with null for any failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Hasher {

	private static byte[] computeDigest(InputStream inputStream) {
		byte[] digestBytes = null;
		java.io.InputStream inputStream2;
		MessageDigest messageDigest;
		byte[] buffer;
		int readCount;
		try {
			inputStream2 = inputStream;
			messageDigest = MessageDigest.getInstance("MD5");
			buffer = new byte[1024];
			while (true) {
				readCount = inputStream2.read(buffer);
				// read returns -1 at end of stream, which ends the loop.
				if (readCount <= 0) {
					break;
				}
				messageDigest.update(buffer, 0, readCount);
			}
			digestBytes = messageDigest.digest();
		} catch (Exception ex) {
			Logger.logError(ex);
		} finally {
			// Closes the caller's stream even when hashing fails.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.logError(e);
				}
			}
		}
		return digestBytes;
	}

	private static String digestToHex(InputStream inputStream) {
		String str = null;
		byte[] digestBytes = computeDigest(inputStream);
		if (digestBytes != null) {
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < digestBytes.length; i++) {
				// Masking with 255 drops sign extension, so byte -1 yields "ff", not "ffffffff".
				String str2 = Integer.toHexString(digestBytes[i] & 255);
				// Pads single digits, so 0x0a becomes "0a" and output stays 32 characters.
				if (str2.length() == 1) {
					sBuffer.append('0').append(str2);
				} else {
					sBuffer.append(str2);
				}
			}
			str = sBuffer.toString();
		}
		return str;
	}

	public static String hashFile(File file) {
		String str = null;
		try {
			str = digestToHex(new FileInputStream(file));
		} catch (Exception e) {}
		return str;
	}

}
