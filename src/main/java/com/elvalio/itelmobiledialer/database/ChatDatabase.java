// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
public final class ChatDatabase extends SQLiteOpenHelper {
	private ChatDatabase(Context c) { super(c, "chat.db", null, 1); }
	public static synchronized ChatDatabase getInstance(Context context) { return new ChatDatabase(context); }
	public void onCreate(SQLiteDatabase db) {}
	public void onUpgrade(SQLiteDatabase db, int o, int n) {}
	public final void insertMessage(ChatMessage m) {}
	public final void insertGroupMessage(ChatMessage m) {}
	public final void updateStatus(String id, int status, String callId) {}
	public final boolean hasGroup(String id) { return false; }
	public final void addGroup(String id, String name, String members, int startTime) {}
	public final void updateGroup(String id, String topic, String members, int startTime, int endTime) {}
	public final void addGroupNotice(String to, String groupId, String text) {}
	public final String getPictureHash(String pic) { return null; }
	public final void setPictureHash(String pic, String hash) {}
	public final void addContact(String number) {}
	public final boolean isCallFreeNumber(String number) { return false; }
}
