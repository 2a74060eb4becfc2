package cn.syvovio.chcare.core.webapi.callback;

import android.os.Handler;
import android.os.Looper;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.CHApplication;
import com.syvovio.util.AppLog;
import com.syvovio.util.db.DatabaseHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Callback of an asynchronous web API call. The task calls onResponse or onError on its worker
 * thread; the response's save hook (named by the ResponseParser constant) stores the reply there,
 * then parseResponse, or handleException for a failed request, runs on the main thread.
 */
public abstract class BaseSync<T> {

	protected boolean forceCallback;

	/**
	 * The arguments of the request, set before it is queued.
	 */
	protected Object[] params;

	public void setParams(Object... params) {
		this.params = params;
	}

	/**
	 * The hook: the reply of the request named by parser (on the main thread).
	 */
	public abstract T parseResponse(ResponseBean<?> response, ResponseParser parser);

	/**
	 * The error hook: by default the response hook gets a bean whose state is the error code
	 * (-100 and below).
	 */
	public void handleException(HttpRequestException exception, ResponseParser parser) {
		ResponseBean<Object> res = new ResponseBean<Object>();
		res.setState(exception.getError().getErrorCode());
		parseResponse(res, parser);
	}

	public final void onResponse(final ResponseBean<?> response, final ResponseParser parser) {
		String hook = parser.getSaveHook();
		if (response != null && hook != null) {
			try {
				getClass().getMethod(hook, ResponseBean.class).invoke(this, response);
			} catch (NoSuchMethodException e) {
				// this callback keeps nothing of this reply
			} catch (InvocationTargetException e) {
				AppLog.error(this, e.getCause());
			} catch (IllegalAccessException e) {
				AppLog.error(this, e);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				parseResponse(response, parser);
			}
		});
	}

	public final void onError(final HttpRequestException exception, final ResponseParser parser) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handleException(exception, parser);
			}
		});
	}

	public DatabaseHelper getDatabase() {
		return CHApplication.getInstance().getDatabaseManager().getHelper();
	}

	/**
	 * Updates the rows matching where with bean, or inserts bean when none matches.
	 */
	public void saveOrUpdate(Object bean, String where) {
		DatabaseHelper db = getDatabase();
		List<?> rows = db.query(bean.getClass(), false, where, null, null, null, null);
		if (rows == null || rows.isEmpty()) {
			db.save(bean);
		} else {
			db.update(bean, where);
		}
	}

	public void deleteByFilter(Class<?> type, String where) {
		getDatabase().delete(type, where);
	}
}
