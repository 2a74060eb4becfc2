/*
 * Shows a swipeable, full-screen gallery of diary photos passed in through the launching Intent,
 * with a "current/total" counter. initViews reads the photo list and start index, puts a
 * PhotoPagerAdapter over that same list into the pager, and registers the activity as page-change
 * listener so that onPageSelected keeps position and the counter in step. Each page maps its entry
 * to a cache key with toImageUrl. It then decodes only what the shared ImageLoader already holds
 * in its disk cache. Entries with no cached file get a bundled placeholder drawable.
 */
package com.syvovio.activity.familydiary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.photo.ViewPagerFixed;
import com.syvovio.activity.widget.other.photoview.PhotoViewImpl;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.util.CollectionUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class DiaryPhotoDetail extends NetworkActivity implements ViewPager.OnPageChangeListener{

    /**
     * Entries from the "PicList" extra: each is a numeric photo id or a string used directly as
     * the cache key; its size is the adapter's page count.
     */
    private List<String> picList;
    private ViewPagerFixed viewPager;
    /**
     * Zero-based index of the shown page, seeded from "CurrentPos" (default 0) and then kept
     * current by onPageSelected.
     */
    private int position;
    private PhotoPagerAdapter adapter;
    private TextView positionText;
    /**
     * Disk cache of the process-wide ImageLoader; this class only reads from it and never
     * downloads.
     */
    private DiskCache diskCache;
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        setContentView(R.layout.diary_photo_detail);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        position = intent.getIntExtra("CurrentPos",0);
        picList = intent.getStringArrayListExtra("PicList");
        // A null or empty list stops here, before any view lookup, so the pager gets no adapter
        // and the counter keeps its layout text.
        if(CollectionUtils.isEmpty(picList)){
            return;
        }
        diskCache = imageLoader.getDiskCache();
        try{
            positionText = (TextView) findViewById(R.id.diary_photo_text);
            viewPager = (ViewPagerFixed) findViewById(R.id.diary_photo_pager);
            adapter = new PhotoPagerAdapter();
            viewPager.setAdapter(adapter);
            // The start index is applied after setAdapter, so it refers to a page that exists.
            viewPager.setCurrentItem(position);
            viewPager.setEnabled(false);
            viewPager.setOnPageChangeListener(this);
            
            // The counter is one-based: CurrentPos 0 with 3 photos reads "1/3".
            positionText.setText((position + 1) + "/" + picList.size());
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }

    class PhotoPagerAdapter extends PagerAdapter{
        final DiaryPhotoDetail outer = DiaryPhotoDetail.this;

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(DiaryPhotoDetail.this).inflate(R.layout.image_zoom_layout, null);
            PhotoViewImpl imgView = (PhotoViewImpl) view.findViewById(R.id.zoom_image_view);
            imgView.setOnPhotoTapListener(new PhotoTapListener(this));
            
            try{
                // The lookup key must equal the one the image was cached under, so the same
                // id-to-URL mapping used for loading is applied here.
                File cacheFile = diskCache.get(toImageUrl(picList.get(position)));
                Bitmap bitmap;
                if (cacheFile != null && cacheFile.exists()) {
                    String uri = cacheFile.getPath();
                    try{
                        // The first decode passes 480 and 1000, and an OutOfMemoryError triggers
                        // one retry with 480 and 800; an error from the retry is not caught,
                        // because the outer handler catches Exception only.
                        bitmap = BitmapLoader.decodeSampledFile(uri, 480, 1000);
                    }catch(OutOfMemoryError e){
                        e.printStackTrace();
                        bitmap = BitmapLoader.decodeSampledFile(uri, 480, 800);
                    }
                    if(bitmap == null){
                        // A null decode result falls back to the same placeholder as the branch
                        // for an uncached photo.
                        bitmap = BitmapFactory.decodeResource(DiaryPhotoDetail.this.getResources(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
                    }
                } else {
                    bitmap = BitmapFactory.decodeResource(DiaryPhotoDetail.this.getResources(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
                }
                imgView.setImageBitmap(bitmap);
            }catch(Exception e){
                AppLog.error(this, e);
            }
            // The page is added to the container even when decoding threw, so every returned view
            // is attached and matches itself in isViewFromObject.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are identified by their root view, the same object instantiateItem returned.
            container.removeView((View)object);
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Same one-based format as initViews: selecting index 2 of 5 photos shows "3/5".
        positionText.setText((position + 1) + "/" + picList.size());
    }
    
    /**
     * Numeric entries become a URL built from WebApiBase.baseUrl + "photo?" and the parsed id;
     * Integer.valueOf throws for any other text, including null.
     */
    private String toImageUrl(String imageId) {
        try {
            Integer id = Integer.valueOf(imageId);
            String url = BitmapLoader.buildUrl(WebApiBase.baseUrl + "photo?", id.intValue(),
                                false);
            return url;
        } catch (Exception e) {
            // not a numeric id: the string is used as it is
        }
        return imageId;
    }
}
