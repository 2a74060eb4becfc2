/*
 * Lists the family members held in the session, with the family creator first and a header at the
 * start of each group. initViews runs once and shows the invite button only when both a user and a
 * family exist. loadMembers runs on every onResume: it rereads the session, rebuilds memberItems
 * and binds a new MemberAdapter, so edits saved to the session elsewhere appear on return. Row
 * clicks go to MyFamilyItemClickListener.
 */
package com.syvovio.activity.family;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.CHApplication;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.Map;

public class MyFamilyActivity extends NetworkActivity implements View.OnClickListener {
	@ViewId(id = R.id.btn_my_family_invite)
	private Button inviteButton;
	private Family family;
	/**
	 * A single list instance that is cleared and refilled in place; the adapter keeps a reference
	 * to this same list.
	 */
	private ArrayList<MemberItem> memberItems = new ArrayList<MemberItem>();
	@ViewId(id = R.id.list_my_family)
	private ListView memberListView;
	/**
	 * Taken from the session on each load; only its values are used, in the map's iteration order.
	 */
	Map<String, FamilyMemberInfo> memberMap = null;

	MemberAdapter adapter;
	private UserSession session = UserSession.CurrentUser;
	User currentUser;

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMembers();
	}

	private void initViews() {
		currentUser = session.getUser();
		family = session.getFamily();

		if (currentUser != null && family != null) {
			inviteButton.setVisibility(View.VISIBLE);
			inviteButton.setOnClickListener(this);
		}

		findViewById(R.id.btn_back_2_main).setOnClickListener(this);
	}

	private void loadMembers() {
		family = session.getFamily();
		currentUser = session.getUser();
		memberMap = session.getMembers();
		if (family != null && currentUser != null) {
			memberItems.clear();
			MemberItem memberInfo;
			for (FamilyMemberInfo info : memberMap.values()) {
				memberInfo = new MemberItem();
				memberInfo.info = info;
				// The creator is inserted at index 0 and everyone else is appended. That grouping
				// is what isFirstOfType relies on to place the headers.
				if (info.getUserInfo().getID() == family.getCreatorID()) {
					memberInfo.type = MemberType.HOST;
					memberItems.add(0, memberInfo);
				} else {
					memberInfo.type = MemberType.MEMBER;
					memberItems.add(memberInfo);
				}
			}
		}
		// A new adapter, and a new ImageLoader with it, is built on every resume.
		adapter = new MemberAdapter(this, memberItems, getApp());
		memberListView.setAdapter(adapter);
		memberListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * The two groups the list is split into; the type decides each header's icon and text.
	 */
	private enum MemberType {
		HOST("host"), MEMBER("member");
		private String label;

		private MemberType(String label) {
			this.label = label;
		}
	}

	/**
	 * Pairs one member with the group that member is shown under.
	 */
	class MemberItem {
		public MemberType type;
		public FamilyMemberInfo info;

		private MemberItem() {
		}
	}

	class MemberAdapter extends BaseAdapter {

		private ArrayList<MemberItem> items;
		private ImageLoader imageLoader;
		private Context context;

		@Override
		public Object getItem(int index) {
			return getMemberItem(index);
		}

		/**
		 * Sets up one ImageLoader for all rows, using a default image, caching, and the app's
		 * shared image cache. The target size is taken from the default bitmap when that bitmap is
		 * available.
		 */
		public MemberAdapter(Context ctx, ArrayList<MemberItem> items, CHApplication app) {
			super();
			this.context = ctx;
			this.items = items;
			imageLoader = new ImageLoader(ctx);
			ImageOptions option = new ImageOptions();
			option.setDefaultImage(ctx, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
			option.setCacheEnabled(true);
			if (option.getDefaultBitmap() != null) {
				final int width = option.getDefaultBitmap().getWidth();
				final int height = option.getDefaultBitmap().getHeight();
				ImageSize imageSize = new ImageSize(ctx, width, height);
				imageLoader.setImageSize(imageSize);
			}

			imageLoader.setOptions(option);

			imageLoader.setImageCache(app.getImageCache());
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public MemberItem getMemberItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MemberItem item = items.get(position);

			ViewHolder holder;
			// Views are inflated only for new rows; recycled rows reuse the ViewHolder stored as
			// the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_family, null);
				holder.typeContainer = (RelativeLayout) convertView.findViewById(R.id.member_type);
				holder.changeHostButton = (Button) convertView.findViewById(R.id.btn_change_host);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_member_type);
				holder.typeText = (TextView) convertView.findViewById(R.id.txt_member_type);
				holder.portraitView = (ImageView) convertView.findViewById(R.id.img_member_portrait);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.txt_member_nickname);
				holder.msgView = (TextView) convertView.findViewById(R.id.txt_member_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because a recycled row keeps whatever state it
			// had before. For items [HOST, MEMBER, MEMBER], headers show at positions 0 and 1
			// only.
			if (!isFirstOfType(position, item)) {
				holder.typeContainer.setVisibility(View.GONE);
			} else {
				holder.typeContainer.setVisibility(View.VISIBLE);
				if (item.type.equals(MemberType.HOST)) {
					holder.typeIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back_s);
					holder.typeText.setText(R.string.family_host);
				} else {
					holder.typeIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_front_s);
					holder.typeText.setText(R.string.family_member);
				}
			}

			// The change-host button is hidden on every row.
			holder.changeHostButton.setVisibility(View.GONE);

			// Empty text is set explicitly so that a recycled row does not show the previous
			// member's name or sign.
			if (item.info.getMemberName() != null) {
				holder.nicknameView.setText(item.info.getMemberName());
			} else {
				holder.nicknameView.setText("");
			}
			if (item.info.getUserInfo().getSign() != null) {
				holder.msgView.setText(item.info.getUserInfo().getSign());
			} else {
				holder.msgView.setText("");
			}
			try {
				// URLs of at least 10 characters are loaded; otherwise a drawable is picked from
				// isGender(). Exceptions are printed and the row is still returned.
				if ((item.info.getUserInfo().getPhotoUrl() != null)
						&& (item.info.getUserInfo().getPhotoUrl().length() >= 10)) {
					imageLoader.displayImage(item.info.getUserInfo().getPhotoUrl(), holder.portraitView);
				} else {
					if (item.info.getUserInfo().isGender()) {
						holder.portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
					} else {
						holder.portraitView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		// the type header is shown only on the first item of each type
		private boolean isFirstOfType(int position, MemberItem item) {
			// A header starts at the first row, or wherever the type differs from the previous
			// row's type.
			if (position == 0) {
				return true;
			} else if (!items.get(position - 1).type.equals(item.type)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Caches a row's child views so findViewById runs only when the row is inflated.
		 */
		final class ViewHolder {
			RelativeLayout typeContainer;
			Button changeHostButton;
			ImageView typeIcon;
			TextView typeText;
			ImageView portraitView;
			TextView nicknameView;
			TextView msgView;
		}

	}

	/**
	 * Created when the activity is constructed and attached to the list again on every loadMembers
	 * call.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MyFamilyItemClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_2_main:
			finish();
			break;
		case R.id.btn_my_family_invite:
			// The invite screen is opened by passing a string resource id to openActivity.
			openActivity(R.string.activity_id_invite_member);
			break;
		default:
			break;
		}
	}
}
