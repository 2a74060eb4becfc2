package com.syvovio.activity.photo.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The in-app gallery: the image folders MediaStore knows, then the images of the tapped folder.
 * Mode 1 (extra "selectMode") ticks several and returns them as "select_pic_list"; otherwise a
 * tap returns the image as "filepath", and the button hands the folder to ImgsActivity to tick
 * several for the photo wall.
 */
public class ImgFileListActivity extends NetworkActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@ViewId(id = R.id.btn_back)
	private ImageButton backButton;
	@ViewId(id = R.id.folder_list)
	private ListView folderList;
	@ViewId(id = R.id.gridView1)
	private GridView imageGrid;
	@ViewId(id = R.id.upload)
	private Button uploadButton;

	int selectMode;
	FileTraversal traversal;
	ArrayList<String> selectedPaths = new ArrayList<String>();
	private List<FileTraversal> folders;

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		selectMode = getIntent().getIntExtra("selectMode", 0);
		folders = new MediaImageHelper(this).groupImagesByFolder();
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (FileTraversal folder : folders) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("filename", folder.folderName);
			row.put("filecount", String.valueOf(folder.imagePaths.size()));
			row.put("imgpath", folder.imagePaths.get(0));
			rows.add(row);
		}
		folderList.setAdapter(new FileListAdapter(this, rows));
		folderList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		uploadButton.setText(selectMode == 1 ? R.string.ok_queren : R.string.photo_pick_several);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		traversal = folders.get(position);
		imageGrid.setAdapter(new ImgGridAdapter(this, traversal.imagePaths, new FileListSelectListener(this)));
		folderList.setVisibility(View.GONE);
		imageGrid.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upload) {
			if (selectMode == 1) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_pic_list", selectedPaths));
			} else {
				Bundle bundle = new Bundle();
				bundle.putParcelable("data", traversal);
				startActivity(new Intent(this, ImgsActivity.class).putExtras(bundle));
			}
		}
		finish();
	}
}
