package com.elvalio.itelmobiledialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

// A contacts provider for tests: contacts (_id, display_name, photo_id, starred) and their phones (contact_id, data1 number, data2 type)
public final class TestContacts extends ContentProvider {
	private SQLiteDatabase db;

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
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		return path.endsWith("/photo") ? null : path.startsWith("/contacts") ? db.query("contacts", projection, selection, args, null, null, sortOrder)
				: path.startsWith("/data/phones") ? db.query("phones", projection, selection, args, null, null, sortOrder) : null;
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
