/*
 * Reads every phone number in the device's contacts provider into PhoneBean items that pair a
 * display name with a number. The Context from the constructor is used only for its
 * ContentResolver. A null cursor from the query gives an empty list.
 */
package com.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lib.module.PhoneBean;

import java.util.ArrayList;

/**
 * Reads the phone's contacts (needs READ_CONTACTS).
 */
public class PhoneUtil {
    private final Context context;

    public PhoneUtil(Context context) {
        this.context = context;
    }

    /** Every contact number with its name, spaces and dashes taken out of the number. */
    public ArrayList<PhoneBean> getPhone() {
        ArrayList<PhoneBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection's order: 0 is DISPLAY_NAME and 1 is NUMBER.
                String number = cursor.getString(1);
                if (number != null) {
                    // Whitespace and dashes are removed, so "12-34 56" becomes "123456". Rows
                    // without a number are skipped, but the name may still be null.
                    list.add(new PhoneBean(cursor.getString(0), number.replaceAll("[\\s-]", "")));
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
