package com.elvalio.itelmobiledialer.data;

// One phone number of a contact
public final class NumberEntry {
	public String number;
	public String type;
	public boolean callFree;
}
