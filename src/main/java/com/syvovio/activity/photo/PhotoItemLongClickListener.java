/*
 * Long-press handler for a photo tile that enters select mode. It is allowed only when the
 * signed-in user's ID matches the family's creator ID; other users get a toast instead.
 */
package com.syvovio.activity.photo;

import android.view.View;

import cn.syvovio.chcare.core.webapi.bean.Family;

import com.syvovio.common.data.session.UserSession;

class PhotoItemLongClickListener implements View.OnLongClickListener {

    final PhotoScrollView.LoadImageTask owner;
    final View itemView;

    PhotoItemLongClickListener(PhotoScrollView.LoadImageTask loadImageTask, View view) {
        owner = loadImageTask;
        itemView = view;
    }

    @Override
    public boolean onLongClick(View v) {
        Family family = UserSession.CurrentUser.getFamily();
        if (UserSession.CurrentUser.getUser().getID() == family.getCreatorID()) {
            // Only the first long press enters select mode and consumes the event by returning
            // true. When already in select mode, or for other users, false is returned.
            if (!owner.scrollView.selectMode) {
                owner.scrollView.selectMode = true;
                owner.scrollView.selectedViews.add(itemView);
                try {
                    // Lays out the bottom bar for select mode; a failure here is only logged and
                    // does not undo the select mode already set above.
                    owner.scrollView
                        .setBottomBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE,
                                View.GONE, View.GONE);

                    PhotoScrollView.PhotoViewHolder viewHolder = (PhotoScrollView.PhotoViewHolder) itemView.getTag();
                    viewHolder.deleteImage.setVisibility(View.VISIBLE);
                    viewHolder.selectImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        } else {
            owner.scrollView.showToast("当前账户不是户主，没有批量处理的权限！");
        }
        return false;
    }
}
