package com.elvalio.itelmobiledialer.media;

import java.util.ArrayList;
import java.util.HashSet;

// The jitter buffer: packets ordered by sequence, held back after a reset until jitterSize are buffered
public final class PriorityPacketQueue {
	private final ArrayList<AudioPacket> packets = new ArrayList<AudioPacket>();
	private final HashSet<Integer> seen = new HashSet<Integer>();
	private final int capacity;
	private final int waitMillis;
	private final int jitterSize;
	private boolean holding = true;

	public PriorityPacketQueue(int capacity, int waitMillis, int jitterSize) {
		this.capacity = capacity;
		this.waitMillis = waitMillis;
		this.jitterSize = jitterSize;
	}

	public final synchronized void enqueue(AudioPacket p) {
		if (packets.size() >= capacity) {
			return;
		}
		int i = packets.size();
		while (i > 0 && packets.get(i - 1).getSequence() > p.getSequence()) {
			i--;
		}
		packets.add(i, p);
		notifyAll();
	}

	// The lowest sequence, or null when none is ready within waitMillis
	public final synchronized AudioPacket dequeue() throws InterruptedException {
		long deadline = System.currentTimeMillis() + waitMillis;
		while (packets.isEmpty() || holding && packets.size() < jitterSize) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
		holding = false;
		return packets.remove(0);
	}

	// Sequences half a cycle away are forgotten, so the 16-bit sequence can wrap on a long call
	public final synchronized boolean isUniqueSequence(int s) {
		seen.remove(Integer.valueOf((s + 32768) & 0xffff));
		return seen.add(Integer.valueOf(s));
	}

	// Puts back the packet just taken out, so it comes out next
	public final synchronized void addToTail(AudioPacket p) {
		packets.add(0, p);
		notifyAll();
	}

	public final synchronized void reset() {
		packets.clear();
		seen.clear();
		holding = true;
	}
}
