/*
 * Lays out the photos of one diary entry in a view group as wide as the screen, for one to four
 * photos, as the class comment lists. setImagesData computes rows and columns, grows or shrinks
 * the pool of DimImageView children to match the list, and builds the shared display options once.
 * It then places every child itself in layoutImages, because onLayout does nothing. Each cell
 * loads its picture through the process-wide ImageLoader after toImageUrl maps the entry. Each
 * cell also gets an integer tag with its index and a click listener.
 */
package com.syvovio.activity.familydiary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import com.baidu.navisdk.R;
import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.activity.calendar.DisplayUtils;
import com.syvovio.util.AppLog;
import com.syvovio.util.CollectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 4张的四宫格
 * 3张的下面一个占两格
 * 2张的分左右
 * 1张一格
 */
public class NineGridlayout extends ViewGroup {
    
    /**
     * Pixel gap between cells, also subtracted from width before halving; setGap takes effect on
     * the next setImagesData.
     */
    private int gap = 10;
    
    private int rows;  //  九宫格的行数
    private int columns; //九宫格的列数
    List<String> imageUrls;
    /**
     * Taken from the screen at construction, not from measured bounds, so cell sizes assume the
     * grid spans the full screen width.
     */
    private int width;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    public NineGridlayout(Context context) {
        super(context);
        this.width = DisplayUtils.screenWidth();
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.width = DisplayUtils.screenWidth();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
    }

    /**
     * The layout pass never moves children; their bounds are set only by layoutImages when data
     * arrives.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 根据图片数量摆放各个格子
     */
    private void layoutImages() {
        int imageCount = imageUrls.size();
        // Worked example, width 1080 and gap 10: imageWidth = 535, imageHeight = (int)(535 × 1.15)
        // = 615, imageHeight2 = (int)(615 × 1.35) = 830.
        int imageWidth  = (this.width - gap) /2;
        int imageHeight = (int) (imageWidth *1.15F);
        int imageHeight2 = (int)(imageHeight*1.35F);
        
        DimImageView imageView;
        ViewGroup.LayoutParams laParams = getLayoutParams();
        // Uses rows from computeGridSize: a 2×2 grid gets 2 × 615 + 10 = 1240 and a single row
        // gets 615.
        laParams.height = rows*imageHeight +gap*(rows-1);
        setLayoutParams(laParams);
        
        switch (imageCount) {
            case 1:
                // 第一个位置,左上角位置
                imageView = (DimImageView) getChildAt(0);
                imageView.setTag(0);
                imageLoader.displayImage(toImageUrl(imageUrls.get(0)), imageView, displayOptions);
                laParams.height = imageHeight2;
                setLayoutParams(laParams);
                imageView.layout(0, 0, width, imageHeight2);
                break;
            case 2:
                for (int i = 0; i < imageCount; i++) {
                    imageView = (DimImageView) getChildAt(i);
                    imageView.setTag(i);
                    imageLoader.displayImage(toImageUrl(imageUrls.get(i)), imageView, displayOptions);
                    // With 1 row and 2 columns, index 1 maps to column 1 and starts at 535 + 10 =
                    // 545.
                    int[] position = getGridPosition(i);
                    int left = position[1] * (imageWidth + gap);
                    int top =  position[0] * (imageHeight + gap);
                    int right = left + imageWidth;
                    int bottom = top + imageHeight;
                    imageView.layout(left, top, right, bottom);
                }
                break;
            case 3:
                for (int i = 0; i < imageCount; i++) {
                    imageView = (DimImageView) getChildAt(i);
                    imageView.setTag(i);
                    imageLoader.displayImage(toImageUrl(imageUrls.get(i)), imageView, displayOptions);
                    int[] position = getGridPosition(i);
                    int left,top,right,bottom;
                    // The third photo, row 1 column 0, spans the full width with the taller
                    // height: top 625, bottom 1455, and the grid grows to 615 + 830 + 10 = 1455.
                    if (i == 2) {
                        laParams.height = imageHeight +imageHeight2+gap;
                        setLayoutParams(laParams);
                        left = position[1] * (imageWidth + gap);
                        top= (gap+imageHeight)*(i-1);
                        right = left + width;
                        bottom = top+imageHeight2;
                        Log.e("nine grid", bottom+"");
                    } else {
                        left = position[1] * (imageWidth + gap);
                        top =  position[0] * (imageHeight + gap);
                        right = left + imageWidth;
                        bottom = top + imageHeight;
                    }
                    imageView.layout(left, top, right, bottom);
                }
                break;
            case 4:
                for (int i = 0; i < imageCount; i++) {
                    imageView = (DimImageView) getChildAt(i);
                    imageView.setTag(i);
                    imageLoader.displayImage(toImageUrl(imageUrls.get(i)), imageView, displayOptions);
                    int[] position = getGridPosition(i);
                    int left = position[1] * (imageWidth + gap);
                    int top =  position[0] * (imageHeight + gap);
                    int right = left + imageWidth;
                    int bottom = top + imageHeight;
                    imageView.layout(left, top, right, bottom);
                }
                break;
            // With more than four photos the children exist, but none is loaded or placed.
            default:
                break;
        }
    }
    
    /**
     * 根据index返回网格的位置
     * [0] 为行, [1] 为列
     */
    private int[] getGridPosition(int index){
        // Scans rows × columns for the cell whose row-major index columns × r + c equals index, so
        // index 3 with 2 columns gives [1, 1]; an index outside the grid leaves [0, 0].
        int[] positon = new int[2];
        for (int r = 0; r < rows ; r++) {
                for (int c = 0; c < columns; c++) {
                    if(columns * r + c == index){
                        positon[0] = r;
                        positon[1] = c;
                        break;
                    }
                }
        }
        return positon;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
    
    /**
     * 设置要显示的图片
     */
    public void setImagesData(String[] imgUrl){
        if(imgUrl == null || imgUrl.length == 0){
            // The cast picks the List overload, which treats null as empty.
            setImagesData((List<String>)null);
        }else{
            List<String> lists = new ArrayList<String>(imgUrl.length);
            for(String s:imgUrl){
                lists.add(s);
            }
            setImagesData(lists);
        }
    }
    
    public void setImagesData(List<String> imgUrl) {
        try{
        // Empty data only clears drawables; the children and imageUrls stay, so the next call
        // resizes against the previous list.
        if(CollectionUtils.isEmpty(imgUrl)){
            clearImages();
            return;
        }
        int imageSize = imgUrl.size();
        computeGridSize(imageSize);
        // On the first call one child is created per photo; later calls reuse the children,
        // removing surplus ones from the end or appending missing ones, so child i always shows
        // entry i.
        if(this.imageUrls == null){
            for (int i = 0; i < imageSize; i++) {
                // 每个格子的View
                addView(createImageView(),generateDefaultLayoutParams());
            }
        }else{
            int oldImageSize = this.imageUrls.size();
            if(oldImageSize > imageSize){
                this.removeViews(imageSize, oldImageSize - imageSize);
            }else if(oldImageSize < imageSize){
                for (int i = 0; i < imageSize - oldImageSize; i++) {
                    // 每个格子的View
                    addView(createImageView(),generateDefaultLayoutParams());
                }
            }
        }
        // The caller's list is kept by reference.
        this.imageUrls = imgUrl;
        initOptions();
        layoutImages();
        }catch(Exception e){
            AppLog.error(this, e);
        }
    }
    
    private void clearImages(){
        for(int i=getChildCount()-1;i>=0;i--){
            // Every child is a DimImageView, because createImageView is the only source of
            // children.
            ImageView imageView = (DimImageView)getChildAt(i);
            imageView.setImageDrawable(null);
        }
    }

    private void initOptions() {
        // Built once and shared by all cells: one bundled drawable for loading, empty URI and
        // failure, disk caching without memory caching, subsampled RGB_565 decoding, and delivery
        // through a Handler made on the calling thread.
        if(displayOptions==null){
            try{
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.nsdk_drawable_rg_ic_turn_left_s)
                        .showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_turn_left_s)
                        .showImageOnFail(R.drawable.nsdk_drawable_rg_ic_turn_left_s)
                        .resetViewBeforeLoading(false).cacheInMemory(false).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler()).build();
            }catch(Exception e){
                AppLog.error(this, e);
            }
        }
    }

    private void computeGridSize(int imageSize){
        // Counts of 1 or more than 4 leave rows and columns from the previous call, or 0 before
        // any call.
        if(imageSize == 2){
            rows = 1; columns = 2;
        }
        if(imageSize ==3 || imageSize == 4){
            rows = 2; columns = 2;
        }
    }
    
    private DimImageView createImageView(){
        DimImageView imageView = new DimImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener receives the grid and the cell; layoutImages later stores the cell's index
        // as its tag.
        imageView.setOnClickListener(new PhotoClickListener(this,imageView));
        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return imageView;
    }

    /**
     * Maps entries the same way as DiaryPhotoDetail.toImageUrl, except that a non-numeric entry is
     * logged as an error before being returned unchanged.
     */
    private String toImageUrl(String imageId) {
        try {
            Integer id = Integer.valueOf(imageId);
            String url = BitmapLoader.buildUrl(WebApiBase.baseUrl + "photo?", id.intValue(),
                                false);
            return url;
        } catch (Exception e) {
            AppLog.error(this, e);
        }
        return imageId; 
    }
}
