/*
 * Handles "send" in the comment popup. It fills the activity's shared draft comment, which
 * CommentInputRunnable creates, with the current user's id and the typed text. It then submits the
 * draft asynchronously, and CommentSubmitCallback finishes the work.
 */
package com.syvovio.activity.familydiary;

import android.text.Editable;

import com.syvovio.activity.widget.CommentInputPopup;
import com.syvovio.common.data.session.UserSession;

/**
 * 处理发表评论框的发送按钮的点击事件
 */
class CommentInputCallback implements CommentInputPopup.OnSendListener {
	final CommentInputRunnable parent;

	CommentInputCallback(CommentInputRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onSend(Editable editable) {
		// A null editable submits nothing; empty text is not checked and is sent.
		if (editable == null) {
			return;
		}
		// 提交
		parent.activity.comment.setUID(UserSession.CurrentUser.getUser().getID());
		parent.activity.comment.setText(editable.toString());
		parent.activity.diaryService.addCommentAsync(parent.activity.comment, new CommentSubmitCallback(this));
	}
}
