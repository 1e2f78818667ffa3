/*
 * Turns incoming UDP datagrams into AudioPackets for the shared AudioPlayer. receivePacket drops
 * oversized datagrams. Depending on settings from SIPProvider's stun info, it may strip a
 * duplicate-marker trailer, undo an XOR mask or rebuild a one-byte sequence number, and it reads
 * the sequence from the trailer or from bytes 2 and 3. Packets the player reports as already seen
 * are dropped; the rest are enqueued whole or, in random-outgoing mode, split into length-prefixed
 * sub-packets. The constructor reads the settings once; reconfigure reads them again, and the
 * player thread updates the static counters through synchronized methods.
 */
package com.elvalio.itelmobiledialer.media;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class MediaReceiver {
	private static volatile int totalDelay = 0;
	private static volatile int decodedFrameCount = 0;
	private volatile boolean running = false;
	private AudioPlayer player;
	private boolean byteSaver = false;
	private boolean lowSequenceFlag;
	private int oneByteSequence = 1;
	public volatile boolean active = true;

	private SocialMediaThread socialThread = null;

	private int xorRtp;
	private int duplicateOutgoing;
	private int useOneByte;
	private int rtpHeaderLength;
	private int jitterBufferLength;

	DatagramSocket socket;
	SIPProvider provider;

	public MediaReceiver(SIPProvider provider) {
		this.provider = provider;
		byteSaver = SIPProvider.getStunInfo().byteSaver > 0;
		xorRtp = SIPProvider.getStunInfo().useXorRTP;
		duplicateOutgoing = SIPProvider.getStunInfo().duplicateOutgoingPacket;
		useOneByte = SIPProvider.getStunInfo().useOneByteSequence;
		rtpHeaderLength = SIPProvider.getStunInfo().getRtpHeaderLength();
		jitterBufferLength = SIPProvider.getStunInfo().jitterBufferLength;
		player = AudioPlayer.getInstance(provider);

		// The social thread starts without a socket; reconfigure later gives it
		// provider.rtpSocket.
		if (SIPProvider.getStunInfo().enableSocialBypass != 1) {
			socialThread = new SocialMediaThread(this.provider, player, this,
					null);
			socialThread.start();
		}

	}

	public static synchronized void addDelay(int delay) {
		totalDelay += delay;
	}

	public static synchronized int getDecodedFrameCount() {
		return decodedFrameCount;
	}

	public static synchronized int getTotalDelay() {
		return totalDelay;
	}

	public static synchronized void incrementDecodedFrameCount() {
		decodedFrameCount++;
	}

	public static synchronized void resetDecodedFrameCount() {
		decodedFrameCount = 0;
	}

	public static synchronized void resetTotalDelay() {
		totalDelay = 0;
	}

	public final void stop() {
		active = true;
		AudioPlayer.lastPlayedSequence = -1; 
		player.stopPlayback();

		if (SIPProvider.getStunInfo().enableSocialBypass == 1
				|| socialThread == null) {
			return;
		} else {
			socialThread.reset();
		}
	}

	public final void receivePacket(DatagramPacket packet) {
		AudioPacket rtpPacket;
		int sequence;
		int offSet = 0;

		int start;
		int end;

		int length = packet.getLength();

		// Ten spare bytes leave room for the high sequence byte appended in one-byte mode.
		rtpPacket = new AudioPacket(length + 10);

		System.arraycopy(packet.getData(), 0, rtpPacket.getData(), 0, packet
				.getLength());
		
		Log.i("MediaDataRecv", "got audio " + length);
			
		
		if (length > 212

		) {

			
			Log.i("MediaDataRecv", "got dummy " + length);

			return;

		}

		if (byteSaver) {	
			// Strip the trailing 255, 254, 253, ... marker added to duplicated packets
			if (duplicateOutgoing != 0 && (rtpPacket.getData()[length - 1] & 0xff) == 255
					&& (rtpPacket.getData()[length - 2] & 0xff) == 254) {
				int i;
				for (i = 1; (rtpPacket.getData()[length - 2 - i] & 0xff) == 254 - i; i++) {
				}
				length = length - 1 - i;
			}

			if (xorRtp != 0) {
				// Every byte after the first is unmasked by XOR with byte 0, which is left as it
				// is.
				for (int i = 1; i < length; i++) {
					rtpPacket.getData()[i] = (byte) (rtpPacket.getData()[i] ^ rtpPacket
							.getData()[0]);
				}
			}

			if (useOneByte != 0) {
				// Rebuild the high byte of the sequence from the one-byte sequence
				int temp;
				Log.i("MediaDataRecv", "UseOneByteSequence");
				// Only the low byte arrives, and oneByteSequence supplies the high byte. Values up
				// to 20 mark a wrap and take the counter. Values 21 to 50 after a wrap raise the
				// counter for good. Other values take the counter minus 1. With the counter at 1,
				// the inputs 250, 5, 30 and 60 give 250, 261, 286 (the counter becomes 2) and 316.
				sequence = rtpPacket.getData()[length - 1] & 0xff;
				temp = oneByteSequence;
				if (sequence <= 20) {				
					lowSequenceFlag = true;
					++temp;
				} else if (sequence <= 50
						&& lowSequenceFlag) {
					oneByteSequence = ++temp;
					lowSequenceFlag = false;
				}
				rtpPacket.getData()[length] = (byte) ((temp - 1) & 0xff);
				++length;
			}
			// In byte-saver mode the sequence is the last two bytes, low byte first.
			sequence = (rtpPacket.getData()[length - 2] & 0xff)
					| ((rtpPacket.getData()[length - 1] & 0xff) << 8);

		} else {
			// Otherwise it is read big-endian from bytes 2 and 3, where an RTP header keeps it.
			sequence = (rtpPacket.getData()[3] & 0xff)
					| ((rtpPacket.getData()[2] & 0xff) << 8);
		}

		if (player.isSequenceUnique(sequence)) {
			if (SIPProvider.getStunInfo().randomOutgoingPacket) {
				byte[] data = rtpPacket.getData();
				int index = 0;
				// Bytes 0 and 2 are swapped. The data is then read as a chain of sub-packets, each
				// a length byte followed by a header, a payload and a two-byte little-endian
				// sequence. A zero length, or one that runs past the data, ends the loop.
				int temp = data[index];
				data[index] = data[2];
				data[2] = (byte) temp;
				int len;
				AudioPacket ap;
				
 
				while (index < length) {

					len = data[index++] & 0xff;

					Log.i("MediaDataRecv",
							"randomoutgoingg corwin lenght " + len);
					if (len <= 0 || len > length - index) {
						break;
					}

					ap = new AudioPacket(len);
					System.arraycopy(data, index, ap.getData(), 0, len);
					index += len;
					// end counts only the payload: a 32-byte sub-packet with a 12-byte header has
					// payload bytes 12 to 29, so end is 18 and the sequence sits at bytes 30 and
					// 31.
					len -= rtpHeaderLength;
					len -= 2;
					ap.setStart(0);
					ap.setEnd(len);
					ap.setOffset(rtpHeaderLength);
					ap.setLength(len + rtpHeaderLength + 2);
					ap.setSequence(((ap.getData()[len + rtpHeaderLength + 1] & 0xff) << 8) | (ap.getData()[len + rtpHeaderLength] & 0xff));
					
					try {
						player.enqueuePacket(ap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					

				}
			} else {
				start = rtpHeaderLength;
				end = length;

				end -=rtpHeaderLength;
				if (byteSaver) {
					end -= 2;
				} else {
					// Without byte-saver, if bit 0x20 of the first byte after the header is set,
					// end shrinks by the value of the packet's last byte. Decoding then starts 12
					// bytes after the header.
					if ((rtpPacket.getData()[start] & 0x20) > 0) {
						end -= rtpPacket.getData()[start + end - 1]
								& 0xff;
					}
					offSet+=12;
				}
				// The player decodes bytes offset+start up to offset+end.
				rtpPacket.setStart(offSet);
				rtpPacket.setEnd(end);
				rtpPacket.setOffset(start);
				rtpPacket.setLength(length);
				rtpPacket.setSequence(sequence);
				try {
					player.enqueuePacket(rtpPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.i("MediaDataRecv", "got duplciate " + length + " " + sequence);
		}
	}

	public final void setSocket(DatagramSocket socket) {
		this.socket = socket;
	}

	/**
	 * Clears the queue and sequence tracking before restarting playback, so old packets are not
	 * judged against the new stream, then gives the social thread provider.rtpSocket, creating the
	 * thread if there is none.
	 */
	public final void reconfigure() {

		byteSaver = SIPProvider.getStunInfo().byteSaver > 0;
		xorRtp = SIPProvider.getStunInfo().useXorRTP;
		duplicateOutgoing = SIPProvider.getStunInfo().duplicateOutgoingPacket;
		useOneByte = SIPProvider.getStunInfo().useOneByteSequence;
		rtpHeaderLength = SIPProvider.getStunInfo().getRtpHeaderLength();
		jitterBufferLength = SIPProvider.getStunInfo().jitterBufferLength;
		player.resetQueue();
		AudioPlayer.lastPlayedSequence = -1;
		player.startPlayback();

		if (SIPProvider.getStunInfo().enableSocialBypass == 1) {
			return;
		} else {
			if (socialThread != null) {
				socialThread.setSocket(provider.rtpSocket);
			} else {
				socialThread = new SocialMediaThread(this.provider, player,
						this, provider.rtpSocket);
				socialThread.start();
				socialThread.setSocket(this.provider.rtpSocket);
			}
		}
	}

	/**
	 * join waits for the player thread to finish before release frees the track.
	 */
	public final void shutdown() {
		if (running) {
			running = false;
			try {
				player.interrupt();
				player.join();
				Log.d("MediaDataRecv",
						"All Threads exited successully.");
			} catch (InterruptedException e) {
			}
			player.release();
		}

		if (SIPProvider.getStunInfo().enableSocialBypass == 1
				|| socialThread == null) {
			return;
		} else {
			socialThread.close();
			socialThread = null;
		}

	}

	public final void enableSpeaker() {
		player.enableSpeaker();
	}

	public final void disableSpeaker() {
		player.disableSpeaker();
	}

	public final void disableBluetooth() {
		player.disableBluetoothSco();
	}

	public final void enableBluetooth() {
		player.enableBluetoothSco();
	}

	// resetting the player playback
	public final void resetPlayer() {
		player.resetPlayback();
	}
}
