/*
 * Shows the family's dates as a sorted, sectioned list and routes adding, editing and deleting
 * them to the family API. items holds every row: the dated rows, a wedding placeholder, a birthday
 * placeholder for each member without a record in dateViews, and one header row. refreshList adds
 * the placeholders, then sortAndMarkItems orders the rows and gives each a section. Dated rows get
 * 10 and can swipe, undated placeholders get 12, and the header above them gets 13.
 * AddAnniversaryActivity is started for a result, and onActivityResult sends the returned record
 * to the API with a callback.
 */
package com.syvovio.activity.anniversary;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.common.data.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AnniversaryActivity extends NetworkActivity implements View.OnClickListener {
	@ViewId(id = R.id.list_anni)
	AnniSwipeListView listView;

	/**
	 * Rows in display order, header row included. The adapter reads this list directly.
	 */
	ArrayList<AnniversaryItem> items;
	/**
	 * Server records. removeMemberBirthdays checks this list to skip members who already have a
	 * record.
	 */
	List<FamilyDateView> dateViews;

	private SimpleDateFormat dateFormat;
	private FamilyApi familyServer = (FamilyApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
	AnniversaryAdapter adapter;

	private final int defaultType = 1;// 类型标志

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		items = new ArrayList<AnniversaryItem>();
		dateViews = new ArrayList<FamilyDateView>();
		setupListView();
		loadDates();
	}

	/**
	 * The family ID keys the request, despite the variable name. With no family, the list stays
	 * empty (back and add work all the same).
	 */
	private void loadDates() {
		if(UserSession.CurrentUser.getFamily() != null) {
			int userID = UserSession.CurrentUser.getFamily().getID();
			this.familyServer.deleteFamilyAsync(userID, new FetchListCallback(this, Boolean.valueOf(true)));
		}
	}
	
	/**
	 * 刷新纪念日列表
	 */
	final void refreshList() {
		// Order matters. Placeholders are added first so that sortAndMarkItems can sort them, mark
		// them as section 12 and put the header above them.
		this.ensureWeddingEntry();
		this.removeMemberBirthdays();
		this.sortAndMarkItems();
	}

	private void removeMemberBirthdays() {
		// Each member first gets a placeholder. It is taken out again when dateViews has a record
		// with that member's user ID, so only members without a record keep a placeholder.
		for(FamilyMemberInfo m : UserSession.CurrentUser.getMembers().values()) {
			AnniversaryItem item = addBirthdayEntry(m);
			for(int i = 0; i < dateViews.size(); i++) {
				if(m.getUserInfo().getID() == dateViews.get(i).getUID()) {
					items.remove(item);
					break;
				}
			}
		}
	}

	private AnniversaryItem addBirthdayEntry(FamilyMemberInfo m) {
		if(m == null)
			return null;
		// A placeholder has no date or offset. daysLeft keeps its default of 1000001, so the row
		// sorts into the undated section.
		AnniversaryItem item = new AnniversaryItem();
		item.title = getResources().getString(R.string.whos_birthday, m.getMemberName());
		item.userId = m.getUserInfo().getID();
		item.type = 0;

		items.add(item);
		return item;
	}

	private void ensureWeddingEntry() {
		// Any type 1 row counts, whether it came from a record or an earlier placeholder. So each
		// call adds at most one wedding placeholder.
		boolean hasWeddingEntry = false;
		Iterator<AnniversaryItem> iterator = items.iterator();

		while(iterator.hasNext()) {
			if(iterator.next().type == 1) {
				hasWeddingEntry = true;
				break;
			}
		}

		if(!hasWeddingEntry) {
			addWeddingEntry();
		}
	}

	private void addWeddingEntry() {
		AnniversaryItem item = new AnniversaryItem();
		item.title = getResources().getString(R.string.anni_wedding_day);
		// 1000000 is the threshold sortAndMarkItems uses to detect undated rows.
		item.daysLeft = 1000000;
		item.type = 1;
		items.add(item);
	}

	final void setupListView() {
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_back_2_main).setOnClickListener(this);
		adapter = new AnniversaryAdapter();
		// The swipe width must match the scaled width of each row's right panel, which getView
		// lays out past the screen edge.
		listView.setRightViewWidth(adapter.getRightViewWidth());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private void sortAndMarkItems() {
		// The comparator puts rows with a null or 1 offset last. Undated placeholders have a null
		// offset and the largest daysLeft, so they end the list.
		Collections.sort(items, comparator);
		for(int i = 0; i < items.size(); i++) {
			AnniversaryItem item = items.get(i);
			// Old header rows are removed and i is stepped back, so the row that slides into their
			// place is still checked. This way repeated calls leave at most one header.
			if(item.section == 13) {
				items.remove(i);
				--i;
			}
			else if(item.daysLeft >= 1000000) {
				item.section = 12;
			}
			else {
				item.section = 10;
			}
		}

		// 在第一个未设置日期的item前插入分组标题
		for(int i = 0; i < items.size(); ++i) {
			if(items.get(i).daysLeft >= 1000000) {
				AnniversaryItem item = items.get(i).copy();
				item.section = 13;
				items.add(i, item);
				++i;
				break;
			}
		}

		// Only dated rows may swipe. AnniSwipeListView reads editable to decide.
		for(AnniversaryItem item : items) {
			if(item.section == 10) {
				item.editable = true;
			}
			else {
				item.editable = false;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back_2_main:
			finish();
			break;
		case R.id.btn_add:
			// 11 opens the add mode and anniType 2 marks a manually added date. Request code 11
			// brings the result back to addDate.
			Intent intent = new Intent(this, AddAnniversaryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 11);
			bundle.putInt("anniType", 2);// 人工添加纪念日
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 11);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle mBundle;
		FamilyDateView date;
		// The add screen sets no result when an edit changed nothing, so only RESULT_OK carries a
		// record. Request code 10 results go to updateDate.
		if(resultCode == RESULT_OK) {
			mBundle = data.getExtras();
			date = (FamilyDateView) mBundle.getSerializable("dateView");
			if(requestCode == 11) {
				addDate(date);
			}
			else if(requestCode == 10) {
				updateDate(date);
			}
		}
	}

	private void addDate(FamilyDateView date) {
		this.familyServer.getFamilyDateAsync(date, new AddDateCallback(this, date, date));
	}

	private void updateDate(FamilyDateView date) {
		this.familyServer.getFamilyDateRangeAsync(date, new ModifyDateCallback(this, date, date));
	}

	/**
	 * Removes the first non-header row this item stands for: any wedding row for type 1, or the
	 * birthday row of the same user for type 0. && binds before ||, and the header test applies to
	 * both cases. Breaking right after the removal keeps the for-each loop from reading the
	 * modified list again, which would throw ConcurrentModificationException.
	 */
	void onNetworkConnected(AnniversaryItem item) {
		for(AnniversaryItem a : items) {
			if((item.type == 1 && item.type == a.type || item.type == 0 && a.type == 0 && item.userId == a.userId)
					&& a.section != 13) {
				items.remove(a);
				break;
			}
		}
	}

	private AnniversaryComparator comparator = new AnniversaryComparator();
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * 将日期item按照距离当前的时间升序排列
	 */
	private class AnniversaryComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			return compareItems((AnniversaryItem) a, (AnniversaryItem) b);
		}

		public int compareItems(AnniversaryItem a, AnniversaryItem b) {
			// An offset of null or 1 means the row counts days since its date, so those rows
			// follow every countdown row. Within each group daysLeft ascends, and equal values
			// compare as 0.
			boolean isATodayAnni = a.offset == null || a.offset == 1;
			boolean isBTodayAnni = b.offset == null || b.offset == 1;

			if(isATodayAnni && !isBTodayAnni)// offset为空或为1的item排在后面
				return 1;
			if(!isATodayAnni && isBTodayAnni)
				return -1;
			if(a.daysLeft > b.daysLeft) {
				return 1;
			}
			else {
				return a.daysLeft < b.daysLeft ? -1 : 0;
			}
		}
	}

	class AnniversaryAdapter extends BaseAdapter {
		final AnniversaryActivity activity = AnniversaryActivity.this;

		public AnniversaryAdapter() {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			// Sizes are designed for a 720 by 1280 screen and scaled to the real one. Field
			// initializers run before this body even though they are declared below it, so the
			// base values are what get scaled. On a 1080 by 1920 screen, 720 becomes 1080,
			// itemWidth 150 becomes 225 and itemHeight 130 becomes 195.
			screenWidth = (int) (screenWidth * (mDisplayMetrics.widthPixels / 720.0F)); // 屏幕宽度（像素）
			itemWidth = (int) (itemWidth * (mDisplayMetrics.widthPixels / 720.0F)); // 右侧item的宽度
			itemHeight = (int) (mDisplayMetrics.heightPixels / 1280.0F * itemHeight); // item的高度
		}

		private int screenWidth = 720;
		private int itemWidth = 150;
		private int itemHeight = 130; // item的高度

		public int getRightViewWidth() {
			return itemWidth;
		}

		@Override
		public int getCount() {
			// Returns 0 when items is null or empty.
			return items != null && items.size() > 0 ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}

		public void refreshData() {
			// Re-sorting before notifyDataSetChanged keeps sections and the header current.
			// Closing the right view drops a swipe left open on a row that may have moved.
			AnniversaryActivity.this.sortAndMarkItems();
			notifyDataSetChanged();
			AnniversaryActivity.this.listView.closeRightView();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AnniversaryItem item = items.get(position);
			final ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AnniversaryActivity.this).inflate(R.layout.item_anniversary, null);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.txt_anni_subtitle);
				holder.dayStillText = (TextView) convertView.findViewById(R.id.txt_day_still);
				holder.nameText = (TextView) convertView.findViewById(R.id.txt_anni_name);
				holder.dayText = (TextView) convertView.findViewById(R.id.txt_anni_day);
				holder.stillLeftText = (TextView) convertView.findViewById(R.id.txt_day_still_left);
				holder.stillRightText = (TextView) convertView.findViewById(R.id.txt_day_still_right);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_anni_type);
				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.layout_left);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.layout_right);
				holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so each branch sets every visibility it relies on rather than
			// trusting the view's previous state.
			if(item.section == 10) {
				holder.subtitleText.setVisibility(View.GONE);
				holder.mainLayout.setVisibility(View.VISIBLE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.dayText.setVisibility(View.VISIBLE);
				holder.dayStillText.setVisibility(View.VISIBLE);
				holder.stillLeftText.setVisibility(View.VISIBLE);
				holder.stillRightText.setVisibility(View.VISIBLE);

				holder.dayText.setText(item.dateText);

				// A daysLeft of 0 shows only the today label. Otherwise the count is labelled
				// anni_still for a countdown (offset neither null nor 1) or anni_past for days
				// since.
				if(item.daysLeft == 0) {
					holder.dayStillText.setVisibility(View.VISIBLE);
					holder.stillLeftText.setVisibility(View.INVISIBLE);
					holder.stillRightText.setVisibility(View.INVISIBLE);
					holder.dayStillText.setText(R.string.today);
				}
				else {

					holder.dayStillText.setVisibility(View.VISIBLE);
					holder.stillLeftText.setVisibility(View.VISIBLE);
					holder.stillRightText.setVisibility(View.VISIBLE);
					holder.dayStillText.setText(String.valueOf(item.daysLeft));
					if(item.offset != null && item.offset != 1)
						holder.stillLeftText.setText(R.string.anni_still);
					else
						holder.stillLeftText.setText(R.string.anni_past);
				}
				switch(item.type) {
				case 0:
					holder.nameText.setText(item.title);
					holder.typeIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_prj_card_night);
					break;
				case 1:
					holder.nameText.setText(R.string.anni_wedding_day);
					holder.typeIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_red_ellipse);
					break;
				case 2:
					holder.nameText.setText(item.title);
					holder.typeIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_prj_card_selector);
					break;
				}
				// mainLayout is one screen plus itemWidth wide and leftLayout exactly one screen
				// wide. So rightLayout sits past the right edge until the row is swiped.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth + itemWidth,
						itemHeight);
				holder.mainLayout.setLayoutParams(params);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth, itemHeight);
				holder.leftLayout.setLayoutParams(params2);
				// A new listener is set on each bind, so the option panel acts on the item now
				// shown in this recycled row.
				holder.rightLayout.setOnClickListener(new ItemOptionClickListener(this, item));
			}
			else if(item.section == 12) {
				holder.subtitleText.setVisibility(View.GONE);
				holder.mainLayout.setVisibility(View.VISIBLE);
				holder.dayText.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.GONE);
				holder.dayStillText.setVisibility(View.GONE);
				holder.stillLeftText.setVisibility(View.GONE);
				holder.stillRightText.setVisibility(View.GONE);
				holder.nameText.setText(item.title);
				holder.typeIcon.setImageResource(item.type == 1 ? com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_red_ellipse
						: com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_prj_card_night);
			}
			else if(item.section == 13) {
				holder.subtitleText.setVisibility(View.VISIBLE);
				holder.mainLayout.setVisibility(View.GONE);
				// The header text counts the section 12 rows at bind time, so it stays correct
				// after rows are added or removed.
				int dateCount = 0;
				for(AnniversaryItem d : items) {
					if(d.section == 12) {
						++dateCount;
					}
				}
				holder.subtitleText.setText(getResources().getString(R.string.anni_undefined, dateCount));
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView subtitleText;
			public TextView dayStillText;
			public TextView nameText;
			public TextView dayText;
			public TextView stillLeftText;
			public TextView stillRightText;
			public ImageView typeIcon;
			public RelativeLayout leftLayout;
			public RelativeLayout rightLayout;
			public LinearLayout mainLayout;
		}

		final void showDeleteDialog(final AnniversaryItem item) {
			final AlertDialogBuilder dialog = new AlertDialogBuilder(AnniversaryActivity.this, com.syvovio.mhomeo.R.style.AlertDialogTheme);
			dialog.setTitle(R.string.delete_anni_title).setMessage(R.string.delete_anni_msg)
					.setPositiveButton(R.string.delete, new ConfirmDeleteListener(this, item, dialog)).setNegativeButton(R.string.cancel_quxiao).show();
		}

		final void deleteAnniversary(final AnniversaryItem item) {
			// Passes the row's server ID. A placeholder row still has id -1.
			AnniversaryActivity.this.familyServer.getFamilyStatusAsync(item.id, new DeleteDateCallback(this, Integer.valueOf(item.id), item));
		}

		/**
		 * Adds back the placeholder for a birthday or wedding row. addBirthdayEntry adds nothing
		 * when no member has that user ID, and other types add nothing.
		 */
		final void openItem(final AnniversaryItem item) {
			switch(item.type) {
			case 0:
				AnniversaryActivity.this.addBirthdayEntry(UserSession.CurrentUser.getMember(String.valueOf(item.userId)));
				break;
			case 1:
				AnniversaryActivity.this.addWeddingEntry();
				break;
			default:
				break;
			}

		}
	}

	class AnniversaryItem {
		/**
		 * Stays -1 until filled from a record, as it does for placeholders.
		 */
		public int id = -1;// 纪念日ID
		public String dateText;
		public String title;
		public int type;
		public int userId = -1;
		/**
		 * The default is above the 1000000 threshold, so a row never given a date is treated as
		 * undated.
		 */
		public int daysLeft = 1000001;
		/**
		 * Stays -1 until sortAndMarkItems assigns 10, 12 or 13.
		 */
		public int section = -1;
		// When set to true, the item can respond to swiping
		public boolean editable = false;
		/**
		 * Reminder offset in seconds, copied from the record. A value of null or 1 switches
		 * computeDaysLeft to counting days since the date.
		 */
		public Integer offset;

		@Override
		public Object clone() throws CloneNotSupportedException{
			// Returns a field-by-field copy instead of calling Object.clone, so it never throws.
			return copy();
		}

		/**
		 * 根据FamilyDateView填充AnniversaryItem对象的内容
		 *
		 * @param date
		 * @return 如果满足显示条件，返回AnniversaryItem对象，否则返回null以阻止显示此item
		 */
		public AnniversaryItem fillFrom(FamilyDateView date) {
			// Cases: no date gives null, a negative type gives null, and type 2 without a name
			// gives null. Type 0 without a name takes the member's birthday title, or null if the
			// member is missing.
			if(date.getDate() == null)
				return null;

			if(date.getType() >= 0 && (date.getName() != null || date.getType() == 0 || date.getType() == 1)) {
				if(date.getName() == null) {
					if(date.getType() == 0) {
						FamilyMemberInfo m = UserSession.CurrentUser.getMember(String.valueOf(date.getUID()));
						if(m == null)
							return null;
						this.title = getResources().getString(R.string.whos_birthday, m.getMemberName());
					}
					else if(date.getType() == 1)
						this.title = getResources().getString(R.string.anni_wedding_day);
				}
				else {
					this.title = date.getName();
				}

				this.id = date.getID();
				this.dateText = dateFormat.format(date.getDate());
				this.type = date.getType();
				this.userId = date.getUID();
				this.offset = date.getOffset();
				// daysLeft depends on today's date, so it is only current as of the moment the
				// item is filled.
				this.daysLeft = this.computeDaysLeft(date.getDate(), date.getOffset());

				return this;
			}
			return null;
		}

		public AnniversaryItem copy() {
			AnniversaryItem a = new AnniversaryItem();
			a.id = this.id;
			a.dateText = this.dateText;
			a.title = this.title;
			a.type = this.type;
			a.daysLeft = this.daysLeft;
			a.section = this.section;
			a.editable = this.editable;
			a.userId = this.userId;
			a.offset = this.offset;
			return a;
		}

		private int computeDaysLeft(Date date, Integer offset) {
			int daysLeft = 0;// 离纪念日的天数

			Calendar cal = Calendar.getInstance();
			// A countdown moves the date into the current year and measures the days from today.
			if(offset != null && offset != 1) {
				int currYear = cal.get(Calendar.YEAR);
				int currDay = cal.get(Calendar.DAY_OF_YEAR);

				cal.setTime(date);
				cal.set(Calendar.YEAR, currYear);
				daysLeft = cal.get(Calendar.DAY_OF_YEAR) - currDay;
				if(daysLeft < 0) {
					// 今年的日期已过，顺延到下一年: the rest of this year plus the date's day in the next.
					// For an anniversary on day 90, today being day 100 of a 365-day year and day 90
					// next year: 365 - 100 + 90 = 355.
					daysLeft = cal.getActualMaximum(Calendar.DAY_OF_YEAR) - currDay;
					// The day of year is read again after the year change. So a date after
					// February can shift by one when only one of the two years is a leap year.
					cal.set(Calendar.YEAR, ++currYear);
					daysLeft += cal.get(Calendar.DAY_OF_YEAR);
				}
			}
			else {
				// 计算已经过去的天数
				cal.setTime(date);
				// Whole days since the date, truncated by integer division. For example, 10.5 days
				// ago gives 10, and a date still ahead gives 0 or a negative count.
				daysLeft = (int) ((System.currentTimeMillis() - cal.getTimeInMillis()) / 86400000);
			}

			return daysLeft;
		}
	}
}
