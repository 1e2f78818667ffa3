package com.elvalio.itelmobiledialer.service;

// After an incoming message: the sender is an app user; notify unless the conversation is open
final class ContactsRunnable implements Runnable {
	private final DialerService service;
	private String number;
	private String content;
	private String groupId;

	ContactsRunnable(DialerService service) {
		this.service = service;
	}

	final void setMessage(String number, String content, String groupId) {
		this.number = number;
		this.content = content;
		this.groupId = groupId;
	}

	@Override
	public final void run() {
		service.addContact(number);
		service.showNotification(number, content, groupId);
	}
}
