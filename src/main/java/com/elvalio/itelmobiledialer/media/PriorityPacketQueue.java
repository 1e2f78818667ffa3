// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.media;

public final class PriorityPacketQueue {
	public PriorityPacketQueue(int capacity, int waitMillis, int jitterSize) {}
	public final void enqueue(AudioPacket p) {}
	public final AudioPacket dequeue() throws InterruptedException { Thread.sleep(100); return null; }
	public final boolean isUniqueSequence(int s) { return true; }
	public final void addToTail(AudioPacket p) {}
	public final void reset() {}
}
