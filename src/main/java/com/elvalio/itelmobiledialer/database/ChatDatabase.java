/*
 * Keeps the chat data in one SQLite file with four tables: messages, chat groups, picture hashes
 * keyed by picture name, and the numbers known to use the app. getInstance creates one helper per
 * application context when it is first needed. Every method opens the database itself through
 * getWritableDatabase or getReadableDatabase, so callers only hold the instance. Group messages
 * and system notices go into the same messages table as direct ones, told apart by group_id and
 * direction.
 */
package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The chat store: messages, groups, picture hashes and the numbers of app users
public final class ChatDatabase extends SQLiteOpenHelper {
	private static ChatDatabase instance;
	private final Context appContext;

	private ChatDatabase(Context context) {
		super(context, "chat.db", null, 1);
		appContext = context;
	}

	public static synchronized ChatDatabase getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The key is the application context, never an activity, so the cached helper doesn't hold
		// a screen. A different application context replaces it.
		if (instance == null || instance.appContext != app) {
			instance = new ChatDatabase(app);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, content TEXT, number TEXT, call_id TEXT, group_id TEXT, timestamp INTEGER, direction INTEGER, read INTEGER, status INTEGER)");
		db.execSQL("CREATE TABLE chat_groups (id TEXT PRIMARY KEY, name TEXT, members TEXT, start_time INTEGER, end_time INTEGER)");
		db.execSQL("CREATE TABLE pictures (pic TEXT PRIMARY KEY, hash TEXT)");
		// The primary key keeps each number at most once, and addContact relies on that.
		db.execSQL("CREATE TABLE contacts (number TEXT PRIMARY KEY)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// one version so far
	}

	public final void insertMessage(ChatMessage m) {
		ContentValues v = new ContentValues();
		v.put("content", m.content);
		v.put("number", m.number);
		v.put("call_id", m.callId);
		v.put("group_id", m.groupId);
		v.put("timestamp", m.timestamp);
		v.put("direction", m.direction);
		v.put("read", m.read);
		v.put("status", m.status);
		getWritableDatabase().insert("messages", null, v);
	}

	public final void insertGroupMessage(ChatMessage m) {
		insertMessage(m);
	}

	// The message sent as call id "id" gets its status and the call id the switch gave it
	public final void updateStatus(String id, int status, String callId) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		v.put("call_id", callId);
		// Rows are found by their current call_id, which is then overwritten, so a second update
		// with the old id matches nothing.
		getWritableDatabase().update("messages", v, "call_id = ?", new String[] { id });
	}

	public final boolean hasGroup(String id) {
		return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM chat_groups WHERE id = ?", new String[] { id }) > 0;
	}

	public final void addGroup(String id, String name, String members, int startTime) {
		updateGroup(id, name, members, startTime, 0);
	}

	public final void updateGroup(String id, String topic, String members, int startTime, int endTime) {
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("name", topic);
		v.put("members", members);
		v.put("start_time", startTime);
		v.put("end_time", endTime);
		// REPLACE on the primary key id deletes and rewrites the whole row, so every column is set
		// again; addGroup passes end time 0.
		getWritableDatabase().replace("chat_groups", null, v);
	}

	// A system message in the group (direction 2)
	public final void addGroupNotice(String to, String groupId, String text) {
		ChatMessage m = new ChatMessage();
		m.content = text;
		m.number = to;
		m.groupId = groupId;
		m.timestamp = System.currentTimeMillis();
		m.direction = 2;
		// Stored as already read; callId stays null and status stays 0.
		m.read = 1;
		insertMessage(m);
	}

	public final String getPictureHash(String pic) {
		Cursor c = getReadableDatabase().rawQuery("SELECT hash FROM pictures WHERE pic = ?", new String[] { pic });
		try {
			// null when the picture has no recorded hash.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public final void setPictureHash(String pic, String hash) {
		ContentValues v = new ContentValues();
		v.put("pic", pic);
		v.put("hash", hash);
		getWritableDatabase().replace("pictures", null, v);
	}

	public final void addContact(String number) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		// If the number is already present, the row is kept and the insert is skipped without
		// error.
		getWritableDatabase().insertWithOnConflict("contacts", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public final boolean isCallFreeNumber(String number) {
		// True only when addContact stored this exact string; there is no normalisation, so +1555
		// and 1555 differ.
		return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM contacts WHERE number = ?", new String[] { number }) > 0;
	}
}
