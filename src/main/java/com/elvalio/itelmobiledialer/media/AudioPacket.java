/*
 * Holds a fixed-size byte buffer for one received packet, plus its sequence number and the offset,
 * start and end indexes into that buffer, set by whoever fills it.
 */
package com.elvalio.itelmobiledialer.media;

// One received voice packet: its bytes and where its frames lie in them
public final class AudioPacket {
	private final byte[] data;
	private int sequence;
	private int offset;
	private int start;
	private int end;
	private int length;

	public AudioPacket(int size) {
		// The size is fixed here, and getData returns this same array, so callers write into it
		// directly.
		data = new byte[size];
	}

	public final byte[] getData() {
		return data;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void setSequence(int s) {
		sequence = s;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int o) {
		offset = o;
	}

	public final int getStart() {
		return start;
	}

	public final void setStart(int s) {
		start = s;
	}

	public final int getEnd() {
		return end;
	}

	public final void setEnd(int e) {
		end = e;
	}

	public final void setLength(int l) {
		length = l;
	}
}
