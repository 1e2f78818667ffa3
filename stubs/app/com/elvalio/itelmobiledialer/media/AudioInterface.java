// Stand-in for the G.729 codec library, which no registry serves: it decodes and encodes each frame by a plain,
// deterministic mapping of its bytes (not G.729).
package com.elvalio.itelmobiledialer.media;

public final class AudioInterface {
	private static final AudioInterface instance = new AudioInterface();

	public static AudioInterface getInstance() {
		return instance;
	}

	// Fills the 80 samples at pcm[frameIndex * 80] from a 10-byte voice frame or a 2-byte silence frame
	public final void decode(byte[] data, int offset, int length, short[] pcm, int frameIndex) {
		for (int i = 0; i < 80; i++) {
			pcm[frameIndex * 80 + i] = (short) (data[offset + i * length / 80] * 64);
		}
	}

	// Encodes 80 samples to the 10-byte frame at out[offset], by the same mapping
	public final void encode(short[] pcm, byte[] out, int offset) {
		for (int i = 0; i < 10; i++) {
			out[offset + i] = (byte) (pcm[i * 8] / 64);
		}
	}
}
