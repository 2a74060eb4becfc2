/*
 * Lets the signed-in user find other users by keyword and invite them, or opens a contacts screen
 * or shares an invitation to WeChat or QQ. A search trims the input, updatePageState picks the
 * page, and accountApi.searchUsersAsync asks for 20 users starting at page * 20. updateList later
 * turns the users field into MemberItem rows, either rebuilding the adapter or appending to the
 * list it already holds. onCreate10 caches the launcher icon to a file first, so imagePath is set
 * before a QQ share reads it. An invite result coming back through onActivityResult switches one
 * row to its invited look.
 */
package com.syvovio.activity.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.CHApplication;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh;
import com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView;
import com.syvovio.inject.ViewId;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.CacheDirUtils;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InviteMemberActivity extends NetworkActivity implements
		View.OnClickListener,
		IPullToRefresh.OnRefreshListener<ListView>,
		IPullToRefresh.OnLastItemVisibleListener {

	@ViewId(R.id.edit_invite_member)
	private EditText searchInput;

	@ViewId(R.id.list_search_null)
	private TextView emptyView;
	@ViewId(R.id.list_search_member)
	PullToRefreshListView listView;

	private MemberAdapter adapter;
	/**
	 * Backing list shared by reference with the current MemberAdapter, so rows appended here
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<MemberItem> items;

	/**
	 * Users of the last page received; nothing in this class assigns it, and updateList only reads
	 * it.
	 */
	List<User> users;

	/**
	 * Path of the cached icon PNG that is handed to QQ as the share image.
	 */
	private String imagePath;

	private UserSession userManager = UserSession.CurrentUser;

	// 用户帐号服务接口
	private AccountApi accountApi = (AccountApi) ApiFactory.getInstance()
			.getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);

	/**
	 * Keyword of the previous search, which updatePageState compares against to tell a next page
	 * from a new search; it starts empty.
	 */
	String lastKeyword = "";
	String keyword = "";

	/**
	 * Zero-based page index; a request asks for 20 users from offset page * 20, so page 2 starts
	 * at 40.
	 */
	private int page = 0;

	private IWXAPI wxApi;
	private Tencent tencent;

	// 静态入口，更新列表
	static void access$800(InviteMemberActivity activity, boolean appendMode) {
		// false clears and rebuilds the rows, true appends to them.
		activity.updateList(appendMode);
	}

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);

		initViews();

		// Writes the icon only when the file is missing; afterwards it just records the path.
		saveIconToCache();
		// 微信注册
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
	}

	private void initViews() {
		// While the list has no rows the empty view shows, and updateList later sets its text to
		// the no-result message.
		listView.setEmptyView(emptyView);
		this.searchInput.setOnClickListener(this);
		this.findViewById(R.id.btn_back_2_main).setOnClickListener(this);
		this.findViewById(R.id.edit_invite_member).setOnClickListener(this);
		this.findViewById(R.id.btn_invite_member_search).setOnClickListener(this);
		this.findViewById(R.id.rela_invite_member_address_list).setOnClickListener(this);
		this.findViewById(R.id.rela_invite_member_weixin).setOnClickListener(this);
		this.findViewById(R.id.rela_invite_member_qq).setOnClickListener(this);

		// Pulling stays off until a search switches the list to pull-from-end.
		this.setManualRefreshMode();
		listView.setOnRefreshListener(this);
		// Removes the loading image from the end loading layout.
		listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
	}

	/**
	 * 缓存邀请图片至本地
	 */
	private void saveIconToCache() {
		// 缓存目录
		File tempDir = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			tempDir = CacheDirUtils.getDiskCacheDir(this, "icontmp");
		} else {
			tempDir = CacheDirUtils.getDiskCacheDir(this, "icontmp");
		}
		// The directory is created only when missing, and mkdir makes just one level.
		if (tempDir != null && !tempDir.exists()) {
			tempDir.mkdir();
		}
		File imgFile = new File(tempDir, "icontempimg.png");

		// An existing file is reused as is, so the icon is written at most once per cache
		// directory.
		if (!imgFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = 96;
			options.outWidth = 96;
			Bitmap targetBmap = null;
			FileOutputStream fos = null;
			try {
				Drawable drawable = this.getApplicationInfo().loadIcon(
						getPackageManager());
				// A launcher icon that is not a BitmapDrawable makes this cast throw. The catch
				// absorbs it before any file is opened. The icon's bitmap is shared, so a copy is
				// written and recycled.
				targetBmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
				fos = new FileOutputStream(imgFile);
				targetBmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != targetBmap) {
					targetBmap.recycle();
				}
			}
		}
		// The path is recorded even when writing failed, in which case it names a file that does
		// not exist.
		this.imagePath = imgFile.getPath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_2_main:// 返回
			finish();
			break;
		// Tapping the search box opens the separate user search screen instead of editing here.
		case R.id.edit_invite_member:
			Intent changeIntent = new Intent(this, SearchUserActivity.class);
			this.startActivity(changeIntent);
			break;
		case R.id.btn_invite_member_search:// 搜索会员
			// search reads the box again and trims it, so this value is replaced there.
			this.keyword = this.searchInput.getText().toString();
			this.search(false);
			break;
		case R.id.rela_invite_member_address_list:// 通过手机通讯录
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.rela_invite_member_qq:
			shareToQq();
			break;
		case R.id.rela_invite_member_weixin:
			// When it returns false, isWeixinAvailable has already shown the reason as a toast.
			if (isWeixinAvailable()) {
				shareToWeixin();
			}
			break;

		default:
			break;
		}
	}

	private boolean isWeixinAvailable() {
		// The install check comes first, so at most one toast appears.
		if (!wxApi.isWXAppInstalled()) {// 未安装微信
			Toast.makeText(this, R.string.install_wx, Toast.LENGTH_SHORT)
					.show();
		} else if (!wxApi.isWXAppSupportAPI()) {// 微信版本过低
			Toast.makeText(this, R.string.update_wx, Toast.LENGTH_SHORT)
					.show();
		}
		// Both checks run again here to produce the result.
		return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
	}

	private void shareToWeixin() {
		// Falls back to 0 when no user is signed in.
		int userId = UserSession.CurrentUser.getUser() != null ? UserSession.CurrentUser.getUser().getID() : 0;
		WXAppExtendObject appdata = new WXAppExtendObject();
		// The ID travels as decimal text, for example 42 becomes "42".
		appdata.extInfo = userId + "";

		WXMediaMessage msg = new WXMediaMessage();
		msg.title = this.getResources().getString(R.string.app_name);
		msg.description = this.getResources().getString(R.string.about_us_message_one);
		msg.mediaObject = appdata;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives "appdata" followed by the current milliseconds, so each request carries its own
		// transaction.
		req.transaction = appendTimestamp("appdata");
		req.message = msg;
		req.scene = 0;// 默认发送到聊天界面
		wxApi.sendReq(req);
	}

	private void shareToQq() {
		Bundle params = new Bundle();
		params.putString("title", this.getResources().getString(R.string.app_name));
		params.putString("summary",
				this.getResources().getString(R.string.about_us_message_one));
		// Local file written by saveIconToCache.
		params.putString("imageLocalUrl", this.imagePath);
		params.putString("targetUrl", "http://download.example/app");
		// QqAuthListener receives the share outcome; onActivityResult forwards results to tencent
		// so the outcome can arrive.
		tencent.shareToQQ(this, params, new QqAuthListener(this));
	}

	/**
	 * 生成一个字符串的唯一标识，用于区分同一应用中的不同次调用发送消息内容，不能为空或者null
	 *
	 * @param postfix
	 *            消息内容的唯一标识，如 appdata
	 * @return 唯一标识
	 */
	private String appendTimestamp(String postfix) {
		if (postfix == null) {
			// A null postfix yields only the milliseconds.
			return String.valueOf(System.currentTimeMillis());
		} else {
			return postfix + System.currentTimeMillis();
		}
	}

	private void search(boolean islistMode) {
		// A button search enables pulling from the end, so later pages can be loaded by pull-up.
		if (!islistMode) {
			this.setPullUpMode();
		}

		// Surrounding whitespace is trimmed before the keyword is compared or sent.
		this.keyword = StringUtils.trimLineBreaks(this.searchInput.getText()
				.toString().trim());
		boolean isValidSearchOption = this.updatePageState(keyword, lastKeyword,
				islistMode);
		// Nothing is requested for an empty keyword, or for the same keyword outside a pull-up.
		if (isValidSearchOption) {
			if (!islistMode) {
				// Only a button search shows the blocking dialog; pull-ups rely on the list's own
				// indicator.
				this.showLoadingDialog();
			}
			InviteMemberSearchCallback callback = new InviteMemberSearchCallback(this, islistMode);
			// Example: the third page of "li" asks for offset 40, count 20.
			accountApi.searchUsersAsync(keyword, page * 20, 20, callback);
		}
	}

	/**
	 * 重置页码
	 *
	 * @return 是否为有效查询条件
	 */
	private boolean updatePageState(String search, String lastSearch,
			boolean upPullRefresh) {
		boolean isValidSearch = false;
		// Empty keyword: back to page 0 with a hint, and no request.
		if (search.equals("")) {
			this.page = 0;
			this.showMessage(R.string.toast_invite_member);
		} else if (search.equals(lastSearch)) {
			if (upPullRefresh) {
				this.page++;
				isValidSearch = true;
			}
		} else {// 新搜索
			// New keyword: a button press restarts at page 0, while a pull-up advances the current
			// page.
			if (!upPullRefresh) {
				this.page = 0;
				isValidSearch = true;
			} else {
				this.page++;
				isValidSearch = true;
			}
		}

		return isValidSearch;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the QQ SDK can report share results to its listener.
		tencent.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The invite screen returns under this request code: 100 means success with the invited
		// userName, 110 means failure, and other codes are ignored.
		case R.string.invite_go:
			if (resultCode == 100) {
				Bundle extras = data.getExtras();
				String userName = extras.getString("userName");
				// Only the first row whose user name matches is marked.
				adapter.markInvited(userName, true);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.toast_invite_success,
						Toast.LENGTH_SHORT).show();
			} else if (resultCode == 110) {
				Toast.makeText(this, R.string.toast_invite_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void updateList(boolean islistMode) {
		// Created lazily on the first result.
		if (this.items == null) {
			this.items = new ArrayList<MemberItem>();
		}

		if (!islistMode) {
			// Detaching first means an empty result leaves no adapter, so the empty view shows the
			// no-result text.
			this.listView.setAdapter(null);
			this.emptyView.setText(R.string.search_null);
			this.items.clear();
			if (this.users != null && !this.users.isEmpty()) {
				for (User member : this.users) {
					// The signed-in user is left out by ID, so a page of 20 may show 19 rows;
					// getUser() must not be null here.
					if(member.getID() != userManager.getUser().getID()) {
						MemberItem item = new MemberItem(member);
						items.add(item);
					}
				}
				this.adapter = new MemberAdapter(InviteMemberActivity.this,
						items, this.getApp());
				this.listView.setAdapter(adapter);
			}
		} else {
			// Append mode adds to the same list the existing adapter holds, so an adapter from an
			// earlier rebuild must exist.
			if (this.users != null && !this.users.isEmpty()) {
				for (User member : this.users) {
					if(member.getID() != userManager.getUser().getID()) {
						MemberItem item = new MemberItem(member);
						items.add(item);
					}
				}
				// 刷新数据
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(IPullToRefresh<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(IPullToRefresh<ListView> refreshView) {
		// Treated as a next-page request for the current keyword.
		this.search(true);
	}

	@Override
	public void onLastItemVisible() {
		// Appends the users of the page just loaded, once: the next page's callback sets the
		// listener again.
		listView.setOnLastItemVisibleListener(null);
		this.updateList(true);
	}

	private void setPullUpMode() {
		this.listView.setMode(IPullToRefresh.RefreshMode.PULL_FROM_END);
	}

	final void setManualRefreshMode() {
		this.listView.setMode(IPullToRefresh.RefreshMode.MANUAL_REFRESH_ONLY);
	}

	class MemberAdapter extends BaseAdapter {

		final InviteMemberActivity owner = InviteMemberActivity.this;

		private Context context;
		private ArrayList<MemberItem> items;
		private ImageLoader imageLoader;

		/**
		 * The placeholder image and its size come from one drawable, and image requests carry the
		 * application's HTTP headers.
		 */
		public MemberAdapter(Context context, ArrayList<MemberItem> items,
				CHApplication app) {
			this.context = context;
			this.items = items;
			imageLoader = new ImageLoader(context);

			// 设置加载显示虚图
			ImageOptions mImageOptions = new ImageOptions();
			mImageOptions.setUseDefaultImage(true);
			mImageOptions.setDefaultImage(context, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
			// Without a decodable placeholder the loader keeps its own image size.
			if (mImageOptions.getDefaultBitmap() != null) {
				int w = mImageOptions.getDefaultBitmap().getWidth();
				int h = mImageOptions.getDefaultBitmap().getHeight();
				imageLoader.setImageSize(new ImageSize(context, w, h));
			}
			imageLoader.setOptions(mImageOptions);

			// 添加Http请求报文头参数
			imageLoader.setHttpHeaders(app.getHttpHeaders());
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public MemberItem getItemAt(int position) {
			return items.get(position);
		}

		/**
		 * Matching stops at the first row with that name, so later rows with a duplicate name stay
		 * unmarked.
		 */
		public void markInvited(String userName, boolean invited) {
			for (MemberItem item : items) {
				if (userName.equals(item.user.getName())) {
					item.invited = invited;
					break;
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberItem item = this.items.get(position);
			MemberViewHolder viewHolder = null;
			// A new row view caches its child views in a holder tag, and a recycled view reuses
			// them.
			if (convertView == null) {
				viewHolder = new MemberViewHolder();
				LayoutInflater li = LayoutInflater.from(this.context);
				convertView = li.inflate(R.layout.item_search_member, null);
				viewHolder.inviteButton = ((Button) convertView
						.findViewById(R.id.btn_invite_join));
				viewHolder.photoView = ((ImageView) convertView
						.findViewById(R.id.img_user_photo));
				viewHolder.nameView = ((TextView) convertView
						.findViewById(R.id.txt_user_name));
				viewHolder.nicknameView = ((TextView) convertView
						.findViewById(R.id.txt_user_nickname));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MemberViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(item.user.getName());
			// Falls back to the user name when the nickname is null or empty.
			if (null != item.user.getNickName()
					&& !item.user.getNickName().equals("")) {
				viewHolder.nicknameView.setText(item.user.getNickName());
			} else {
				viewHolder.nicknameView.setText(item.user.getName());
			}

			// Invited rows get a grey, unclickable button; other rows get an active button with a
			// fresh listener bound to this item.
			if (item.invited) {
				viewHolder.inviteButton.setBackgroundResource(R.drawable.small_white_btn_null);
				viewHolder.inviteButton.setText(R.string.has_invite);
				viewHolder.inviteButton.setTextColor(getResources().getColor(R.color.txt_item_gray));
				viewHolder.inviteButton.setClickable(false);
			} else {
				viewHolder.inviteButton.setBackgroundResource(R.drawable.small_btn_selector);
				viewHolder.inviteButton.setClickable(true);
				viewHolder.inviteButton.setTextColor(getResources()
						.getColor(R.color.title_back));
				viewHolder.inviteButton.setText(R.string.invite_go);
				viewHolder.inviteButton
						.setOnClickListener(new InviteMemberClickListener(this, item));
			}
			// The gender's placeholder first, so a recycled row never keeps another user's photo.
			if (!item.user.isGender()) {
				viewHolder.photoView
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
			} else {
				viewHolder.photoView
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
			}
			try {
				// URLs shorter than 10 characters are skipped and keep the placeholder; loader
				// errors are printed rather than breaking the row.
				if (item.user.getPhotoUrl() != null
						&& item.user.getPhotoUrl().length() >= 10) {
					this.imageLoader.displayImage(item.user.getPhotoUrl(),
							viewHolder.photoView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		final class MemberViewHolder {
			ImageView photoView;
			TextView nicknameView;
			TextView nameView;
			Button inviteButton;
		}

	}

	/**
	 * One result row: the user, and whether an invite for that user succeeded on this screen.
	 */
	class MemberItem {
		public User user;
		public boolean invited;

		public MemberItem(User user) {
			this.user = user;
			this.invited = false;
		}
	}

}
