package com.elvalio.itelmobiledialer.database;

// The last call-through: the real destination, to be written into the call log
public final class CallLogBuffer {
	public String number;
	public long time;
	public int type;
}
