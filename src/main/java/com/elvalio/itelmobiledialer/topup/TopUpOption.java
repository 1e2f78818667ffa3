package com.elvalio.itelmobiledialer.topup;

// An operator or amount the top-up server offers
final class TopUpOption {
	private final String id;
	private final String label;

	TopUpOption(String id, String label) {
		this.id = id;
		this.label = label;
	}

	final String getId() {
		return id;
	}

	@Override
	public final String toString() {
		return label;
	}
}
