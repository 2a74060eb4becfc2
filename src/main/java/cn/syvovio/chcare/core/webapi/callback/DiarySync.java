/*
 * Stores diary entries and diary comments from server responses in the local database, and reads
 * comments back from it. The save methods skip a response whose state is negative or whose data is
 * null. Otherwise they upsert each item through saveOrUpdate, keyed on its ID, and print and
 * swallow any exception. loadDiaryComments and getLatestDiaryComment query the local DiaryComment
 * table by diary ID.
 */
package cn.syvovio.chcare.core.webapi.callback;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import com.syvovio.util.AppLog;

import java.util.List;

/**
 * 类描述：爱心日记回调
 * 

 */
public class DiarySync<T> extends BaseSync<T> {

	public DiarySync() {
		super();
	}

	public DiarySync(boolean forceCallback) {
		super();
		this.forceCallback = forceCallback;
	}

	public void getFamilyDiarySave(ResponseBean<?> res) {
		try {
			// One timestamp is taken before the loop, so every entry in a batch gets the same
			// last-check time.
			Long curTime = System.currentTimeMillis();

			if (res.getState() >= 0 && res.getData() != null) {
				List<DiaryInfo> temp = (List<DiaryInfo>) res.getData();
				for (DiaryInfo bo : temp) {
					bo.setLastCheckTime(curTime);
					saveOrUpdate(bo, "ID =" + bo.getID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a local-data response with all comments of the diary, or state -3 when none are
	 * stored; an exception is only logged.
	 */
	public ResponseBean<?> loadDiaryComments(int diaryID, int shiftTime,
			int pageIndex, int pagelen) {
		String filter = "";
		ResponseBean<Object> res = new ResponseBean<Object>();
		res.setLocData(true);

		try {
			List<?> temp;
			filter = "DiaryID = " + diaryID;
			temp = getDatabase().query(DiaryComment.class, true, filter,
					null, null, null, null);
			if (temp != null && !temp.isEmpty()) {
				res.setData(temp);
			} else {
				res.setState(-3);
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
		return res;
	}

	public void getDiaryCommentsSave(ResponseBean<?> res) {
		try {
			if (res.getState() >= 0 && res.getData() != null) {
				List<DiaryComment> temp = (List<DiaryComment>) res.getData();
				for (DiaryComment bo : temp) {
					saveOrUpdate(bo, "ID =" + bo.getID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DiaryComment getLatestDiaryComment(int diaryID) {
		String filter = "DiaryID = " + diaryID;
		// Sorting by ID descending and limiting to "1" returns the comment with the highest ID, or
		// null when the diary has none.
		List<DiaryComment> temp = getDatabase().query(
				DiaryComment.class, true, filter, null, null, "ID DESC", "1");
		return ((temp == null || temp.isEmpty())) ? null : temp.get(0);
	}

	@Override
	public T parseResponse(ResponseBean<?> response, ResponseParser Parser) {
		return null;
	}

}
