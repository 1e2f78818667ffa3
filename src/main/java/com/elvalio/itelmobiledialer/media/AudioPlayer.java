/*
 * Plays received voice audio on its own thread as 8 kHz mono 16-bit PCM. Other classes push
 * packets into a priority jitter queue through enqueuePacket. run takes them in order, fills a gap
 * in sequence numbers with a packet rebuilt from the last decoded frame, and splits each payload
 * into 10-byte frames plus 2-byte tail frames. decodeAndPlay decodes each frame into an 80-sample
 * buffer, applies the configured gain and writes it to the AudioTrack. startPlayback saves the
 * AudioManager mode, which stopPlayback and release restore, and playRingback loops a tone asset
 * through the same track and buffer.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.io.InputStream;

public final class AudioPlayer extends Thread {
	public static int clipCount = 0;
	/**
	 * This is single instance class
	 */
	private static AudioPlayer instance = null;
	/**
	 * This counter is for checking PLC.
	 */
	public static volatile int lastPlayedSequence = -1;

	private PriorityPacketQueue packetQueue;
	private int outgoingFramesPerPacket;
	/**
	 * One decoded frame of 80 samples, 10 ms at 8000 Hz, overwritten by both decodeAndPlay and
	 * playRingback.
	 */
	private short[] pcmBuffer;
	private AudioInterface audioInterface;
	private AudioTrack audioTrack;
	private AudioManager audioManager;
	private SIPProvider provider;
	private float maxVolume = AudioTrack.getMaxVolume();
	private volatile boolean running = false;
	private int underrunCount = 0;
	private int ringbackOffset = 0;
	private int ringbackLength = 0;
	byte[] ringbackData;
	/**
	 * Last frame handed to decodeAndPlay; run tiles it into filler packets when a sequence is
	 * missing.
	 */
	byte[] currentData;
	/**
	 * Frames decoded from the previous packet; on a gap this count is added to MediaReceiver's
	 * total delay.
	 */
	private int decodedFrames; // PLC hack count
	private long playStartTime = 0;
	private long lastTickTime = 0;
	private int savedAudioMode;

	private int jitterBufferSize;
	private final int baseLevel = 1;

	private int frameIndex = 0;

	private AudioPlayer(SIPProvider provider) {
		super("Media data Player");

		pcmBuffer = new short[80];

		this.provider = provider;
		audioManager = (AudioManager) this.provider.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		outgoingFramesPerPacket = SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET;

		audioInterface = AudioInterface.getInstance();
		// Streaming track with twice the platform minimum buffer, so frames can be written as soon
		// as they are decoded.
		audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioTrack
						.getMinBufferSize(8000,
								AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT) * 2,
				AudioTrack.MODE_STREAM);
		audioTrack.setStereoVolume(maxVolume, maxVolume);
		ringbackData = loadRingbackTone();
		jitterBufferSize = SIPProvider.getStunInfo().jitterBufferLength;
		jitterBufferSize = 3;

		packetQueue = new PriorityPacketQueue(100,
				800, jitterBufferSize);
		start();
	}

	/**
	 * Creates and starts the single player thread on first use; calls after that ignore their
	 * provider argument.
	 */
	public static synchronized AudioPlayer getInstance(SIPProvider provider) {
		if (instance == null) {
			instance = new AudioPlayer(provider);
		}
		return instance;
	}

	/**
	 * The frame bytes are copied to currentData before the MediaHandler.enabled check, so
	 * concealment has a source even when decoding is skipped.
	 */
	private void decodeAndPlay(byte[] data, int offset, int length) {
		currentData = java.util.Arrays.copyOfRange(data, offset, offset + length);
		if (MediaHandler.enabled)
			return;
		MediaReceiver.incrementDecodedFrameCount();
		audioInterface.decode(data, offset, length, pcmBuffer, frameIndex++);

		int gain = SIPProvider.getStunInfo().orgVoiceGain;

		if (gain > baseLevel) {

			Log.i("gain", "player gain " + gain);

			// Samples beyond MIN/gain or MAX/gain would overflow a short after scaling, so they
			// are clamped. With gain 2 the limits are -16384 and 16383, so 10000 becomes 20000
			// while 20000 becomes 32767 and counts as a clip.
			int minValue = Short.MIN_VALUE / gain;
			int maxValue = Short.MAX_VALUE / gain;
			int temp;
			for (int i = 0; i < pcmBuffer.length; i++) {
				temp = pcmBuffer[i];

				if (temp > maxValue) {
					clipCount++;
					pcmBuffer[i] = Short.MAX_VALUE;
				} else if (temp < minValue) {
					clipCount++;
					pcmBuffer[i] = Short.MIN_VALUE;
				} else {
					pcmBuffer[i] = (short) (gain * temp);

				}
			}
		}

		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.write(pcmBuffer, 0, 80);
		}

		if (provider.answered) {
			audioTrack.pause();
		} else if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.play();
		}
		frameIndex = 0;
	}

	/**
	 * Reads the whole asset and stores its size in ringbackLength; on an IOException it returns
	 * null, and playRingback then does nothing.
	 */
	private byte[] loadRingbackTone() {
		byte[] g7292kFrames = null;
		try {
			InputStream ipStream = provider.getContext().getAssets()
					.open("rbt.g729");
			ringbackLength = ipStream.available();
			g7292kFrames = new byte[ringbackLength];
			ipStream.read(g7292kFrames);
		} catch (IOException e) {
			e.printStackTrace();
			g7292kFrames = null;
		}
		return g7292kFrames;
	}

	// Plays the next frame of the ringback tone, looping at the end
	public final void playRingback() {
		if (ringbackData != null) {
			audioInterface.decode(ringbackData, ringbackOffset,
					10, pcmBuffer, frameIndex++);
			audioTrack.write(pcmBuffer, 0, 80);
			// Offsets advance by 10 and wrap when the next step would pass the end; with 100 bytes
			// they run 0, 10, ..., 90 and then back to 0.
			if (ringbackOffset < ringbackLength
					- 10) {
				ringbackOffset += 10;
			} else {
				ringbackOffset = 0;
			}
			frameIndex = 0;
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.play();
			}
		}
	}

	public final void enqueuePacket(AudioPacket packet) {
		packetQueue.enqueue(packet);
	}

	public final boolean isSequenceUnique(int sequence) {
		return packetQueue.isUniqueSequence(sequence);
	}

	/**
	 * Rebuilds the track if release cleared it or it failed to initialize, and flushes stale
	 * samples before playing.
	 */
	public final void startPlayback() {
		frameIndex = 0;
		if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			audioTrack = new AudioTrack(
					AudioManager.STREAM_VOICE_CALL,
					8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					AudioTrack.getMinBufferSize(8000,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2,
					AudioTrack.MODE_STREAM);

		}

		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.play();
			savedAudioMode = audioManager.getMode();
			Log.i("MobileDialer", "corwin testing here first " +savedAudioMode);
			if (!MediaHandler.enabled && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		}
	}

	/**
	 * Pauses so startPlayback can resume the same track; resetting lastPlayedSequence and the
	 * queue stops the next packet from counting as a gap in the old stream.
	 */
	public final void stopPlayback() {

		if (audioTrack != null
				&& audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.pause();
			lastPlayedSequence = -1;
			audioManager.setMode(savedAudioMode);
		}

		packetQueue.reset();
	}

	public final void resetPlayback() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.flush();
			audioTrack.play();
		}
		packetQueue.reset();
	}

	/**
	 * Clearing running ends the run loop after its current pass; startPlayback must then build a
	 * new track.
	 */
	public final void release() {
		running = false;
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
			audioManager.setMode(savedAudioMode);
			Log.i("MobileDialer", "corwin testing here " +savedAudioMode);

		}
	}

	public final void enableBluetoothSco() {
		audioManager.startBluetoothSco();
		audioManager.setBluetoothScoOn(true);
	}

	public final void disableBluetoothSco() {
		audioManager.setBluetoothScoOn(false);
		audioManager.stopBluetoothSco();
	}

	public final void enableSpeaker() {
		audioManager.setSpeakerphoneOn(true);
	}

	public final void disableSpeaker() {
		audioManager.setSpeakerphoneOn(false);
	}

	public final void resetQueue() {
		packetQueue.reset();
	}

	public final void run() {
		running = true;

		AudioPacket packet;
		
		int  start;
		int  end;
		int seq;
		int offset;

		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		while (running) {
			lastTickTime = System.currentTimeMillis();
			packet = null;
			try {
				packet = packetQueue.dequeue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (packet == null) {
				Log.w("PlayerThread", "No data to play. continuing..");
				continue;
			}

			seq = packet.getSequence();
			
			offset = packet.getOffset();
			start = packet.getStart();
			end = packet.getEnd();
			Log.d("PlayerThread", "popping sequence to play : " + seq);
			// Any packet that does not follow lastPlayedSequence is a gap, except the first packet
			// after a reset, when the value is -1.
			if (lastPlayedSequence != -1 && seq != lastPlayedSequence + 1) {
				MediaReceiver.addDelay(decodedFrames);
				Log.w("PlayerThread", "Missing packet assumed: "
						+ (lastPlayedSequence + 1));
				// With a jitter depth of 3, at most two gaps in a row are concealed: the real
				// packet goes back into the queue and a filler with the missing sequence plays in
				// its place. After that, the out-of-order packet plays as it is.
				if (underrunCount < jitterBufferSize - 1) {
					try {
						packetQueue.addToTail(packet);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isSequenceUnique(lastPlayedSequence + 1);
					// The filler covers the real packet's payload range; for start 0 and end 20 it
					// holds two copies of a 10-byte frame.
					int framesToCopy = (end - start)
							/ 10;
					int fillerBytes = offset + end;

					if (fillerBytes < 0) {
						continue;
					}

					// Conceal the missing packet by repeating the last played frame
					packet = new AudioPacket(fillerBytes);
					packet.setSequence(lastPlayedSequence + 1);

					int temp = offset + start;
					for (int i = 0; i < framesToCopy; i++) {
						System.arraycopy(currentData, 0, packet.getData(), temp,
								currentData.length);
						temp += currentData.length;
					}
				}
				underrunCount++;
			} else {
				underrunCount = 0;
			}
			decodedFrames = 0;

			SIPProvider.rcvRtpLength += end - start;
			// This loop runs while at least 10 bytes remain. A 22-byte payload plays two 10-byte
			// frames here and then one 2-byte frame below.
			while (start + 10 - 1 < end) {
				decodeAndPlay(packet.getData(), offset + start, 10);
				start += 10;
				decodedFrames++;
			}

			// Remaining bytes are decoded as 2-byte frames
			while (start + 2 - 1 < end) {
				decodeAndPlay(packet.getData(), offset + start, 2);
				start += 2;
				decodedFrames++;
			}

			// After concealment this is the filler's sequence, so the packet put back in the queue
			// now matches the next expected number.
			lastPlayedSequence = packet.getSequence();
			playStartTime = System.currentTimeMillis();
			Log.v("PlayerThread", "Playing time: "
					+ (playStartTime - lastTickTime));
		}
	}
}
