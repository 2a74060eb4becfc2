/*
 * Runs after a comment is submitted. The response data is the new comment's id, which is stamped
 * on the activity's draft along with author and reply names from the session. The draft is then
 * saved locally by that id and the diary list is refreshed.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.common.data.session.UserSession;

/**
 * 处理评论提交事件
 */
class CommentSubmitCallback extends BaseSync<String> {
	final CommentInputCallback parent;

	CommentSubmitCallback(CommentInputCallback parent) {
		this.parent = parent;
	}

	@Override
	public String parseResponse(ResponseBean<?> response, final ResponseParser parser) {
		// A failed state or missing id leaves the draft unsaved.
		if (response.getState() < 0 || response.getData() == null) {
			return null;
		}
		// 更新本地
		int commentId = (Integer) response.getData();
		DiaryComment info = parent.parent.activity.comment;
		info.setID(commentId);
		FamilyMemberInfo memberInfo = UserSession.CurrentUser.getMember(info.getUID() + "");
		// An author who is not a family member falls back to the current user's nickname.
		info.setUName(memberInfo == null ? UserSession.CurrentUser.getUser().getNickName() : memberInfo.getMemberName());

		memberInfo = null;
		// Resolves the reply name the same way CommentAdapter.addUserNames does; a null ReplyID or
		// -1 leaves it null.
		if (info.getReplyID() != null && info.getReplyID() != -1) {
			memberInfo = UserSession.CurrentUser.getMember(info.getReplyID() + "");
		}
		info.setReplyUName(memberInfo == null ? null : memberInfo.getMemberName());

		saveOrUpdate(info, "ID =" + commentId);
		parent.parent.activity.diaryAdapter.notifyDataSetChanged();
		return null;
	}
}
