/*
 * A horizontally scrolling strip of contact avatars and nicknames with left and right arrows.
 * setContent sizes a single-row GridView inside a HorizontalScrollView from the user count and the
 * screen density, and decides whether the right arrow is needed. Scroll checks run on a private
 * HandlerThread, and arrow updates are posted back through the main-thread handler. Item taps move
 * the highlight and pass the tapped user's chat ID to the ItemClickListener. The constructor casts
 * its context to NetworkActivity, so the view must be hosted by one.
 */
package com.syvovio.activity.where;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.mhomeo.R;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 带左右箭头的横向滑动联系人列表view
 */
public class SlideDateView extends RelativeLayout implements AdapterView.OnItemClickListener {

    RelativeLayout rootView;
    GridView gridView;
    public HorizontalScrollView scrollView;
    ImageView leftArrow, rightArrow;

    public ContactAdapter adapter;

    DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Shared with ContactAdapter, which reads it for the count and the rows; setContent replaces
     * it as a whole.
     */
    List<User> users = new ArrayList<User>();

    /**
     * Background thread created in the constructor, quit on detach and recreated on the next
     * attach. scrollThreadHandler posts to it, and mainHandler posts to the thread that built the
     * view.
     */
    HandlerThread scrollThread;
    Handler scrollThreadHandler, mainHandler;

    Context context;
    NetworkActivity activity;
    interface NavigationListener {
        void onClick(int index);
    }

    public SlideDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (NetworkActivity) context;
        // Order matters here: readAttributes needs gridView from findViews, and bindListeners
        // needs the arrows and the scroll view.
        initHandlers();
        inflateLayout(context);
        findViews();
        readAttributes(attrs);
        bindListeners();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * 设置左右item点击回调
     */
    NavigationListener navigationListener;
    ItemClickListener itemClickListener;
    /**
     * Read when the adapter is created in the constructor, at which point it still holds its
     * default of 0.
     */
    int  firstIndex;

    public void setNavigationListener(NavigationListener l) {
        navigationListener = l;
    }

    private void bindListeners() {
        leftArrow.setOnClickListener(new PreviousDateClickListener(this));
        rightArrow.setOnClickListener(new NextDateClickListener(this));
        // The left arrow starts hidden, while setContent decides whether the right arrow is shown.
        leftArrow.setVisibility(View.GONE);
        scrollView.setOnTouchListener(new SlideDateTouchListener(this));
    }

    private void initHandlers() {
        mainHandler = new Handler();
        scrollThread = new HandlerThread("listen scroll end");
        scrollThread.start();
        scrollThreadHandler = new Handler(scrollThread.getLooper());
    }

    private void inflateLayout(Context context) {
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.slide_date_view, this);
    }

    void findViews() {
        gridView = (GridView) rootView.findViewById(R.id.list);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollview);
        leftArrow = (ImageView) rootView.findViewById(R.id.left);
        rightArrow = (ImageView) rootView.findViewById(R.id.right);
    }

    void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideDateView);
        try {
            adapter = new ContactAdapter(context, firstIndex);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        }
        gridView.setAdapter(adapter);
        // The selector is transparent, so the highlight comes only from the backgrounds set in
        // getView and onItemClick.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);
        a.recycle();
    }

    public void startScrollCheck() {
        System.out.println("update");
        // Runs ScrollStopRunnable on scrollThread, not on the UI thread.
        scrollThreadHandler.post(new ScrollStopRunnable(this));
    }

    final void onScrollOver() {
        System.out.println("over");
        // This may be called off the UI thread, so the arrow update is posted to mainHandler,
        // which was created on the thread that built the view.
        mainHandler.post(new ScrollArrowUpdater(this));
    }

    public void setLeftImageResource(int res) {
        leftArrow.setImageResource(res);
    }

    public void setRightImageResource(int res) {
        rightArrow.setImageResource(res);
    }

    public void setContent(List<User> userList) {
        // A null or empty list is ignored, and the previous users and layout are kept.
        if (userList == null || userList.isEmpty())
            return;
        this.users = userList;
        int count = userList.size();
        gridView.setNumColumns(count);
        // Each item takes 74 dp. With 5 users at density 2 the grid is 740 px wide; on a 1080 px
        // screen that fits, so the right arrow is hidden. With 8 users the grid is 1184 px and the
        // arrow is shown.
        gridView.getLayoutParams().width = (int) (count * metrics.density * 74);
        gridView.getLayoutParams().height = (int) (75 * metrics.density);
        if (gridView.getLayoutParams().width 
                <= metrics.widthPixels) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
        gridView.setColumnWidth((int) metrics.density);
        // The scroll view is pinned to the full screen width, so the grid scrolls inside it
        // whenever the grid is wider.
        scrollView.getLayoutParams().width = metrics.widthPixels;
        scrollView.getLayoutParams().height = (int) (75 * metrics.density);
        adapter.notifyDataSetChanged();
    }

    /**
     *获取个数
     * @return
     */
    public int getContentCount(){
        return users.size();
    }
    public void setItemClickListner(ItemClickListener l) {
        itemClickListener = l;
    }

    View selectedView;
    /**
     * 设置默认选中的item
     * @param index
     */
    public void setDefultChooseItem(int index) {
        // Only sets the index and redraws; selectedView is updated when getView draws the chosen
        // position.
        adapter.chosenIndex = index;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started the thread, so this only rebuilds it after a detach has
        // quit it.
        if (scrollThread == null) {
            initHandlers();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollThread != null) {
            // Quitting stops the looper so the thread does not outlive the view, and clearing the
            // field lets the next attach create a new thread.
            scrollThread.quit();
            scrollThread = null;
        }
        super.onDetachedFromWindow();
    }

    public interface ItemClickListener {
        public void onItemSelected(String oppoChatId);
    }

    public class ContactAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;
        int index;
        /**
         * The position drawn with the selected backgrounds; both setDefultChooseItem and
         * onItemClick write it.
         */
        public int chosenIndex = 0;

        private ImageLoader imageLoader;
        public ContactAdapter(Context context, int index)
                throws IllegalArgumentException, IllegalAccessException {
            this.context = context;
            this.index = index;
            inflater = LayoutInflater.from(context);
            imageLoader = new ImageLoader(this.context);
            ImageOptions options = new ImageOptions();
            options.setCacheToDisk(false);// 不缓存到本地
            // The 200 by 200 size is applied only when the options already report an image size.
            if (options.getImageSize() != null) {
                imageLoader.setImageSize(new ImageSize(SlideDateView.this.context,200,200));
            }
            imageLoader.setOptions(options);
            imageLoader.setImageCache(activity.getApp().getImageCache());
        }

        @Override
        public int getCount() {
            Log.i("contact_adapter", "count:" + users.size());
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the User; onItemClick reads users directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set both backgrounds explicitly; otherwise
            // a reused row could keep another position's highlight.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.friends_item_view, null);
            }
            ImageView headImage = (ImageView) convertView.findViewById(R.id.head_image);
            User friends = users.get(position);
            String headImageUrl = friends.getPhotoUrl();
            String title = friends.getNickName();
            // Chat IDs starting with 'F' get a fixed drawable and no remote photo. Other IDs get a
            // placeholder chosen by isGender, and displayImage then loads the photo into that
            // view.
            if (isFemale(friends.getChatID())) {
                headImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic);
            }else{
                if(!friends.isGender()){
                    headImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate);
                }else{
                 headImage.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_right);
                }
                imageLoader.displayImage(headImageUrl, headImage);
            }

            TextView text = (TextView) convertView.findViewById(R.id.nickname);
            text.setText(title);
            if (position == chosenIndex) {
                convertView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_drop);
                text.setBackgroundResource(R.drawable.smallblue_pressed);
                selectedView = convertView;
            } else {
                convertView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring);
                text.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring_out);
            }
            return convertView;
        }
    }
    
    private boolean isFemale(String chatId) {
        // Throws on an empty chat ID, since charAt(0) needs at least one character.
        return chatId.charAt(0) == 'F';
    }

    /**
     * 每个item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int postion, long arg3) {

        // Clears the highlight from the previously selected row before marking the tapped one, so
        // only one row looks selected.
        if (selectedView != null) {
            selectedView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring);
            selectedView.findViewById(R.id.nickname).setBackgroundResource(
                    com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring_out);
        }

        selectedView = v;
        adapter.chosenIndex = postion;

        v.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_loading_drop);
        v.findViewById(R.id.nickname).setBackgroundResource(
                R.drawable.smallblue_pressed);

        User oppo = users.get(postion);
        // setItemClickListner must have been called before any tap, because the listener is called
        // without a null check.
        itemClickListener.onItemSelected(oppo.getChatID());
    }

}
