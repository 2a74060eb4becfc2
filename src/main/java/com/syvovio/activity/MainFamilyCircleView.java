package com.syvovio.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.AppContext;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle of the family's other members on the home page; a tap opens a chat with that member.
 */
public class MainFamilyCircleView extends LinearLayout {

	AppContext activity;
	private GridView gridView;
	private MemberAdapter adapter;

	public MainFamilyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_family_circle_view, this, true);
		gridView = (GridView) findViewById(R.id.main_circle_grid);
	}

	public void bindActivity(AppContext activity) {
		this.activity = activity;
		adapter = new MemberAdapter(new ImageLoader(activity));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new CircleItemClickListener(this));
		refresh(true);
	}

	/**
	 * Reloads the members from the session when membersChanged, then redraws the circle.
	 */
	public void refresh(boolean membersChanged) {
		if (adapter == null) {
			return;
		}
		if (membersChanged) {
			adapter.members.clear();
			User me = UserSession.CurrentUser.getUser();
			if (UserSession.CurrentUser.getFamily() != null) {
				for (FamilyMemberInfo member : UserSession.CurrentUser.getMembers().values()) {
					if (member.getUserInfo() != null && (me == null || member.getUserInfo().getID() != me.getID())) {
						adapter.members.add(member);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	class MemberAdapter extends BaseAdapter {

		final List<FamilyMemberInfo> members = new ArrayList<FamilyMemberInfo>();
		private final ImageLoader imageLoader;

		MemberAdapter(ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return members.get(position).getUserInfo().getID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_circle_item, parent, false);
				holder = new ViewHolder();
				holder.faceView = (ImageView) convertView.findViewById(R.id.main_circle_face);
				holder.nameView = (TextView) convertView.findViewById(R.id.main_circle_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FamilyMemberInfo member = members.get(position);
			User user = member.getUserInfo();
			holder.userId = user.getID();
			String name = member.getMemberName();
			if (name == null || name.length() == 0) {
				name = user.getNickName() != null ? user.getNickName() : user.getName();
			}
			holder.nameView.setText(name);
			holder.faceView.setImageResource(user.isGender() ? R.drawable.main_face_male : R.drawable.main_face_female);
			if (user.getPhotoUrl() != null) {
				imageLoader.displayImage(user.getPhotoUrl(), holder.faceView);
			}
			return convertView;
		}

		class ViewHolder {
			int userId;
			ImageView faceView;
			TextView nameView;
		}
	}
}
