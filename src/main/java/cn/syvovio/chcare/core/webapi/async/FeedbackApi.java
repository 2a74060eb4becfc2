package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.FeedbackBean;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Future;

/**
 * 反馈模块
 */
public abstract class FeedbackApi extends WebApiBase implements ApiMarker {

	/* 同步接口 */
	// 提交反馈
	/**
	 * 提交反馈信息
	 * 
	 * @param feedb
	 *            FeedbackBean 参数
	 * @return ResponseBean 返回参数
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> submitFeedback(FeedbackBean feedb) throws HttpRequestException;

	/* 异步接口 */
	/**
	 * 提交反馈信息
	 * 
	 * @param feedb
	 *            FeedbackBean
	 * @param call
	 *            回调函数(BaseSync)
	 * 
	 * @return 返回Future<ResponseBean>
	 *         <p>
	 *         在{@link BaseSync}对应回调函数中，可获取接口的请求状态和返回参数
	 */
	public <T> Future<ResponseBean<?>> submitFeedbackAsync(FeedbackBean feedb, BaseSync<T> call) {
		// Submitting only queues the request and returns at once. The result reaches call from the
		// task and through the returned Future. Unlike the account methods, no setParams call is
		// made here.
		return TaskExecutor.submit(new PutFeedbackTask(this, feedb, call));
	}

	/* 同步接口 */
	// 查询反馈
	/**
	 * 查询反馈
	 * 
	 * @param type
	 * @param os
	 * @param channel
	 * 
	 * @return ResponseBean 返回参数
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> queryFeedback(int type, int os, int channel) throws HttpRequestException;

	/* 异步接口 */
	/**
	 * 查询反馈
	 * 
	 * @param type
	 * @param os
	 * @param channel
	 * @param call
	 *            回调函数(BaseSync)
	 * 
	 * @return 返回Future<ResponseBean>
	 *         <p>
	 *         在{@link BaseSync}对应回调函数中，可获取接口的请求状态和返回参数
	 */
	public <T> Future<ResponseBean<?>> queryFeedbackAsync(int type, int os, int channel, BaseSync<T> call) {
		// The three int filters go to the task unchanged, in the same order as queryFeedback
		// declares them.
		return TaskExecutor.submit(new GetAppVersionTask(this, type, os, channel, call));
	}

}
