package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 日记模块
 */
public abstract class DiaryApi extends WebApiBase implements ApiMarker{
	
	/**
	 * 列出用户可见的所有日记列表
	 * 
	 * @param hid
	 *            家庭ID
	 * @param startTime
	 * @param endTime
	 * @param size
	 *            分页大小
	 * 
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> listDiaries(int hid, int startTime, int endTime, int size) throws HttpRequestException;
	
	/**
	 * 列出用户的个人相关日记
	 * 
	 * @param pin
	 *            用户ID
	 * @param startTime
	 * @param endTime
	 * @param page
	 *            日志分页
	 * @param size
	 *            分页大小
	 * 
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> diaryPage(int pin, int startTime, int endTime, int page, int size) throws HttpRequestException;
	
	/**
	 * 
	 * 新增日志
	 * 
	 * @param body
	 *            DiaryInfo
	 * @param files
	 * 
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> publishDiary(DiaryInfo body,
			ArrayList<File> files) throws HttpRequestException;
	
	/**
	 * 获取日记详细内容
	 * 
	 * @param id
	 *            日记ID
	 * 
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> diaryDetail(int id) throws HttpRequestException;
	
	/**
	 * 新增日记评论
	 * 
	 * @param body
	 *            DiaryComment
	 * 
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> addComment(DiaryComment body) throws HttpRequestException;
	
	/**
	 * 获取评论列表
	 * 
	 * @param did 日记ID
	 *            
	 * @param startTime
	 * @param endTime
	 * @param size 分页大小
	 * 
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> commentList(int did, int startTime, int endTime, int size) throws HttpRequestException;
	
	/**
	 * 获取评论数量
	 * 
	 * @param did 日记ID
	 * 
	 *             
	 * @return
	 * 
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean<?> commentCount(int did) throws HttpRequestException;

	/**
	 * 删除日记
	 * 
	 * @param id
	 *            日记ID
	 */
	public abstract ResponseBean<?> deleteDiary(int id) throws HttpRequestException;
	
	// 异步请求
	/**
	 * 列出用户可见的所有日志列表
	 * 
	 * @param hid
	 *            家庭ID
	 * @param startTime
	 * @param endTime
	 * @param size
	 *            分页大小
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> listDiariesAsync(int hid,
			int startTime, int endTime, int size, BaseSync<T> call) {
		// setParams runs before submit, so the callback holds the query values before any response
		// arrives.
		call.setParams(hid, startTime, endTime, size);
		// All four query values reach the task in the same order as listDiaries takes them.
		return TaskExecutor.submit(new GetFamilyDiaryTask(this, hid, startTime,
				endTime, size, call));
	}

	/**
	 * 列出用户的个人相关日志
	 * 
	 * @param pin
	 *            用户ID
	 * @param startTime
	 * @param endTime
	 * @param page
	 *            日志分页
	 * @param size
	 *            分页大小
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> diaryPageAsync(int pin, int startTime,
			int endTime, int page, int size, BaseSync<T> call) {
		// The callback gets pin, startTime, endTime and size, but not page. page goes to the task
		// only.
		call.setParams(pin, startTime, endTime, size);
		// page and size travel together, and both are forwarded unchanged.
		return TaskExecutor.submit(new GetPersonalDiaryTask(this, pin, startTime,
				endTime, page, size, call));
	}

	/**
	 * 新增日志
	 * 
	 * @param body
	 *            DiaryInfo
	 * @param files
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> publishDiaryAsync(DiaryInfo body,
			ArrayList<File> files, BaseSync<T> call) {
		// Both the diary body and its files list are stored on the callback before the task is
		// queued.
		call.setParams(body, files);
		return TaskExecutor.submit(new AddPersonalDiaryTask(this, body, files, call));
	}

	/**
	 * 删除日志
	 * 
	 * @param id
	 *            日志ID
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> deleteDiaryAsync(int id, BaseSync<T> call) {
		// Only the diary id is needed, and the callback receives the same id.
		call.setParams(id);
		return TaskExecutor.submit(new DeletePersonalDiaryTask(this, id, call));
	}

	/**
	 * 新增日志评论
	 * 
	 * @param body
	 *            DiaryComment
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> addCommentAsync(DiaryComment body,
			BaseSync<T> call) {
		// The comment body is stored on the callback before the request is queued.
		call.setParams(body);
		return TaskExecutor.submit(new AddDiaryCommentTask(this, body, call));
	}

	/**
	 * 获取评论列表
	 * 
	 * @param did
	 *            日记ID
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> commentListAsync(int did,
			int startTime, int endTime, int page, BaseSync<T> call) {
		// The values did, startTime, endTime and page are stored on the callback in this order and
		// passed to the task in the same order.
		call.setParams(did, startTime, endTime, page);
		return TaskExecutor.submit(new GetDiaryCommentTask(this, did, startTime,
				endTime, page, call));
	}

	/**
	 * 获取评论数量
	 * 
	 * @param did
	 *            日记ID
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean<?>> commentCountAsync(int did, BaseSync<T> call) {
		// Counting comments needs only the diary id.
		call.setParams(did);
		return TaskExecutor.submit(new GetDiaryByIdTask(this, did, call));
	}

	
}
