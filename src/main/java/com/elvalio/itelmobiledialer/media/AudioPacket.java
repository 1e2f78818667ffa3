// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.media;

public final class AudioPacket {
	public AudioPacket(int size) {}
	public final byte[] getData() { return null; }
	public final int getSequence() { return 0; }
	public final void setSequence(int s) {}
	public final int getOffset() { return 0; }
	public final void setOffset(int o) {}
	public final int getStart() { return 0; }
	public final void setStart(int s) {}
	public final int getEnd() { return 0; }
	public final void setEnd(int e) {}
	public final void setLength(int l) {}
}
