package cn.syvovio.chcare.core.webapi.util;

import cn.syvovio.chcare.core.webapi.async.ErrorCode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * POSTs a multipart/form-data request: text fields, then file parts named "file". addFile reads
 * the stream at once, so the caller may close it right after.
 */
public class MultipartUploader {

	private static final String BOUNDARY = "----ChCareBoundary7e3c1f";

	private final String url;
	private final String charset;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	public MultipartUploader(String url, String charset) {
		this.url = url;
		this.charset = charset;
	}

	public void addField(String name, String value) throws HttpRequestException {
		write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n" + value + "\r\n");
	}

	public void addFile(String fileName, InputStream in) throws HttpRequestException {
		write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
		} catch (IOException e) {
			throw new HttpRequestException("Read File Failed: " + e.getMessage(), ErrorCode.CHCAREWEBAPI_TRANSFORM_DATA_ERROR);
		}
		write("\r\n");
	}

	/**
	 * Sends the request and returns the reply's lines.
	 */
	public List<String> execute() throws HttpRequestException {
		write("--" + BOUNDARY + "--\r\n");
		HttpURLConnection con = null;
		try {
			con = HttpConnectionFactory.getInstance().openConnection(new URL(url));
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			con.setFixedLengthStreamingMode(body.size());
			OutputStream out = con.getOutputStream();
			body.writeTo(out);
			out.close();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpRequestException("Http Status " + con.getResponseCode() + " [" + url + "]", ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
			}
			List<String> lines = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
			return lines;
		} catch (IOException e) {
			throw new HttpRequestException("Request Failed: " + e.getMessage() + " [" + url + "]", ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private void write(String text) throws HttpRequestException {
		try {
			body.write(text.getBytes(charset));
		} catch (IOException e) {
			throw new HttpRequestException(e.getMessage(), ErrorCode.CHCAREWEBAPI_TRANSFORM_DATA_ERROR);
		}
	}
}
