package com.elvalio.itelmobiledialer;

import android.content.*;
import android.database.*;
import android.database.sqlite.*;
import android.net.*;
import org.robolectric.*;

// Stand-in for the phone's contacts provider, which Robolectric's host lacks: contacts (_id, display_name, photo_id, starred) and their phones (contact_id, data1 number, data2 type);
// every contact has a 1x1 photo; installed as "call_log", its calls (_id, number, date)
public final class TestContacts extends ContentProvider {
	public SQLiteDatabase db;

	public static TestContacts install() {
		return Robolectric.setupContentProvider(TestContacts.class, "com.android.contacts");
	}

	// Adds a contact with one number; returns its id
	public long add(String name, String number, boolean starred) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		contact.put("starred", starred ? 1 : 0);
		long id = db.insert("contacts", null, contact);
		ContentValues phone = new ContentValues();
		phone.put("contact_id", id);
		phone.put("display_name", name);
		phone.put("data1", number);
		phone.put("data2", 2);
		db.insert("phones", null, phone);
		getContext().getContentResolver().notifyChange(Uri.parse("content://com.android.contacts/contacts"), null);
		return id;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id TEXT, starred INTEGER)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		if (path.endsWith("/photo")) {
			var photo = new MatrixCursor(new String[] { "data15" });
			photo.addRow(new Object[] { java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438AAAAQBAYDFKhhdAAAAAElFTkSuQmCC") });
			return photo;
		}
		return path.startsWith("/contacts") ? db.query("contacts", projection, selection, args, null, null, sortOrder)
				: db.query(path.startsWith("/calls") ? "calls" : "phones", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores nothing, unlike Android's contacts provider, which adds the row and returns its
		// uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Updates calls for any uri; Android's providers use the uri's table.
		return db.update("calls", values, selection, args);
	}
}
