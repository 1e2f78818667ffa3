/*
 * Sends outgoing datagrams through a rotating set of UDP sockets, each paired with a
 * SocialMediaThread. sendPacket uses the socket at the current index. After every
 * socialPacketSendingLimit sends, it moves the index on, wrapping round, and binds a fresh socket
 * on a random port from a shuffled pool. It gives that socket to the slot's thread and closes the
 * socket it replaces.
 */
package com.elvalio.itelmobiledialer.media;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SocialMediaSocketPool {
	private SIPProvider provider = null;
	private DatagramSocket[] sockets = null;
	private SocialMediaThread[] socialThreads = null;
	private boolean[] socketInitialized = null;
	/**
	 * Ports 4000 to 63999 in shuffled order, taken from the front; no port is drawn twice until
	 * the pool runs out and is refilled.
	 */
	private List portPool = new ArrayList();
	private int socketCount;
	private int socketIndex;
	private int packetsSent;
	private AudioPlayer player;

	public SocialMediaSocketPool(SIPProvider provider) {
		fillPortPool();

		this.provider = provider;

		socketCount = SIPProvider.getStunInfo().socialMediaSocketCount;
		// The socket count is clamped to 2 through 25.
		if (socketCount < 2) {
			socketCount = 2;
		}
		if (socketCount > 25) {
			socketCount = 25;
		}

		sockets = new DatagramSocket[socketCount];
		socialThreads = new SocialMediaThread[socketCount];
		socketInitialized = new boolean[socketCount];

		player = AudioPlayer.getInstance(this.provider);
		for (int i = 0; i < socketCount; i++) {
			socketInitialized[i] = false;
			socialThreads[i] = new SocialMediaThread(this.provider, player,
					this.provider.mediaReceiver, sockets[socketIndex]);
			socialThreads[i].start();
		}

		socketIndex = 0;
		packetsSent = 0;
	}

	private void fillPortPool() {
		for (int i = 4000; i < 64000; i++) {
			portPool.add(Integer.valueOf(i));
		}
		Collections.shuffle(portPool);
	}

	public final void stopAll() {
		for (int i = 0; i < socketCount; i++) {
			if (socialThreads[i] != null) {
				socialThreads[i].close();
				socialThreads[i] = null;
			}
		}
	}

	/*
	 * This method receives an UDP packet and sends it through the next
	 * available socket
	 */
	public final void sendPacket(DatagramPacket udppkt) {
		DatagramSocket socialMediaSocket = null;

		// Send the packet through the next available socket.
		try {
			sockets[socketIndex].send(udppkt);
			Log.d("SocialMediaSocket", "sending data Length: "
					+ udppkt.getLength() + " from port: "
					+ sockets[socketIndex].getLocalPort() + " to: "
					+ udppkt.getSocketAddress());
			packetsSent++;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Switching sockets if required.
		if (packetsSent % SIPProvider.getStunInfo().socialPacketSendingLimit == 0) {
			// With a limit of 50 and three sockets, the 50th send moves the index from 0 to 1, the
			// 100th to 2 and the 150th back to 0.
			packetsSent = 0;

			// See if possible to increase the index.
			if (socketIndex + 1 >= socketCount)
				socketIndex = 0;
			else
				socketIndex++;

			// Create a new socket.
			int port;
			// Keeps drawing ports until one binds, refilling the pool whenever it empties.
			while (socialMediaSocket == null) {
				if (portPool.isEmpty()) {
					fillPortPool();
				}
				port = (Integer) portPool.remove(0);
				try {
					Log.d("SocialMediaSocket",
							"Trying to create new Socket at: " + port);
					socialMediaSocket = new DatagramSocket(port);
				} catch (SocketException e) {
					Log.w("SocialMediaSocket",
							"Could not create new Socket at: " + port
									+ " for : " + e.getMessage());
				}
			}

			if (socketInitialized[socketIndex]) {
				Log.d("SocialMediaSocket",
						"socket already initialized. Stoping it..");
				try {
					// A connected thread gets the new socket through setSocket; otherwise its
					// field is set directly, and then the old socket is closed.
					if (socialThreads[socketIndex].connected) {
						socialThreads[socketIndex]
								.setSocket(socialMediaSocket);
					} else {
						socialThreads[socketIndex].socket = socialMediaSocket;
					}
					sockets[socketIndex].close();
					sockets[socketIndex] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				socketInitialized[socketIndex] = false;
			}

			socialThreads[socketIndex].setSocket(socialMediaSocket);
			sockets[socketIndex] = socialMediaSocket;
			socketInitialized[socketIndex] = true;
		}
	}
}
