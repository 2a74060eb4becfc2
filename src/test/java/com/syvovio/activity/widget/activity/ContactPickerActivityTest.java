package com.syvovio.activity.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

	/** The phone's contacts: one number each. */
	public static class Contacts extends ContentProvider {
		static final Object[][] ROWS = { { "Aunt May", "138 0013-8000", 1, "1" }, { "Grandpa", "139-0000 1111", 1, "2" },
				{ "No Number", null, 0, "3" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : ROWS) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static class Picker extends ContactPickerActivity {
		Contact picked;

		@Override
		public void onContactSelected(int position, Contact contact) {
			picked = contact;
		}
	}

	@Test
	public void tappingAContactPicksItsNumberWithoutSeparators() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Picker picker = Robolectric.buildActivity(Picker.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list_contact);
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);

		assertEquals("Grandpa", picker.picked.name);
		assertEquals("13900001111", picker.picked.number);
	}
}
