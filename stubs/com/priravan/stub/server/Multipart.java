package com.priravan.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** multipart/form-data reader of the stand-in user-centre server: part name -> bytes. */
final class Multipart {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private Multipart() {
	}

	static Map<String, byte[]> parse(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.UTF_8);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headStart);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			Matcher m = NAME.matcher(new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8));
			if (m.find()) {
				parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
