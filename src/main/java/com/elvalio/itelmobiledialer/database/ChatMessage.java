/*
 * A plain carrier for one row of the messages table, filled field by field.
 */
package com.elvalio.itelmobiledialer.database;

public final class ChatMessage {
	public String content;
	public String number;
	public String callId;
	public String groupId;
	public long timestamp;
	public int direction;
	public int read;
	public int status;
}
