/*
 * When a contact is chosen, returns its number under the "number" extra with RESULT_OK; a null
 * contact closes the picker without setting a result.
 */
package com.syvovio.activity.where;

import android.content.Intent;

import com.syvovio.activity.widget.activity.ContactPickerActivity;

public class ContactPickActivity extends ContactPickerActivity {
    @Override
    public void onContactSelected(int id, Contact contact) {
        if (contact != null) {
            String number = contact.number;
            Intent intent = new Intent();
            intent.putExtra("number", number);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
