/*
 * Supplies the rows of the family diary list. Each row shows the author's name and head picture,
 * the time, place, privacy icon and text of one DiaryInfo, plus a photo grid and a nested comment
 * list. Diaries enter through addDiaries and leave through removeDiary, and each added diary
 * starts an asynchronous comment request. Replies to those requests go to one shared
 * AdapterRefreshCallback, which redraws the whole list on success. getView also has each bound
 * row's own CommentAdapter reload the comments for that diary.
 */
package com.syvovio.activity.familydiary;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.widget.input.ExpressionSmileUtils;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.mhomeo.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 家庭圈里每一条记录
 */
public class DiaryAdapter extends BaseAdapter {
    /**
     * Used as the layout and image context, as the click listener for head, review and delete
     * buttons and comment rows, and as the source of the image auth token.
     */
    private FamilyDiaryActivity activity;
    protected DiaryApi diaryApi = (DiaryApi) ApiFactory.getInstance().getApi(
            ApiFactory.ServerType.CHCARE_FAMILYDIARY_SERVER);
    private List<DiaryInfo> diaries = new ArrayList<DiaryInfo>();
    /**
     * Captured once when the adapter is built, so formatTime treats the creation day as today
     * until a new adapter is made.
     */
    private Date now = new Date();
    /**
     * Holds the row most recently bound by getView; refreshComments reads it, so it only points at
     * the right row during that getView call.
     */
    private DiaryViewHolder holder;
    private ImageLoader imageLoader; // 头像读取类

    @Override
    public Object getItem(int position) {
        return getDiary(position);
    }

    public DiaryAdapter(FamilyDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return diaries.size();
    }

    public DiaryInfo getDiary(int position) {
        return diaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the diary's server ID, not its position.
        return diaries.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // 初始化图片读取
            initImageLoader();

            DiaryInfo item = diaries.get(position);
            // The member lookup may return null, in which case the name and head picture already
            // stored on the diary are used.
            FamilyMemberInfo member = UserSession.CurrentUser.getMember(String
                    .valueOf(item.getUID()));
            User me = UserSession.CurrentUser.getUser();

            // A new row is inflated, bound and wired to listeners once; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.diary_item_layout, null);
                holder = new DiaryViewHolder();
                // 绑定view
                bindViews(holder, convertView);

                // 设置点击事件
                holder.headImage.setOnClickListener(activity);
                holder.reviewButton.setOnClickListener(activity);
                holder.deleteButton.setOnClickListener(activity);
                convertView.setTag(holder);
            } else {
                holder = (DiaryViewHolder) convertView.getTag();
            }

            int userId = -1;
            // Reset to the default face first so a recycled row never keeps the previous author's
            // picture while loading or when no picture exists.
            holder.headImage.setImageResource(R.drawable.main_face_male);
            // 获取用户对象
            if (null != member) {
                userId = member.getUserInfo().getID();

                // Member data is written back into the diary so the name and picture set below
                // come from the family member record.
                item.setUName(member.getMemberName());
                String photoUrl = buildPhotoUrl(member.getUserInfo());
                item.setHeadPic(photoUrl);
                holder.headImage.setBackgroundResource(member.getUserInfo().isGender()
                        ? com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main
                        : com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
                if (null != photoUrl) {

                    imageLoader.displayImage(photoUrl, holder.headImage);
                }

            } else if (null != item.getHeadPic()) {
                imageLoader.displayImage(item.getHeadPic(), holder.headImage);
            }

            // The author's UID is tagged on the head image so the shared click listener can tell
            // which user was tapped.
            holder.headImage.setTag(R.id.user_head, item.getUID());

            int id = item.getID();

            holder.nameView.setText(item.getUName());

            holder.timeView.setText(formatTime(item.getTime()));

            // 位置信息
            holder.locationView.setText(item.getAddress());


            // 权限图标显示
            int priv = item.getPriv();

            if (priv == 0) {
                holder.visitableIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_outferry);
            } else if (priv == 1) {
                holder.visitableIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_s);
            }

            // 获取内容信息文本
            String text = item.getText();
            if (null != text) {
                Spannable span = ExpressionSmileUtils.getSmiledText(activity, text, true);
                holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                holder.contentView.setText("");
            }
            // 记录ID
            holder.reviewButton.setTag(R.id.review_button, item.getID());


            // userId stays -1 when no member was found, so the delete button shows only on diaries
            // whose member user ID matches the signed-in user.
            if (me.getID() == userId) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(R.id.delete_button, id);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                // The tag is cleared so a recycled row never carries another diary's ID into a
                // delete click.
                holder.deleteButton.setTag(R.id.delete_button, null);
            }


            // 图片集合显示
            try {
                String pics = item.getPics();
                    // A null or empty picture string hides the grid and clears its images and
                    // position tag.
                    if ((null == pics) || (pics.length() < 1)) {
                    holder.gridLayout.setVisibility(View.GONE);
                    holder.gridLayout.setImagesData((String[]) null);
                    holder.gridLayout.setTag(R.id.card_grid, null);
                } else {
                    // The bar is escaped because split takes a regular expression; "a.jpg|b.jpg"
                    // gives two URIs.
                    String[] uris = pics.split("\\|");
                    holder.gridLayout.setVisibility(View.VISIBLE);
                        holder.gridLayout.setImagesData(uris);
                        holder.gridLayout.setTag(R.id.card_grid, position);
                }

                // Each bind reloads this diary's comments into the row's own CommentAdapter
                // through the holder field.
                refreshComments(item.getID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        } catch (Exception e) {
            AppLog.error(this, e);
            return convertView;
        }
    }

    /**
     * 将服务端返回的相对路径转换为绝对路径
     */
    private String buildPhotoUrl(User user) {
        String url = null;
        try {
            if (user != null && user.getPhotoUrl() != null) {
                String imgPath = "/" + user.getPhotoUrl();
                URL baseUrl = new URL(WebApiBase.baseUrl);
                url = new URL(baseUrl, imgPath).toString();
            }
        } catch (Exception e) {
            AppLog.warn(this, e.getMessage());
        }
        return url;
    }


    private void bindViews(DiaryViewHolder holder, View convertView) {
        holder.headImage = (ImageView) convertView.findViewById(R.id.user_head);
        holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
        holder.timeView = (TextView) convertView.findViewById(R.id.user_time);
        holder.locationView = (TextView) convertView.findViewById(R.id.user_location);
        holder.gridLayout = (NineGridlayout) convertView.findViewById(R.id.card_grid);
        holder.contentView = (TextView) convertView.findViewById(R.id.card_content);
        holder.reviewButton = (Button) convertView.findViewById(R.id.review_button);

        holder.deleteButton = (Button) convertView.findViewById(R.id.delete_button);
        holder.reviewList = (ReviewList) convertView.findViewById(R.id.review_list);
        
        holder.visitableIcon = (ImageView)convertView.findViewById(R.id.diary_visitable);
        // Each inflated row gets its own CommentAdapter, which refreshComments later casts back
        // from the list.
        CommentAdapter commentAdapter = new CommentAdapter(activity);
        holder.reviewList.setAdapter(commentAdapter);
        
        holder.reviewList.setVisibility(View.VISIBLE);
        
        holder.reviewList.setOnItemClickListener(activity);
    }

    /**
     * Builds the loader lazily on first getView and keeps it for all rows. If the default image
     * decodes, its width and height become the target image size, and the app token is attached to
     * requests.
     */
    private void initImageLoader() {
    	//构建图片缓存加载类
        if (imageLoader == null) {
            imageLoader = new ImageLoader(activity);

            ImageOptions options = new ImageOptions();

            options.setDefaultImage(activity, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
            options.setCacheEnabled(true);

            if (null != options.getDefaultBitmap()) {
                int w = options.getDefaultBitmap().getWidth();
                int h = options.getDefaultBitmap().getHeight();

                final ImageSize imageSize = new ImageSize(activity, w, h);
                imageLoader.setImageSize(imageSize);
            }

            imageLoader.setOptions(options);

            imageLoader.setAuthToken(activity.getApp().getToken());

        }
    }

    /**
     * 私有类回收对象
     */
    private class DiaryViewHolder {
        ImageView headImage;//头像
        ImageView visitableIcon;//访问权限
        TextView nameView;//名字
        TextView timeView;//时间
        TextView locationView;//位置
        NineGridlayout gridLayout;//图片
        TextView contentView;//内容
        Button reviewButton;
        Button deleteButton;
        ReviewList reviewList;

    }

    /**
     * 格式化时间
     */
    private CharSequence formatTime(Date date) {
        String dateFormatString;
        // Calendar days are compared, so the 1st of a month follows the last day of the month
        // before. Future dates fall to the full date format.
        String day = DateFormatUtil.formatDate(date, "yyyyMMdd");

        if (day.equals(DateFormatUtil.formatDate(now, "yyyyMMdd"))) {
            dateFormatString = "今天 HH:mm";
        } else if (day.equals(DateFormatUtil.formatDate(new Date(now.getTime() - 24L * 3600 * 1000), "yyyyMMdd"))) {
            dateFormatString = "昨天 HH:mm";
        } else {
            dateFormatString = "MM月dd日 HH:mm";
        }

        return DateFormatUtil.formatDate(date, dateFormatString);
    }

    /**
     * Null or empty input returns without redrawing. Every element must be a DiaryInfo, and each
     * one added starts its own comment request.
     */
    public void addDiaries(List<?> list, boolean toBegin) {
        if ((list == null) || list.isEmpty()) {
            return;
        }
        if (toBegin) {
            // Walking backwards while inserting at 0 keeps the input order at the top: for [A, B]
            // over [C], B goes first, then A, giving [A, B, C].
            for (int i = list.size() - 1; i >= 0; i--) {
                DiaryInfo nn = (DiaryInfo) list.get(i);
                diaries.add(0, nn);
                loadComments(nn.getID());
            }
        } else {
            for (Object diary : list) {
                DiaryInfo nn = (DiaryInfo) diary;
                diaries.add(nn);
                loadComments(nn.getID());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Asks the shared callback for the latest comment of this diary and requests comments after
     * that ID, or from 0 when it returns none.
     */
    private void loadComments(int id) {
        DiaryComment latestComment = commentCallback
                .getLatestDiaryComment(id);
        int latestId = latestComment != null ? latestComment.getID() : 0;
        diaryApi.commentListAsync(id, latestId, 0, 0, commentCallback);
    }

    /**
     * One callback serves every comment request, so each successful reply redraws the whole list.
     */
    private DiarySync<String> commentCallback = new AdapterRefreshCallback(this);

    /**
     * Removes only the first diary with a matching ID and redraws only when one was removed.
     */
    public void removeDiary(int diaryId) {
        DiaryInfo diary = null;
        boolean isDel = false;
        for (Iterator<DiaryInfo> iter = diaries.iterator(); iter.hasNext(); ) {
            diary = iter.next();
            if (diary.getID() == diaryId) {
                diaries.remove(diary);
                isDel = true;
                // Stopping right after the removal is needed because calling next() on this
                // iterator after the list changed would throw ConcurrentModificationException.
                break;
            }
        }
        if (isDel) {
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新评论列表
     */
    private void refreshComments(int diaryId) {
        ((CommentAdapter) holder.reviewList.getAdapter()).loadComments(diaryId);
    }


}
