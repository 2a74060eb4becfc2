/*
 * Searches families by the typed code and lists them 20 per page, with a button on each row to ask
 * to join. A search goes through updatePageState and then familyApi.getFamilyByCodeAsync at offset
 * page * 20. FamilyResultHandler takes the reply and stores it in families, then either rebuilds
 * the list for a new search or arms the last-item listener so onLastItemVisible appends the page.
 * keyword, lastKeyword and page are shared by these steps, and lastKeyword changes only after a
 * successful reply. A join result arriving in onActivityResult marks one row as requested.
 */
package com.syvovio.activity.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.CHApplication;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.other.pull2refresh.IPullToRefresh;
import com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView;
import com.syvovio.inject.ViewId;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.mhomeo.R;
import com.syvovio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinFamilyActivity extends NetworkActivity implements View.OnClickListener,
		IPullToRefresh.OnRefreshListener<ListView>,
		IPullToRefresh.OnLastItemVisibleListener {

	@ViewId(R.id.edit_search_family)
	private EditText searchInput;

	@ViewId(R.id.list_search_null)
	private TextView emptyView;
	@ViewId(R.id.list_search_family)
	private PullToRefreshListView listView;

	private FamilyAdapter adapter;
	private ArrayList<FamilyItem> items;

	/**
	 * Families of the last reply: the handler writes it and updateList reads it.
	 */
	private List<Family> families;

	private String keyword;
	/**
	 * Null until the first successful reply, so any first code counts as new.
	 */
	private String lastKeyword;

	private int page = 0;

	private FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance()
			.getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

	/**
	 * Created with the activity, so it handles messages on the thread that built the activity.
	 */
	FamilyResultHandler handler = new FamilyResultHandler();

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);

		this.initViews();
	}

	private void initViews() {
		// 传入家庭ID时预填搜索框
		Bundle extras = this.getIntent().getExtras();
		// A familyId extra prefills the code box; no search starts until the button is pressed.
		if (extras != null && extras.containsKey("familyId")) {
			String familyCode = extras.getString("familyId");
			if (familyCode != null) {
				this.searchInput.setText(familyCode);
			}
		}
		listView.setEmptyView(emptyView);
		this.findViewById(R.id.btn_serch_family).setOnClickListener(this);
		this.findViewById(R.id.btn_back_2_main).setOnClickListener(this);

		// Pulling stays off until a search switches the list to pull-from-end.
		this.setManualRefreshMode();
		listView.setOnRefreshListener(this);
		listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_2_main:
			this.finish();
			break;
		case R.id.btn_serch_family:
			this.search(false);
			break;
		default:
			break;
		}
	}

	private void search(boolean islistMode) {
		if (!islistMode) {
			this.listView.setMode(IPullToRefresh.RefreshMode.PULL_FROM_END);
		}
		this.keyword = StringUtils.trimLineBreaks(this.searchInput.getText()
				.toString());
		// Changed text starts a new search from the first page, even on pull-up.
		if (islistMode && !keyword.equals(lastKeyword)) {
			// Example: with lastKeyword "123" and the text "456", a pull-up asks for page 0 of
			// "456".
			islistMode = false;
		}
		boolean isValidSearch = this.updatePageState(keyword, lastKeyword,
				islistMode);
		if (isValidSearch) {
			if (!islistMode) {
				// Only a button search shows the dialog, which the handler dismisses.
				this.showLoadingDialog();
			}
			JoinFamilyCallback callback = new JoinFamilyCallback(this, islistMode);
			// Example: the second page of a code asks for offset 20, count 20.
			familyApi.getFamilyByCodeAsync(keyword, page * 20, 20, callback);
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
		// Empty code: back to page 0 with a hint, and the pull indicator is released because
		// nothing is requested.
		if (search.equals("")) {
			this.page = 0;
			this.showMessage(R.string.toast_search_family);
			this.listView.onRefreshComplete();
		} else if (search.equals(lastSearch)) {
			if (upPullRefresh) {
				this.page++;
				isValidSearch = true;
			} else {
				this.listView.onRefreshComplete();
			}
		} else {// 新搜索
			// New code: page 0 on a button press; search never reaches the pull-up branch, because
			// it turns such pull-ups into fresh searches.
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

	private void updateList(boolean islistMode) {
		if (this.items == null) {
			this.items = new ArrayList<FamilyItem>();
		}

		if(!islistMode) {
			// Detaching first means an empty reply leaves no adapter, so the empty view shows the
			// no-result text.
			this.listView.setAdapter(null);
			this.emptyView.setText(R.string.search_null);
			this.items.clear();
			if (this.families != null && !this.families.isEmpty()) {
				for (Family f : this.families) {
					FamilyItem item = new FamilyItem(f.getName(),
							f.getID(), f.getPhotoUrl());
					items.add(item);
				}
				this.adapter = new FamilyAdapter(JoinFamilyActivity.this,
						items, this.getApp());
				this.listView.setAdapter(adapter);
			}
		}else{
			// Appends to the list held by the current adapter, so an adapter must exist from an
			// earlier rebuild.
			if(this.families != null && ! this.families.isEmpty()){
				for (Family family : this.families) {
					FamilyItem item = new FamilyItem(family.getName(), family.getID(),
							family.getPhotoUrl());
					items.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The join screen returns under this request code: 100 brings back the requested familyId
		// and 110 reports failure.
		case R.id.btn_request_join:
			if (resultCode == 100) {
				Bundle extras = data.getExtras();
				int id = extras.getInt("familyId");
				// Matched by family ID, and only the first match is marked.
				adapter.markRequested(id, true);
				adapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.toast_request_success,
						Toast.LENGTH_SHORT).show();
			} else if (resultCode == 110) {
				Toast.makeText(this, R.string.toast_request_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	class FamilyResultHandler extends Handler {

		private FamilyResultHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 100) {
				// 若arg1 > 0 为上拉更新行为
				boolean upPullRefresh = msg.arg1 > 0;

				ResponseBean responseBean = (ResponseBean) msg.obj;
				if (responseBean != null) {
					// A negative state is a failure: nothing is stored and lastKeyword stays
					// unchanged.
					if (responseBean.getState() >= 0) {
						families = (List<Family>) responseBean.getData();

						// An empty pull-up page ends paging with a toast and leaves the list as it
						// is.
						if (upPullRefresh && families.size() == 0) {
							Toast.makeText(JoinFamilyActivity.this,
									R.string.pull_refresh_no_more_info,
									Toast.LENGTH_SHORT).show();

							setManualRefreshMode();
						} else if (families.size() < 20) {
							setManualRefreshMode();

							if (upPullRefresh) {
								listView.setOnLastItemVisibleListener(JoinFamilyActivity.this);
							} else {
								updateList(false);
							}
						} else {
							if (upPullRefresh) {
								listView.setOnLastItemVisibleListener(JoinFamilyActivity.this);
							} else {
								updateList(false);
							}
						}

						// Recorded only on success, so the next pull-up for this code counts as a
						// next page.
						lastKeyword = keyword;
					}
				}
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (upPullRefresh && (responseBean == null || responseBean.getState() < 0)) {
					// Example: a pull-up that raised page from 1 to 2 and failed sets it back to
					// 1, so the next pull-up asks for 2 again.
					page--;
				}
				// Runs for each message with code 100, success or not, releasing the indicator and
				// the dialog.
				listView.onRefreshComplete();
				dismissLoadingDialog();
			}
		}
	}

	class FamilyAdapter extends BaseAdapter {

		final JoinFamilyActivity owner = JoinFamilyActivity.this;

		private Context context;
		private ArrayList<FamilyItem> items;
		private ImageLoader imageLoader;

		public FamilyAdapter(Context context, ArrayList<FamilyItem> items,
				CHApplication app) {
			this.context = context;
			this.items = items;
			imageLoader = new ImageLoader(context);

			// 设置加载显示虚图
			ImageOptions mImageOptions = new ImageOptions();
			mImageOptions.setUseDefaultImage(true);
			mImageOptions.setDefaultImage(context, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2_night);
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

		public FamilyItem getItemAt(int position) {
			return items.get(position);
		}

		/**
		 * When several rows share an ID, only the first is marked.
		 */
		public void markRequested(int familyId, boolean requested) {
			for (FamilyItem item : items) {
				if (familyId == item.id) {
					item.requested = requested;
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
			FamilyItem item = this.items.get(position);
			FamilyViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new FamilyViewHolder();
				LayoutInflater li = LayoutInflater.from(this.context);
				convertView = li.inflate(R.layout.item_search_family, null);
				viewHolder.joinButton = ((Button) convertView
						.findViewById(R.id.btn_request_join));
				viewHolder.photoView = ((ImageView) convertView
						.findViewById(R.id.img_family_photo));
				viewHolder.idView = ((TextView) convertView
						.findViewById(R.id.txt_family_id));
				viewHolder.nameView = ((TextView) convertView
						.findViewById(R.id.txt_family_name));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FamilyViewHolder) convertView.getTag();
			}
			// The ID is shown as decimal text.
			viewHolder.idView.setText(String.valueOf(item.id));
			viewHolder.nameView.setText(item.name);

			// Requested rows get a grey, unclickable button; other rows get an active one with a
			// new listener for this item.
			if (item.requested) {
				viewHolder.joinButton.setBackgroundResource(R.drawable.small_white_btn_null);
				viewHolder.joinButton.setText(R.string.has_request);
				viewHolder.joinButton.setTextColor(getResources().getColor(R.color.txt_item_gray));
				viewHolder.joinButton.setClickable(false);
			} else {
				viewHolder.joinButton.setBackgroundResource(R.drawable.small_btn_selector);
				viewHolder.joinButton.setTextColor(getResources().getColor(R.color.title_back));
				viewHolder.joinButton.setClickable(true);
				viewHolder.joinButton.setText(R.string.request_join);
				viewHolder.joinButton
						.setOnClickListener(new JoinFamilyClickListener(this, item));
			}
			try {
				// The photo loads only for URLs of 10 or more characters; loader errors are
				// printed and the row is still returned.
				if (item.photoUrl != null && item.photoUrl.length() >= 10) {
					this.imageLoader.displayImage(item.photoUrl,
							viewHolder.photoView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		final class FamilyViewHolder {
			ImageView photoView;
			TextView idView;
			TextView nameView;
			Button joinButton;
		}
	}

	/**
	 * One result row; requested starts false and only markRequested changes it.
	 */
	class FamilyItem {
		public String photoUrl;
		public String name;
		public int id;
		public boolean requested;

		public FamilyItem(String name, int id, String url) {
			this.name = name;
			this.id = id;
			this.photoUrl = url;
			this.requested = false;
		}
	}

	@Override
	public void onPullDownToRefresh(IPullToRefresh<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(IPullToRefresh<ListView> refreshView) {
		this.search(true);
	}

	@Override
	public void onLastItemVisible() {
		// Appends the current families to the adapter's list, once. Needs an adapter from an earlier
		// rebuild.
		listView.setOnLastItemVisibleListener(null);
		this.updateList(true);
	}

	private void setManualRefreshMode() {
		this.listView.setMode(IPullToRefresh.RefreshMode.MANUAL_REFRESH_ONLY);
	}
}
