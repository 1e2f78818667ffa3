/*
 * Captures 8 kHz mono 16-bit microphone audio on its own thread, encodes it into RTP packets and
 * sends them to one address. Packets go through the socket pool when one is given and through the
 * provider's RTP socket otherwise. The loop runs until close() clears the flag or a send throws;
 * then the recorder is released and the pool, if any, is stopped.
 */
package com.elvalio.itelmobiledialer.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;

// Sends the microphone's voice as RTP, through the socket pool if any, which it stops when done
public final class MediaSender extends Thread {
	private final SIPProvider provider;
	private final InetSocketAddress to;
	private final SocialMediaSocketPool pool;
	private volatile boolean running = true;

	public MediaSender(SIPProvider provider, InetSocketAddress to, SocialMediaSocketPool pool) {
		this.provider = provider;
		this.to = to;
		this.pool = pool;
		// The thread starts here, after every field is set, so a caller only constructs the sender
		// and later calls close().
		start();
	}

	public final void close() {
		running = false;
	}

	@Override
	public final void run() {
		int frames = SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET;
		AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2);
		short[] pcm = new short[80];
		mic.startRecording();
		try {
			for (int sequence = 0; running; sequence++) {
				// Each packet is a 12-byte header plus 10 encoded bytes per frame of 80 samples,
				// which is 10 ms at 8000 Hz; with frames 2 a packet is 32 bytes and carries 20 ms.
				byte[] data = new byte[12 + 10 * frames];
				data[0] = (byte) 0x80;
				data[1] = 18;
				data[2] = (byte) (sequence >> 8);
				data[3] = (byte) sequence;
				// The timestamp grows by the samples per packet, 160 when frames is 2, and the
				// object's hash code is used as the source id.
				java.nio.ByteBuffer.wrap(data).putInt(4, 80 * frames * sequence).putInt(8, hashCode());
				for (int i = 0; i < frames; i++) {
					mic.read(pcm, 0, 80);
					AudioInterface.getInstance().encode(pcm, data, 12 + 10 * i);
				}
				DatagramPacket packet = new DatagramPacket(data, data.length, to);
				if (pool != null) {
					pool.sendPacket(packet);
				} else {
					provider.rtpSocket.send(packet);
				}
			}
		} catch (IOException e) {
			Log.e("MobileDialer", "voice send", e);
		}
		mic.release();
		if (pool != null) {
			pool.stopAll();
		}
	}
}
