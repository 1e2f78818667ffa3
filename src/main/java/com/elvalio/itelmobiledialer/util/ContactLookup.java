/*
 * Finds a display name and a photo for a phone number. Names come from DialerService's in-memory
 * contactCache, keyed by digits only; photos come from the platform contacts provider through a
 * phone-number lookup.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import com.elvalio.itelmobiledialer.service.DialerService;

import java.io.InputStream;

public final class ContactLookup {
	public static String getContactName(Context context, String number) {
		ContactMap cache = DialerService.contactCache;
		// Strips every non-digit, so "+1 (555) 010-99" looks up "155501099"; a missing cache or a
		// null number gives null.
		return cache == null || number == null ? null : cache.get(number.replaceAll("\\D", ""));
	}

	public static Bitmap getContactPhoto(Context context, String number) {
		Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup._ID }, null, null, null);
		// The resolver can return null for the query, which means no photo.
		if (cursor == null) {
			return null;
		}
		try {
			// No contact matches the number.
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Uses the first match's _ID to open that contact's thumbnail stream; a null stream
			// means the contact has no photo.
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)));
			return in == null ? null : BitmapFactory.decodeStream(in);
		} finally {
			// Closes the cursor on every path, the early return included.
			cursor.close();
		}
	}
}
