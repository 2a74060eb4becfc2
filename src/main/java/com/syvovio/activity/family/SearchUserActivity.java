/*
 * Screen for finding users by keyword and inviting them. A search sends the trimmed keyword to
 * AccountApi.searchUsersAsync in pages of 20. SearchUserCallback stores each page in users and
 * either rebuilds the list through refreshList(false) or, while paging, arms the last-item
 * listener so that onLastItemVisible appends the page. The fields page, searchKeyword,
 * lastKeyword, users and listView are shared with that callback, which sets lastKeyword on success
 * and moves page back after a failed pull-up. Each invite button opens EditReasonActivity, and
 * onActivityResult marks the invited row.
 */
package com.syvovio.activity.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;

import com.syvovio.CHApplication;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh.OnLastItemVisibleListener;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh.OnRefreshListener;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh.RefreshMode;
import com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView;
import com.syvovio.inject.ViewId;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchUserActivity extends NetworkActivity implements OnClickListener,
        OnRefreshListener<ListView>, OnLastItemVisibleListener {

    /** 搜索输入框 */
    @ViewId(id = R.id.edit_search_user)
    private EditText searchEdit;

    /** 搜索列表 */
    @ViewId(id = R.id.list_search_user)
    PullToRefreshListView listView;

    /** 搜索为空 */
    @ViewId(id = R.id.list_search_null)
    private TextView emptyView;

    /**
     * Created anew by each fresh search in refreshList and holds the same userItems list object,
     * so later appends only need notifyDataSetChanged.
     */
    private UserAdapter adapter;

    private ArrayList<UserItem> userItems;

    /**
     * The latest page from SearchUserCallback; refreshList turns it into rows.
     */
    List<User> users;

    class UserItem {

        /** 用户信息 */
        public User user;

        /** 是否已经邀请 */
        public boolean invited;

        public UserItem(User user) {
            super();
            this.user = user;
            this.invited = false;
        }

    }

    private UserSession session = UserSession.CurrentUser;

    private AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_ACCOUNT_SERVER);

    /**
     * Keyword of the last successful search, set by SearchUserCallback; search compares it with
     * the new keyword to tell a fresh search from paging.
     */
    String lastKeyword = "";
    /** 搜关键字 */
    String searchKeyword = "";

    /** 第几页 */
    int page = 0;

    /**
     * 供搜索回调刷新列表
     */
    static void updateList(SearchUserActivity activity, boolean refresh) {
        // Entry point for SearchUserCallback, which calls it only with refresh set to false.
        activity.refreshList(refresh);
    }

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        super.onCreate10(savedInstanceState);
        initViews();
    }

    private void initViews() {
        listView.setEmptyView(emptyView);

        // 搜索框
        searchEdit.setOnClickListener(this);

        // 返回按钮
        findViewById(R.id.btn_back_2_main).setOnClickListener(this);

        // 搜索按钮
        findViewById(R.id.btn_seach_user).setOnClickListener(this);

        // Pulling starts disabled; the first search switches the list to PULL_FROM_END so that
        // later pages can be pulled in.
        setModeManualRefreshOnly();
        listView.setOnRefreshListener(this);
        listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果只有Cursor不可见 在resume后再设置可见性
        searchEdit.setSelection(searchEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so any button hides the keyboard and cursor, while a tap on the
        // search box shows the cursor at the end.
        handleFocus(v);
        switch (v.getId()) {
        case R.id.btn_back_2_main:
            finish();
            break;
        case R.id.btn_seach_user:
            // search re-reads and trims the box, so this untrimmed value is overwritten before
            // use.
            searchKeyword = searchEdit.getText().toString();
            search(false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Called when the last row becomes visible after a page was fetched; appends the fetched
        // users once instead of rebuilding.
        listView.setOnLastItemVisibleListener(null);
        // Removing the listener first keeps a second scroll to the end from appending the same
        // page again.
        refreshList(true);
    }

    @Override
    public void onPullDownToRefresh(IPullToRefresh<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(IPullToRefresh<ListView> refreshView) {
        // Pull-up only requests the next page; the rows are added later through onLastItemVisible.
        search(true);
    }

    /**
     * 处理焦点
     * @param v View
     */
    private void handleFocus(View v) {
        if (v.getId() != R.id.edit_search_user) {
            searchEdit.setCursorVisible(false);
            // 隐藏输入键盘
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            // 搜索框
            searchEdit.setCursorVisible(true);
            searchEdit.setSelection(searchEdit.length());// 重置光标，放到最后面
        }
    }

    /**
     * 搜索
     * @param refresh 如果是加载更多
     */
    private void search(boolean refresh) {
        if (!refresh) {
            // A fresh search turns pull-up paging on; a pull-up leaves the mode as the callback
            // set it.
            setModePullFromEnd();
        }
        searchKeyword = StringUtils.trimLineBreaks(searchEdit.getText().toString().trim());
        // A changed keyword starts a new search from page 0, even when pulled up.
        if (refresh && !searchKeyword.equals(lastKeyword)) {
            refresh = false;
        }
        // Trace: a first search for "li" goes out with page 0; after success sets lastKeyword, a
        // pull-up sends page 1, offset 20; pressing search again with "li" unchanged sends
        // nothing.
        if (updatePage(searchKeyword, lastKeyword, refresh)) {
            if (!refresh) {
                // Only a fresh search shows the loading dialog; SearchUserCallback dismisses it
                // either way.
                showLoadingDialog();
            }
            // 搜索
            accountApi.searchUsersAsync(searchKeyword, page * 20,
                    20, new SearchUserCallback(this, refresh));
        }
    }

    /**
     * 更新页码
     * @param searchKeyword 搜索的关键词
     * @param lastKeyword 最后的关键词
     * @param refresh 是否是翻页
     * @return Ture:需要请求，False：不需要请求
     */
    private boolean updatePage(String searchKeyword, String lastKeyword, boolean refresh) {
        boolean needRequest = false;
        // An empty keyword resets paging, shows a hint and stops the refresh indicator without any
        // request.
        if (searchKeyword.equals("")) {
            page = 0;
            showMessage(R.string.toast_invite_member);
            listView.onRefreshComplete();
        } else if (searchKeyword.equals(lastKeyword)) {
            // Same keyword: only a pull-up advances the page; a repeated search with no change
            // returns false.
            if (refresh) {
                ++page;
                needRequest = true;
            }
        } else {
            // A new keyword from a fresh search restarts at page 0.
            if (!refresh) {
                page = 0;
                needRequest = true;
            } else {
                ++page;
                needRequest = true;
            }
        }
        return needRequest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
        case R.string.invite_go:
            // Code 100 reads userName back from the returned extras and marks that row, so intent
            // must be non-null here; 110 only shows a failure toast, and other codes do nothing.
            if (resultCode == 100) {// 跳转成功 邀请
                String userNameInvited = intent.getExtras().getString("userName");
                adapter.markInvited(userNameInvited, true);
                adapter.notifyDataSetChanged();
                Toast.makeText(SearchUserActivity.this, R.string.toast_invite_success,
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 110) {// 跳转失败
                Toast.makeText(SearchUserActivity.this, R.string.toast_invite_fail,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    private void refreshList(boolean refresh) {
        if (userItems == null) {
            userItems = new ArrayList<UserItem>();
        }

        if (!refresh) {// 非刷新情况
            // Because the adapter is detached first, an empty result leaves no adapter and the
            // empty view shows the search_null text.
            listView.setAdapter(null);
            emptyView.setText(R.string.search_null);
            // userItems is the same list object the adapter holds, so it is cleared in place
            // rather than replaced.
            userItems.clear();// 刷新不清空

            if (users != null && !users.isEmpty()) {
                for (User user : users) {
                    // Rows whose ID equals the session user's ID are dropped, so a page of 20 can
                    // show 19 rows.
                    if (user.getID() != session.getUser().getID()) {// 自己不显示
                        UserItem ui = new UserItem(user);
                        userItems.add(ui);
                    }
                }
                adapter = new UserAdapter(this, userItems, getApp());
                listView.setAdapter(adapter);
            }
        } else { // 刷新情况
            // Appending relies on an adapter made by an earlier fresh search; the new rows join
            // the shared userItems list.
            if (users != null && !users.isEmpty()) {
                for (User user : users) {
                    if (user.getID() != session.getUser().getID()) {// 自己不显示
                        UserItem ui = new UserItem(user);
                        userItems.add(ui);
                    }
                }
                adapter.notifyDataSetChanged();// 动态添加
            }
        }
    }

    private void setModePullFromEnd() {
        listView.setMode(RefreshMode.PULL_FROM_END);
    }

    final void setModeManualRefreshOnly() {
        listView.setMode(RefreshMode.MANUAL_REFRESH_ONLY);
    }

    class UserAdapter extends BaseAdapter {
        private ImageLoader imageLoader;
        private ArrayList<UserItem> items;

        final class ViewHolder {
            TextView nameView;
            TextView nicknameView;
            Button inviteButton;
            ImageView photoView;
        }

        @Override
        public Object getItem(int position) {
            return getUserItem(position);
        }

        /**
         * 检查是否邀请过
         * @param userName 用户名
         * @param invited 是否
         */
        public void markInvited(String userName, boolean invited) {
            // Marks only the first row whose name equals userName; userName must be non-null.
            for (UserItem item : items) {
                if (userName.equals(item.user.getName())) {
                    item.invited = invited;
                    break;
                }
            }
        }

        private Context context;

        public UserAdapter(Context context, ArrayList<UserItem> items, CHApplication application) {
            this.context = context;
            this.items = items;
            // Each adapter builds its own ImageLoader with caching on and a default image.
            imageLoader = new ImageLoader(context);
            ImageOptions io = new ImageOptions();
            io.setCacheEnabled(true);
            io.setDefaultImage(context, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
            // When the default bitmap has loaded, its width and height become the size at which
            // images are loaded.
            if (io.getDefaultBitmap() != null) {
                int width = io.getDefaultBitmap().getWidth();
                int height = io.getDefaultBitmap().getHeight();
                imageLoader.setImageSize(new ImageSize(context, width, height));
            }
            imageLoader.setOptions(io);
            // Automatic loading follows the application's isAutoLoadImages setting.
            imageLoader.setAutoLoad(application.isAutoLoadImages());
        }

        /**
         * 所属的搜索界面
         */
        SearchUserActivity getActivity() {
            // Lets InviteClickListener reach the activity both as the Intent context and for
            // launching.
            return SearchUserActivity.this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public UserItem getUserItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserItem usetItem;
            ViewHolder holder;
            usetItem = items.get(position);

            // convertView为空则新建view
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_member,
                        null);
                holder.inviteButton = (Button) convertView.findViewById(R.id.btn_invite_join);
                holder.photoView = (ImageView) convertView.findViewById(R.id.img_user_photo);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_user_name);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.txt_user_nickname);
                convertView.setTag(holder);
            } else {
                // A recycled row keeps its ViewHolder in the tag, so the child views are looked up
                // only once per inflated row.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(usetItem.user.getName());// 登录名
            // A null or empty nickname falls back to the login name, so both text views then show
            // the same value.
            if (usetItem.user.getNickName() == null || usetItem.user.getNickName().equals("")) {
                holder.nicknameView.setText(usetItem.user.getName());
            } else {
                holder.nicknameView.setText(usetItem.user.getNickName());// 昵称
            }

            // Both branches set background, text, colour and clickability, because a recycled row
            // still carries the previous user's button state.
            if (usetItem.invited) {
                holder.inviteButton.setBackgroundResource(R.drawable.small_white_btn_null);
                holder.inviteButton.setText(R.string.has_invite);
                holder.inviteButton.setTextColor(getResources().getColor(R.color.txt_item_gray));
                holder.inviteButton.setClickable(false);
            } else {
                holder.inviteButton.setBackgroundResource(R.drawable.small_btn_selector);
                holder.inviteButton.setClickable(true);
                holder.inviteButton.setTextColor(getResources().getColor(
                        R.color.title_back));
                holder.inviteButton.setText(R.string.invite_go);
                // 点击事件
                holder.inviteButton.setOnClickListener(new InviteClickListener(UserAdapter.this, usetItem));
            }

            // 动态显示性别对应的头像
            if (!usetItem.user.isGender()) {
                holder.photoView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
            } else {
                holder.photoView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
            }
            // The placeholder stays unless the photo URL is at least 10 characters long; any
            // exception while loading is printed and the placeholder kept.
            try {
                // 头像
                if (usetItem.user.getPhotoUrl() != null
                        && usetItem.user.getPhotoUrl().length() >= 10) {
                    imageLoader.displayImage(usetItem.user.getPhotoUrl(), holder.photoView);
                }
            } catch (Exception e) {// 头像url异常，也不处理错误，只不显示图片
                e.printStackTrace();
            }
            return convertView;
        }

    }
}
