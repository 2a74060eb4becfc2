/*
 * Shows a diary's comments as a list whose first entry is always a made-up header row, followed by
 * the real comments. Header rows use negative ids: -1 for the "all comments (n)" or "collapse"
 * line, and -2 for the empty-list placeholder. loadComments fetches the comments and calls
 * updateComments to replace the list, while CommentListCallback calls updateComments to append to
 * it. getCount hides rows past the fifth until toggleExpanded expands the list and rewrites the
 * header. getView styles each row through buildCommentText and then ExpressionSmileUtils.
 */
package com.syvovio.activity.familydiary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

import com.syvovio.activity.widget.input.ExpressionSmileUtils;
import com.syvovio.util.AppLog;
import com.syvovio.util.CollectionUtils;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装评论的基础数据，提供绘制到界面的接口
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * 评论数据
     */
    private List<DiaryComment> comments = new ArrayList<>();
    /**
     * 标记评论列表展开状态
     */
    private boolean expanded = false;
    /**
     * Stays -1 until loadComments stores the real id; createComment copies it into each header
     * row.
     */
    private int diaryId = -1;
    private Context context;
    /**
     * Bound to this adapter, so its parseResponse appends results with more=true; loadComments
     * also reads the return value of its loadDiaryComments directly.
     */
    private DiarySync<String> commentApi = new CommentListCallback(this); // 评论列表接口

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public int getCount() {
        int n = comments.size();
        // The limit of five counts the header row, so header plus 9 comments shows 5 rows: the
        // header and the first 4 comments.
        if (!expanded && n > 5) {
            n = 5;
        }
        return n;
    }

    /**
     * Reads the whole list, not the capped view, so any index below comments.size() is valid here.
     */
    public DiaryComment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 创建每一条评论数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        try {
            // 当前数据
            DiaryComment info = comments.get(position);
            // Inflates and looks up the two views only for new rows; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) { // 创建界面
                convertView = LayoutInflater.from(context).inflate(R.layout.diary_item_reviewlist, null);
                vh = new ViewHolder();
                vh.textView = (TextView) convertView.findViewById(R.id.review_txt);
                vh.container = (LinearLayout) convertView.findViewById(R.id.review_parent);

                convertView.setTag(vh);
            } else { // 重用
                vh = (ViewHolder) convertView.getTag();
            }
            try {
                // 绘制评论列表
                SpannableStringBuilder builder = buildCommentText(info);
                Spannable span = ExpressionSmileUtils.getSmiledText(context, builder, true);
                vh.textView.setText(span, TextView.BufferType.SPANNABLE);
                // Only the -1 header gets a white background; the -2 placeholder and real comments
                // use the drawable.
                if (info.getID() == -1) {
                    vh.container.setBackgroundColor(Color.WHITE);
                } else {
                    vh.container.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_front_s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 将评论对象转换为某一格式的文本
     */
    private SpannableStringBuilder buildCommentText(DiaryComment info) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Real comments render as "name : text", or "name回复reply : text" when a reply name is
        // present, with the comment text in grey 0x74.
        if (info.getID() != -1 && info.getID() != -2) {
            if (CollectionUtils.isBlank(info.getReplyUName())) {
                builder.append(boldText(info.getUName() + " : "));
                builder.append(coloredText(info.getText(), 0x74, 0x74, 0x74));
            } else {
                builder.append(boldText(info.getUName()));
                builder.append(coloredText("回复", 0x74, 0x74, 0x74));
                builder.append(boldText(info.getReplyUName() + " : "));
                builder.append(coloredText(info.getText(), 0x74, 0x74, 0x74));
            }
        }

        // Header rows show only their text: blue for -1, black for the -2 placeholder.
        if (info.getID() == -1) {
            builder.append(coloredText(info.getText(), 62, 101, 189));
        }
        if (info.getID() == -2) {
            builder.append(coloredText(info.getText(), 0, 0, 0));
        }

        return builder;
    }

    /**
     * 将文字变为粗体
     */
    private SpannableString boldText(String arg) {
        SpannableString str = new SpannableString(arg);
        // The span covers the whole string; EXCLUSIVE_EXCLUSIVE keeps text appended later to the
        // builder from picking up the bold style.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, arg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 将文字颜色变为指定颜色（RGB）
     */
    private SpannableString coloredText(String arg, int r, int g, int b) {
        SpannableString str = new SpannableString(arg);
        str.setSpan(new ForegroundColorSpan(Color.rgb(r, g, b)), 0, arg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 更新评论列表数据，评论加载完毕后执行该函数
     *
     * @param news 新加载的评论数据
     * @param more 是否追加到已有评论之后
     */
    void updateComments(List<?> news, boolean more) {
        // The catch path in loadComments passes null here.
        int newlen = CollectionUtils.size(news);
        int total;
        if (!more) {
            // In replace mode, nothing changes if the list already holds header plus newlen items
            // and either its last entry is the header (the list is header-only) or its id matches
            // the new last comment. Example: header plus 3 comments, 3 new comments, both last ids
            // 57, so the method returns early.
            if (comments.size() == (newlen + 1)) {
                int newFirstId = comments.get(comments.size() - 1).getID();
                if (newFirstId < 0 || newFirstId == ((DiaryComment) news.get(newlen - 1)).getID()) {
                    // 列表末条为标题或ID没变化，不更新
                    return;
                }
            }
            // Replace mode drops the old header as well; a new header is inserted at index 0
            // below.
            comments.clear();
            total = newlen;
        } else if (newlen == 0) {
            // 没有需要添加的评论
            return;
        } else {
            // 已加载的评论数量加上新评论数量
            total = (comments.isEmpty() ? 0 : comments.size() - 1) + newlen;
        }

        String text;
        // 评论标题数据
        int pseudoId = -1;
        // A zero total switches the header to the -2 placeholder, which buildCommentText draws in
        // black.
        if (total == 0) {
            text = "沙发空缺，赶快来抢~";
            pseudoId = -2;
        } else {
            text = "全部评论(" + total + ")";
        }
        // Index 0 holds the header from here on: it is inserted into an empty list, otherwise the
        // old header is overwritten.
        if (comments.isEmpty()) {
            comments.add(0, createComment(text, pseudoId));
        } else {
            comments.set(0, createComment(text, pseudoId));
        }
        // 加载全部评论用户信息
        addUserNames(newlen, news);
        notifyDataSetChanged();
    }

    /**
     * 加载评论列表中全部用户信息
     *
     * @param newlen 评论数量
     * @param news   评论数据
     */
    private void addUserNames(int newlen, List<?> news) {
        if (CollectionUtils.isEmpty(news)) {
            return;
        }
        // The loop trusts newlen to match news.size().
        for (int i = 0; i < newlen; i++) {
            DiaryComment info = (DiaryComment) news.get(i);
            // Members are looked up by the UID as a string; comments with no matching member are
            // skipped and never added.
            FamilyMemberInfo memberInfo = UserSession.CurrentUser.getMember(info.getUID() + "");
            if (memberInfo == null) {
                continue;
            }
            info.setUName(memberInfo.getMemberName());
            memberInfo = null;
            // A ReplyID of null or -1 means no reply target, so the reply name is cleared to null.
            if (info.getReplyID() != null && info.getReplyID() != -1) {
                memberInfo = UserSession.CurrentUser.getMember(info.getReplyID() + "");
            }
            info.setReplyUName(memberInfo == null ? null : memberInfo.getMemberName());
            comments.add(info);
        }
    }

    /**
     * 新建一条评论对象
     *
     * @param text 评论内容
     * @param id   评论ID，负数表示特殊评论
     */
    private DiaryComment createComment(String text, int id) {
        // Builds a header row, not a real comment: the id is negative and the text is display
        // text.
        DiaryComment info = new DiaryComment();
        info.setID(id);
        info.setDiaryID(diaryId);
        info.setText(text);
        return info;
    }

    /**
     * 响应查看评论列表
     */
    public void toggleExpanded(int position) {
        try {
            // Expanding makes getCount return every row and turns the header into "collapse".
            if (!expanded) {
                // 更新评论主题
                comments.set(0, createComment("收起评论", -1));
                expanded = true;
            } else {
                // The count excludes the header. Example: 8 entries gives "全部评论(7)". The header
                // always gets id -1 here, even if it was the -2 placeholder.
                int commentCount = comments.size() - 1;
                String text = "全部评论(" + commentCount + ")";
                // 更新评论主题
                comments.set(0, createComment(text, -1));
                expanded = false;
            }
            // Forces the list to ask getCount again so the five-row cap is applied or lifted.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.error(this, e);
        }
    }

    /**
     * 加载全部评论
     */
    public void loadComments(int diaryId) {
        try {
            // Set before updateComments so the header made by createComment carries this diary id.
            this.diaryId = diaryId;
            @SuppressWarnings("rawtypes") ResponseBean resp = commentApi.loadDiaryComments(diaryId, 0, 0, 0);
            List<?> newsList = (List<?>) resp.getData();
            updateComments(newsList, false);
        } catch (Exception e) {
            AppLog.error(this, e);
            // A failure still runs replace mode, with null as the new data.
            updateComments(null, false);
        }
    }

    /**
     * Holds the two views found once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView textView;
        LinearLayout container;
    }
}
