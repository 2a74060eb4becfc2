package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.ErrorCode;
import cn.syvovio.chcare.core.webapi.async.TaskExecutor;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpConnectionFactory;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;
import cn.syvovio.chcare.core.webapi.util.MultipartUploader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Base of the web API clients. Every reply is JSON {"State":int,"Data":...}. Calls other than the
 * diary ones are POST {baseUrl}{Service}/{method} with the arguments as a JSON array (uploads:
 * multipart, part "Data" = that array, part "file" = the bytes).
 */
public abstract class WebApiBase {

	/**
	 * The server's absolute base URL, ending with "/"; CHApplication sets it at start from the
	 * string resource server_base_url.
	 */
	public static String baseUrl;

	/**
	 * The one date format of client and server.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	protected Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	protected ExecutorService executor = TaskExecutor.getExecutor();

	/**
	 * The reply type of calls whose Data the callers do not read (State only).
	 */
	protected static final Type STATE = new TypeToken<ResponseBean<Object>>() {
	}.getType();

	/**
	 * A server-relative path (e.g. "photo?pid=12") made absolute; absolute URLs and null stay.
	 */
	public static String resolveUrl(String path) {
		if (path == null || path.length() == 0 || path.contains("://")) {
			return path;
		}
		return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
	}

	protected String httpGet(String url) throws HttpRequestException {
		return request(url, "GET", null);
	}

	protected String httpPost(String url, String jsonBody) throws HttpRequestException {
		return request(url, "POST", jsonBody);
	}

	/**
	 * POSTs body to url and reads the reply untyped.
	 */
	protected ResponseBean<?> requestBean(String url, String body) throws HttpRequestException {
		return parseBean(httpPost(url, body));
	}

	protected ResponseBean<?> parseBean(String json) throws HttpRequestException {
		return parseBean(json, ResponseBean.class);
	}

	protected <T> ResponseBean<T> parseBean(String json, Type type) throws HttpRequestException {
		try {
			ResponseBean<T> bean = gson.fromJson(json, type);
			if (bean == null) {
				throw new HttpRequestException("Empty Response", ErrorCode.CHCAREWEBAPI_RESPONSE_ERROR);
			}
			return bean;
		} catch (JsonParseException e) {
			throw new HttpRequestException("Bad Response: " + e.getMessage(), ErrorCode.CHCAREWEBAPI_RESPONSE_ERROR);
		}
	}

	/**
	 * POST {baseUrl}{method} with args as a JSON array; the reply is read as type.
	 */
	protected <T> ResponseBean<T> post(String method, Type type, Object... args) throws HttpRequestException {
		return parseBean(httpPost(baseUrl + method, gson.toJson(args)), type);
	}

	/**
	 * Multipart POST {baseUrl}{method}: part "Data" = args as a JSON array, part "file" = the bytes.
	 */
	protected <T> ResponseBean<T> upload(String method, Type type, String fileName, InputStream in, Object... args)
			throws HttpRequestException {
		MultipartUploader uploader = new MultipartUploader(baseUrl + method, "utf-8");
		uploader.addField("Data", gson.toJson(args));
		uploader.addFile(fileName, in);
		List<String> lines = uploader.execute();
		if (lines.isEmpty()) {
			throw new HttpRequestException("Http Response Stream Is Null!", ErrorCode.CHCAREWEBAPI_RESPONSE_ERROR);
		}
		return parseBean(lines.get(0), type);
	}

	/** upload() with the bytes and name of a file. */
	protected <T> ResponseBean<T> upload(String method, Type type, File file, Object... args)
			throws HttpRequestException {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			return upload(method, type, file.getName(), in, args);
		} catch (FileNotFoundException e) {
			throw new HttpRequestException("File Not Exits![" + file.getAbsolutePath(), ErrorCode.CHCAREWEBAPI_TRANSFORM_DATA_ERROR);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String request(String url, String method, String body) throws HttpRequestException {
		HttpURLConnection con = null;
		try {
			con = HttpConnectionFactory.getInstance().openConnection(new URL(url));
			con.setRequestMethod(method);
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				con.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = con.getOutputStream();
				out.write(bytes);
				out.close();
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpRequestException("Http Status " + con.getResponseCode() + " [" + url + "]",
						ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpRequestException("Request Failed: " + e.getMessage() + " [" + url + "]",
					ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
