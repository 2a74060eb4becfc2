/*
 * Tap handler for one photo tile on the wall, built by a LoadImageTask with the tile's view.
 * Outside select mode it opens the details screen at that task's position. In select mode it
 * toggles the tile in the scroll view's selectedViews and shows or hides the tile's two overlay
 * images. It also keeps the select-all and cancel-all buttons in step with the selected count.
 */
package com.syvovio.activity.photo;

import android.content.Intent;
import android.view.View;

class PhotoItemClickListener implements View.OnClickListener {

    final PhotoScrollView.LoadImageTask owner;
    final View itemView;

    PhotoItemClickListener(PhotoScrollView.LoadImageTask loadImageTask, View view) {
        owner = loadImageTask;
        itemView = view;
    }

    @Override
    public void onClick(View v) {
        if (!owner.scrollView.selectMode) {
            Intent intent = new Intent(owner.scrollView.getContext(),
                    PhotoDetailsActivity.class);
            intent.putExtra("image_position", owner.position);
            if (owner.scrollView.activity != null) {
                // PhotoWallActivity checks request code 40004 on return and reloads the list after
                // a delete; without a host activity the screen is started with no result coming
                // back.
                owner.scrollView.activity.startActivityForResult(intent,
                        40004);
            } else {
                owner.scrollView.getContext().startActivity(intent);
            }
        } else {
            PhotoScrollView.PhotoViewHolder viewHolder = (PhotoScrollView.PhotoViewHolder) itemView.getTag();
            if (owner.scrollView.selectedViews.contains(itemView)) {
                viewHolder.deleteImage.setVisibility(View.GONE);
                viewHolder.selectImage.setVisibility(View.GONE);
                owner.scrollView.selectedViews.remove(itemView);
                // This is true only right after leaving the all-selected state: with 10 photos all
                // selected, deselecting one gives 9 == 10 - 1, so select-all comes back and
                // cancel-all hides.
                if (owner.scrollView.selectedViews.size() == owner.scrollView.photoViews
                    .size() - 1) {
                    owner.scrollView.activity.setSelectAllVisible(View.VISIBLE);
                    owner.scrollView.activity
                        .setCancelAllVisible(View.GONE);
                }
            } else {
                viewHolder.deleteImage.setVisibility(View.VISIBLE);
                viewHolder.selectImage.setVisibility(View.VISIBLE);
                owner.scrollView.selectedViews.add(itemView);
                if (owner.scrollView.selectedViews.size() > 0) {
                    owner.scrollView.activity.deleteLayout
                        .setVisibility(View.VISIBLE);
                }
                if (owner.scrollView.selectedViews.size() == owner.scrollView.photoViews
                    .size()) {
                    owner.scrollView.activity
                        .setSelectAllVisible(View.GONE);
                    owner.scrollView.activity
                        .setCancelAllVisible(View.VISIBLE);
                }
            }
        }
    }
}
