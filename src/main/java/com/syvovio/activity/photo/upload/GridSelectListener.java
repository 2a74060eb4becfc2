/*
 * Toggles a grid image in or out of ImgsActivity's selection. Selecting adds a small thumbnail to
 * selectedContainer, records it in selectedViews under the grid position and adds the path;
 * deselecting undoes all three. The check icon's visibility is the selection state, and the upload
 * button label shows selectedContainer's child count.
 */
package com.syvovio.activity.photo.upload;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileNotFoundException;

class GridSelectListener implements ImgGridAdapter.GridSelectionListener {
	final ImgsActivity activity;

	GridSelectListener(ImgsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View itemView, int position, ImageView checkView) {

		String path = activity.traversal.imagePaths.get(position);
		// isShown is true only when the icon and all its ancestors are visible, so a visible check
		// icon marks a selected cell.
		if (checkView.isShown()) {
			checkView.setVisibility(View.GONE);
			View view = activity.selectedViews.get(position);
			activity.selectedContainer.removeView(view);
			activity.selectedPaths.remove(path);
			activity.uploadButton.setText("确定" + "(" + activity.selectedContainer.getChildCount() + ")");
		} else {
			try {
				checkView.setVisibility(View.VISIBLE);
				Log.i("img", "img choise position->" + position);
				ImageView selectedImage = activity.createSelectedImage(path,
						position, checkView);
				if (selectedImage != null) {
					activity.selectedViews.put(position, selectedImage);
					activity.selectedPaths.add(path);
					activity.selectedContainer.addView(selectedImage);
					activity.uploadButton.setText("确定" + "("
							+ activity.selectedContainer.getChildCount() + ")");
				}
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
		}
	}
}
