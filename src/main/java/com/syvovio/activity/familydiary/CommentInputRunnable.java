/*
 * Starts a new comment or reply on a diary. It replaces the activity's draft comment, creates the
 * shared input popup only on first use, and sets its hint to the reply target's name or back to
 * the default.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.bean.DiaryComment;

import com.syvovio.activity.widget.CommentInputPopup;

/**
 * 处理“输入回复”事件
 */
class CommentInputRunnable implements Runnable {
	final FamilyDiaryActivity activity;
	final int                 diaryId;
	final int                 replyId;
	final String              replyToName;

	CommentInputRunnable(FamilyDiaryActivity activity, int postId, int replyId, String replyName) {
		this.activity = activity;
		this.diaryId = postId;
		this.replyId = replyId;
		this.replyToName = replyName;
	}

	@Override
	public void run() {
		activity.comment = new DiaryComment();
		activity.comment.setDiaryID(diaryId);
		// -1 marks a top-level comment and is stored as a null ReplyID.
		activity.comment.setReplyID(replyId == -1 ? null : replyId);
		// The popup keeps the first runnable's callback, but that callback reads activity.comment,
		// so it always submits the draft set by the latest run.
		if (activity.progressDialog2 == null) {
			activity.progressDialog2 = new CommentInputPopup(activity, activity.handler, new CommentInputCallback(this));
		}
		if (replyId == -1) {
			activity.progressDialog2.resetHint();
		} else {
			activity.progressDialog2.setHint("回复" + replyToName);
		}
	}
}
