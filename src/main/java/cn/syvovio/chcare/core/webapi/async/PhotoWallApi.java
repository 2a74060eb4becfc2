package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Photo wall service: POST {baseUrl}PhotoWall/{method}, arguments as a JSON array in declared
 * order; the forms with a callback run on the executor.
 */
public class PhotoWallApi extends WebApiBase implements ApiMarker {

	public ResponseBean<?> getPhotoList(int fid) throws HttpRequestException {
		// callers: a family's photos (familyId); Data [PhotoView], Url server-relative
		return post("PhotoWall/getPhotoList", new TypeToken<ResponseBean<List<PhotoView>>>() {
		}.getType(), fid);
	}

	public ResponseBean<?> deletePhoto(int photoId) throws HttpRequestException {
		// callers: delete a photo (photoId); State
		return post("PhotoWall/deletePhoto", STATE, photoId);
	}

	public ResponseBean<?> uploadPhoto(int fid, String description, File file) throws HttpRequestException {
		// callers: add a photo to a family's wall (multipart: Data [familyId, description], file); Data PhotoView; State -6 wall full
		return upload("PhotoWall/uploadPhoto", new TypeToken<ResponseBean<PhotoView>>() {
		}.getType(), file, fid, description);
	}

	public <T> Future<ResponseBean<?>> getPhotoList(final int fid, BaseSync<T> call) {
		call.setParams(fid);
		return submit(ResponseParser.WebApi_PhotoWall_getPhotoList_Service, call, new Callable<ResponseBean<?>>() {
			@Override
			public ResponseBean<?> call() throws HttpRequestException {
				return getPhotoList(fid);
			}
		});
	}

	public <T> Future<ResponseBean<?>> deletePhoto(final int photoId, BaseSync<T> call) {
		call.setParams(photoId);
		return submit(ResponseParser.WebApi_PhotoWall_deletePhoto_Service, call, new Callable<ResponseBean<?>>() {
			@Override
			public ResponseBean<?> call() throws HttpRequestException {
				return deletePhoto(photoId);
			}
		});
	}

	public <T> Future<ResponseBean<?>> uploadPhoto(final int fid, final String description, final File file, BaseSync<T> call) {
		call.setParams(fid, description, file);
		return submit(ResponseParser.WebApi_PhotoWall_uploadPhoto_Service, call, new Callable<ResponseBean<?>>() {
			@Override
			public ResponseBean<?> call() throws HttpRequestException {
				return uploadPhoto(fid, description, file);
			}
		});
	}

	private Future<ResponseBean<?>> submit(final ResponseParser parser, final BaseSync<?> call,
			final Callable<ResponseBean<?>> request) {
		return executor.submit(new Callable<ResponseBean<?>>() {
			@Override
			public ResponseBean<?> call() throws Exception {
				ResponseBean<?> res = null;
				try {
					res = request.call();
					call.onResponse(res, parser);
				} catch (HttpRequestException e) {
					call.onError(e, parser);
				}
				return res;
			}
		});
	}
}
