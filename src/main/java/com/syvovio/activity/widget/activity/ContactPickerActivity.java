/*
 * Abstract contact list screen. On creation it reads phone contacts from the contacts provider
 * into an in-memory list. It then shows that list through a lazily created adapter whose rows come
 * from bindItemView. Row taps go through ItemClickListener to the subclass's onContactSelected,
 * and the back button closes the screen. The list is filled once, before the adapter is attached,
 * and the adapter reads the same list directly.
 */
package com.syvovio.activity.widget.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.util.StringUtils;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;

public abstract class ContactPickerActivity extends NetworkActivity {
	/**
	 * Order matters: loadContacts reads these columns by position, with 0 as name, 1 as number, 2
	 * as the has-number flag and 3 as the contact id.
	 */
	private final String[] projection = new String[] {
			Phone.DISPLAY_NAME,
			Phone.NUMBER,
			Phone.HAS_PHONE_NUMBER,
			Phone.CONTACT_ID	};

	@ViewId(id = R.id.list_contact)
	private ListView listView;
	
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	private ContactAdapter adapter = null;
	
	@Override
	protected void onCreate10(Bundle arg0) {
		super.onCreate10(arg0);
		
		setContentView(R.layout.contact_activity);
		listView = (ListView)findViewById(R.id.list_contact);
		// Loading runs before setupViews, so the adapter already sees the filled list when it is
		// attached.
		loadContacts();
		setupViews();
	}
	
	/**
	 * Builds the adapter on the first call and returns that same instance afterwards; setItemState
	 * uses the adapter field this sets.
	 */
	public ContactAdapter getAdapter() {
		if (adapter == null) {
			adapter = new ContactAdapter();
		}
		return adapter;
	}
	
	private void loadContacts() {
		Cursor phones = getContentResolver().query(Phone.CONTENT_URI,
				projection,
				null, null,
				Phone.SORT_KEY_PRIMARY);
		if (phones != null) {
			while (phones.moveToNext()) {
				String contactId = phones.getString(3);
				String name = phones.getString(0);
				int hasNumber = phones.getInt(2);
				// A flag of 1 takes the number from the current row. A value above 1 runs a second
				// query for every number row with this contact id, and each non-empty number
				// becomes its own Contact under the same name.
				if (hasNumber == 1) {
					String phoneNumber = phones.getString(1);
					if (!TextUtils.isEmpty(phoneNumber)) {
						contacts.add(new Contact(name, phoneNumber));
					}
				}
				else if (hasNumber > 1) {
					// several numbers: read all of them for this contact
					Cursor phones2 = getContentResolver().query(Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID+"="+contactId,
							null, null);
					if (phones2 != null) {
						int index = phones2.getColumnIndex(Phone.NUMBER);
						while (phones2.moveToNext()) {
							String p = phones2.getString(index);
							if (!TextUtils.isEmpty(p)) {
								contacts.add(new Contact(name, p));
							}
						}
						phones2.close();
					}
				}
			}
			phones.close();
		}
	}

	private void setupViews() {
		findViewById(R.id.btn_back_2_main).setOnClickListener(new BackClickListener(this));
		listView.setAdapter(getAdapter());
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	public abstract void onContactSelected(int position, Contact contact);
	/**
	 * Reuses a recycled row through its ViewHolder tag and inflates item_contact_base only when
	 * view is null. Subclasses can override this to change how rows look.
	 */
	protected View bindItemView(int position, View view, Contact contact) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_contact_base, null);
			holder.nameView = (TextView)view.findViewById(R.id.name);
			holder.numberView = (TextView)view.findViewById(R.id.number);
			view.setTag(holder);
		}
		else
			holder = (ViewHolder)view.getTag();
		
		holder.nameView.setText(contact.name);
		holder.numberView.setText(contact.number);
		return view;
	}
	
	/**
	 * The number passes through StringUtils.removeAllWhitespace, and then every hyphen is removed,
	 * so "555-1234" is stored as "5551234". state starts at 0 and is changed by setItemState.
	 */
	public class Contact {
		public String name;
		public String number;
		public int state = 0;
		
		public Contact(String name, String number) {
			this.name = name;
			this.number = StringUtils.removeAllWhitespace(number).replace("-", "");
		}
	}
	
	public class ContactAdapter extends BaseAdapter {
		protected ContactAdapter() {}

		@Override
		public Object getItem(int position) {
			return getContact(position);
		}

		@Override
		public int getCount() {
			return contacts != null ? contacts.size() : 0;
		}

		public Contact getContact(int position) {
			return contacts != null ? contacts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}
		
		/**
		 * Changes the contact's state and then refreshes the list through the activity's adapter
		 * field.
		 */
		public void setItemState(int position, int state) {
			contacts.get(position).state = state;
			adapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			return bindItemView(position, view, contacts.get(position));
		}
	}
	
	private class ViewHolder {
		TextView nameView;
		TextView numberView;
	}
}
