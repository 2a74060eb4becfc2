/*
 * Runs uploadUserPhoto for uploadUserPhotoAsync. It keeps the caller's InputStream and file name,
 * and execute() passes them to the blocking call. It then reports the response or the
 * HttpRequestException to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.io.InputStream;
import java.util.concurrent.Callable;

class UploadUserPhotoCall implements Callable {
	final AccountApi api;
	/**
	 * This class neither reads nor closes the stream. It is handed to uploadUserPhoto only when
	 * the task runs, so the stream has to stay open until then.
	 */
	final InputStream stream;
	final String fileName;
	final BaseSync callback;

	UploadUserPhotoCall(AccountApi api, InputStream is, String photoName, BaseSync callback) {
		this.api = api;
		this.stream = is;
		this.fileName = photoName;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.uploadUserPhoto(stream, fileName);
			callback.onResponse(ret, ResponseParser.WebApi_Account_uploadUserPhoto_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_uploadUserPhoto_Service);
		}
		return ret;
	}
}
