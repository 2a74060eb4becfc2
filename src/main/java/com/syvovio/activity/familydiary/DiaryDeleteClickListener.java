/*
 * Click handler that sends the delete request for one diary; it passes the dialog along so
 * DiaryDeleteCallback can close it.
 */
package com.syvovio.activity.familydiary;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

/**
 * 处理日记删除操作的点击事件
 */
class DiaryDeleteClickListener implements View.OnClickListener {

	final FamilyDiaryActivity activity;
	final int                 diaryId;
	final AlertDialogBuilder  dialog;

	DiaryDeleteClickListener(FamilyDiaryActivity activity, int idDiary, AlertDialogBuilder dialog) {
		this.activity = activity;
		this.diaryId = idDiary;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.diaryService.deleteDiaryAsync(diaryId, new DiaryDeleteCallback(this));
	}
}
