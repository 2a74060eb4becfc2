/*
 * Finds device images through the MediaStore, groups their paths by parent folder and decodes
 * thumbnails off the UI thread. queryImagePaths feeds groupImagesByFolder, which uses folderNameOf
 * as the grouping key. loadBitmap runs a BitmapLoadTask, whose result reaches a BitmapLoadCallback
 * on the UI thread, and only when decoding produced a bitmap.
 */
package com.syvovio.activity.photo.upload;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syvovio.activity.calendar.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaImageHelper {
	Context context;
	
	public MediaImageHelper(Context context) {
	  this.context = context;
    }
	
	/**
	 * 获取存储在手机上的所有图片
	 * @return List<String> 存有图片路径的集合
	 */
	public ArrayList<String> queryImagePaths(){
		// The intent only serves to get the external images content URI back from getData.
		Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri uri = intent.getData();
        ArrayList<String> paths = new ArrayList<String>();
        // Only the DATA column, the file path, is requested, so column 0 below is that path.
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = this.context.getContentResolver().query(uri, proj,
                        null, null, null);
        // No media provider (or no permission) gives no cursor, that is no images.
        if (cursor == null) {
               return paths;
        }
        while (cursor.moveToNext()) {
               String path = cursor.getString(0);
               File file = new File(path);
               String name = file.getAbsolutePath();
               paths.add(name);
        }

        cursor.close();
        return paths;
	}
	
	/**
	 * 对照片路径进行文件夹分类
	 * @return List<FileTraversal> 文件夹分类的集合
	 */
	public List<FileTraversal> groupImagesByFolder()
	{
		List<String> paths = queryImagePaths();
		
		if(paths == null || paths.isEmpty())
			return Collections.emptyList();
		
		// TreeMap returns folders sorted by name, so the result is alphabetical rather than in
		// query order.
		Map<String, FileTraversal> groupMap = new TreeMap<String, FileTraversal>();
		
		// Walking backwards adds each folder's paths in reverse query order.
		for(int i = paths.size() - 1; i >= 0; i--)
		{
			String imagePath = paths.get(i);
			String folderName = folderNameOf(imagePath);
			
			FileTraversal imageFile = groupMap.get(folderName);
			if(imageFile == null)
			{
				imageFile = new FileTraversal();
				imageFile.folderName = folderName;
				groupMap.put(folderName, imageFile);
			}
			
			imageFile.imagePaths.add(imagePath);
		}
		
		return new ArrayList<FileTraversal>(groupMap.values());
	}
	
	/**
	 * 获取文件夹名称
	 */
	public String folderNameOf(String imagePath)
	{
		String folderName = "";
		
		if(imagePath != null)
		{
			// Example: /sdcard/DCIM/Camera/a.jpg gives Camera and dir/a.jpg gives dir, while
			// /a.jpg, a path with no slash and null all give an empty name.
			int lastSlashPos = imagePath.lastIndexOf('/');
			if(lastSlashPos != -1)
			{
				int lastButoneSlashPos = imagePath.lastIndexOf('/', lastSlashPos - 1);
				folderName = imagePath.substring(lastButoneSlashPos + 1, lastSlashPos);
			}
		}
		
		return folderName;
	}
	
	/**
	 * 异步加载图片
	 */
	public void loadBitmap(ImageView imageTarget, final BitmapLoadCallback callback, String... paths)
	{
		// Each call makes a new task; decoding runs on a background thread and the result is
		// posted back in onPostExecute.
		new MediaImageHelper.BitmapLoadTask(imageTarget, callback).execute(paths); 
	}
	
	/**
	 * 图片加载异步任务
	 */
	public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>
	{
		ImageView target;
		BitmapLoadCallback callback;
		
		BitmapLoadTask(ImageView target, BitmapLoadCallback callback)
		{
			this.target = target;
			this.callback = callback;
		}
		
		@Override
		protected Bitmap doInBackground(String... paths)
		{
			Bitmap bitmap = null;
			if (paths != null)
			{
				try
				{
					BitmapLoader bitmapLoader = new BitmapLoader(context);
					// Each path is decoded in turn at a requested 200 by 200, and only the last
					// bitmap is kept and returned.
					for (int i = 0; i < paths.length; i++)
						bitmap = bitmapLoader.decodeSampledUri(Uri.fromFile(new File(paths[i])), 200, 200);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// A null result skips the callback, so the target keeps whatever it showed before.
			if(bitmap != null)
				callback.onBitmapLoaded(target, bitmap);
		}
	}
}
