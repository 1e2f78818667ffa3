/*
 * Loops until close, receiving each datagram on whatever socket is current and passing it to the
 * MediaReceiver. setSocket swaps sockets between receives, and reset leaves the thread idling.
 */
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

// Receives the call's datagrams on its current socket and hands them to the MediaReceiver
public final class SocialMediaThread extends Thread {
	public volatile DatagramSocket socket;
	public volatile boolean connected;
	private final MediaReceiver receiver;
	private volatile boolean closed = false;

	public SocialMediaThread(SIPProvider provider, AudioPlayer player, MediaReceiver receiver, DatagramSocket socket) {
		super("Social media receiver");
		this.receiver = receiver;
		this.socket = socket;
	}

	public final void setSocket(DatagramSocket s) {
		socket = s;
	}

	public final void reset() {
		socket = null;
	}

	public final void close() {
		// Closing the socket unblocks receive, and interrupt cuts a sleep short.
		closed = true;
		DatagramSocket s = socket;
		if (s != null) {
			s.close();
		}
		interrupt();
	}

	@Override
	public final void run() {
		byte[] buffer = new byte[2048];
		while (!closed) {
			DatagramSocket s = socket;
			// With no socket, the loop polls every 20 ms instead of blocking.
			if (s == null) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				continue;
			}
			// One 2048-byte buffer is reused, so the receiver must consume each packet before the
			// next receive overwrites it.
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				connected = true;
				s.receive(packet);
				// A packet that arrives on a socket swapped out during receive is dropped.
				if (s == socket) {
					receiver.receivePacket(packet);
				}
			} catch (IOException e) {
				if (!closed) {
					connected = false;
				}
			}
		}
	}
}
