package com.syvovio.command.task;

import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseObserver;
import com.syvovio.exception.CHNoSuchCommandException;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.util.BackgroundTask;

/**
 * One command run off the UI thread. execute() reads getRequest() and sets a result or an error
 * message; when it returns, the result goes to the callback's onSuccess, the error to onFailure
 * (data = the Integer message resource), on the UI thread. Setting neither reports nothing but
 * onFinish.
 */
public abstract class CommandTask {
	private CommandRequest request;
	private ResponseObserver observer;
	private Object result;
	private Integer error;
	private boolean resultSet;

	/** Creates the task whose class name an R.string.command_* value holds. */
	public static CommandTask create(String className) throws CHNoSuchCommandException {
		try {
			return (CommandTask) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new CHNoSuchCommandException(className);
		}
	}

	protected abstract void execute() throws HttpRequestException;

	public CommandRequest getRequest() {
		return request;
	}

	/** The callback the command was sent with. */
	public Object getResultData() {
		return observer;
	}

	protected void setResult(Object result) {
		this.result = result;
		resultSet = true;
	}

	protected void postError(int messageRes) {
		error = messageRes;
	}

	public void start(CommandRequest request, ResponseObserver observer, final boolean showProgress) {
		this.request = request;
		this.observer = observer;
		new BackgroundTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (showProgress) {
					CommandTask.this.observer.showProgress();
				}
				CommandTask.this.observer.onStart();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					CommandTask.this.execute();
				} catch (HttpRequestException e) {
					AppLog.error(CommandTask.this, e);
					postError(R.string.err_net_connected);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				deliver();
			}
		}.execute();
	}

	private void deliver() {
		if (error != null) {
			observer.onFailure(new CommandResponse(error));
		} else if (resultSet) {
			observer.onSuccess(new CommandResponse(result));
		}
		observer.onFinish();
	}
}
