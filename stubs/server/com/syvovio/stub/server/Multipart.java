// Stand-in for the app's backend: multipart/form-data parsing for its uploads.
package com.syvovio.stub.server;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A parsed multipart/form-data body: text fields and file parts, in order. */
final class Multipart {

	static final class Part {
		String name;
		String fileName;
		byte[] data;
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	final List<Part> parts = new ArrayList<Part>();

	static Multipart parse(byte[] body, String contentType) throws UnsupportedEncodingException {
		Multipart m = new Multipart();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) {
			return m;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipEol(body, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int dataStart = headerEnd + 4;
			if (headerEnd < 0) {
				headerEnd = indexOf(body, "\n\n".getBytes("ISO-8859-1"), start);
				dataStart = headerEnd + 2;
			}
			if (headerEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, dataStart);
			if (next < 0) {
				break;
			}
			int dataEnd = next;
			if (dataEnd > dataStart && body[dataEnd - 1] == '\n') {
				dataEnd--;
			}
			if (dataEnd > dataStart && body[dataEnd - 1] == '\r') {
				dataEnd--;
			}
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			Part part = new Part();
			Matcher nm = NAME.matcher(headers);
			part.name = nm.find() ? nm.group(1) : null;
			Matcher fm = FILE_NAME.matcher(headers);
			part.fileName = fm.find() ? fm.group(1) : null;
			part.data = Arrays.copyOfRange(body, dataStart, dataEnd);
			m.parts.add(part);
			pos = next;
		}
		return m;
	}

	/** The text of the first field (a part without a file name) so named. */
	String field(String name) throws UnsupportedEncodingException {
		for (Part p : parts) {
			if (name.equals(p.name) && p.fileName == null) {
				return new String(p.data, "UTF-8");
			}
		}
		return null;
	}

	List<Part> files() {
		List<Part> files = new ArrayList<Part>();
		for (Part p : parts) {
			if (p.fileName != null) {
				files.add(p);
			}
		}
		return files;
	}

	private static int skipEol(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (b[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
