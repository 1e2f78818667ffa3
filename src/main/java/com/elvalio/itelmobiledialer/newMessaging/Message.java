/*
 * An immutable value for one incoming chat message: recipient, sender, text, time, the switch's
 * call id and, for group messages, the group's id, name and members.
 */
package com.elvalio.itelmobiledialer.newMessaging;

// One chat message as the switch delivers it
public final class Message {
	private final String user;
	private final String fromUser;
	private final String msgContent;
	private final long timeStamp;
	private final String callID;
	private final String groupId;
	private final String groupName;
	private final String groupMembers;

	public Message(String user, String fromUser, String msgContent, long timeStamp, String callID, String groupId, String groupName, String groupMembers) {
		this.user = user;
		this.fromUser = fromUser;
		this.msgContent = msgContent;
		this.timeStamp = timeStamp;
		this.callID = callID;
		// A null group id is stored as an empty string, so getGroupId never returns null and
		// callers can compare it directly.
		this.groupId = groupId == null ? "" : groupId;
		this.groupName = groupName;
		this.groupMembers = groupMembers;
	}

	public final String getUser() {
		return user;
	}

	public final String getFromUser() {
		return fromUser;
	}

	public final String getMsgContent() {
		return msgContent;
	}

	public final long getTimeStamp() {
		return timeStamp;
	}

	public final String getCallID() {
		return callID;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final String getGroupMembers() {
		return groupMembers;
	}
}
