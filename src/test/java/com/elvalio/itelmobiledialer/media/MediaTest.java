/*
 * Drives the receive side of the media path directly. Each test registers with a fresh switch
 * process, then hands hand-built RTP datagrams to MediaReceiver and checks what reaches the
 * player's packet queue or gets played. StunInfo flags switch the packet formats. tearDown copies
 * every public field of a fresh StunInfo back into the shared one, so flags set here do not carry
 * over.
 */
package com.elvalio.itelmobiledialer.media;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;
import android.content.*;
import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.service.*;
import com.elvalio.itelmobiledialer.signalling.*;
import java.net.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	final Context c = RuntimeEnvironment.getApplication();
	final StunInfo st = SIPProvider.getStunInfo();
	TestSwitch sw;
	DialerService s;
	SIPProvider p;
	MediaReceiver r;
	AudioPlayer pl;
	int h;

	void start(String op) throws Exception {
		AudioPlayer.lastPlayedSequence = -1;
		AudioPlayer.clipCount = 0;
		sw = new TestSwitch(0);
		sw.configure(c, op, "1001", "1234");
		s = Robolectric.setupService(DialerService.class);
		sw.await(">> REGISTERED");
		p = s.sipProvider;
		r = p.mediaReceiver;
		pl = AudioPlayer.getInstance(p);
		MediaReceiver.resetDecodedFrameCount();
		MediaReceiver.resetTotalDelay();
	}

	@After
	public void tearDown() throws Exception {
		s.onDestroy();
		sw.stop();
		TestSwitch.reset();
		for (java.lang.reflect.Field f : StunInfo.class.getFields()) f.set(st, f.get(new StunInfo()));
		MediaHandler.enabled = false;
	}

	@Test
	public void packetForms() throws Exception {
		start("1010");
		// Releases the player until its thread is gone, so packets stay in the queue where is()
		// can dequeue them.
		for (; pl.isAlive(); pl.join(100)) pl.release();
		PriorityPacketQueue q = getField(pl, "packetQueue");
		r.reconfigure();
		recv(rtp(1, 20, 0), rtp(2, 10, 3), rtp(3, 201, 0), rtp(1, 20, 0), rtp(5, 20, 0));
		// With h 0, rtp(1, 20, 0) puts payload bytes 1..20 at offsets 12..31, so the queued packet
		// starts at 12, ends at 32, and its last byte is 20. rtp(2, 10, 3) ends at 22, before its
		// three pad bytes.
		is(q.dequeue(), 1, 12, 32, 20);
		is(q.dequeue(), 2, 12, 22, 10);
		st.randomOutgoingPacket = true;
		r.resetPlayer();
		recv(dp(7, 7, 4, 7, 0, 4, 5, 5, 5, 0, 4, 6, 6, 6, 0, 99, 1));
		is(q.dequeue(), 5, 0, 2, 5);
		is(q.dequeue(), 6, 0, 2, 6);
		st.randomOutgoingPacket = false;
		st.byteSaver = st.useXorRTP = st.duplicateOutgoingPacket = st.useOneByteSequence = 1;
		r.reconfigure();
		recv(dp(9, 1, 33, 253, 254, 255), dp(9, 1, 193), dp(9, 1, 15), dp(9, 1, 33));
		for (int n : new int[] { 40, 200, 262, 296 }) is(q.dequeue(), n, 0, 2, 8);
	}

	@Test
	public void playerOrdersConcealsAmplifiesAndStartsClean() throws Exception {
		start("1010");
		r.reconfigure();
		// h also sets how many leading bytes rtp() writes, so the built packets match the
		// receiver's header length of 4.
		setField(r, "rtpHeaderLength", h = 4);
		recv(rtp(2, 20, 0), rtp(3, 20, 0), rtp(1, 20, 0));
		played(3);
		st.orgVoiceGain = 60;
		// 4 lost: 3's last frame repeated; 80 samples clip
		recv(rtp(5, 12, 0));
		played(5);
		recv(rtp(4, 20, 0));
		recv(rtp(6, 10, 0));
		played(6);
		short[] pcm = getField(pl, "pcmBuffer");
		assertTrue(pcm[0] == 3840 && pcm[79] == 32767 && AudioPlayer.clipCount == 192 && MediaReceiver.getTotalDelay() == 2);
		s.setMediaEnabled(true);
		recv(rtp(7, 20, 0));
		played(7);
		assertEquals(11, MediaReceiver.getDecodedFrameCount());
		// the next call: no concealment
		r.stop();
		// Marks sequence 7 as last played, so the new call starting again at 1 checks the clean
		// start; the total delay stays at 2.
		AudioPlayer.lastPlayedSequence = 7;
		r.reconfigure();
		recv(rtp(1, 20, 0), rtp(2, 20, 0), rtp(3, 20, 0));
		played(3);
		assertEquals(2, MediaReceiver.getTotalDelay());
	}

	@Test
	public void socialPoolRotates() throws Exception {
		start("3030");
		st.socialMediaSocketCount = 1;
		SocialMediaSocketPool pool = new SocialMediaSocketPool(p);
		SocialMediaThread t = ((SocialMediaThread[]) getField(pool, "socialThreads"))[1];
		DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		DatagramPacket in = new DatagramPacket(new byte[9], 9), out = new DatagramPacket(in.getData(), 1, peer.getLocalSocketAddress());
		pool.sendPacket(out);
		String seen = "";
		// seen collects the loop indexes where the source port differs from the previous packet's.
		// Index 0 always counts because last starts at 0, so "0 5 10 " means the sending socket
		// changes every fifth packet.
		for (int i = 0, last = 0; i < 11; i++, last = in.getPort()) {
			pool.sendPacket(out);
			peer.receive(in);
			seen += in.getPort() == last ? "" : i + " ";
		}
		assertEquals("0 5 10 ", seen);
		// The last packet came from the second pool thread's socket, which the peer then uses to
		// send RTP back through the pool.
		assertEquals(in.getPort(), t.socket.getLocalPort());
		peer.connect(in.getSocketAddress());
		for (int i = 1; i < 4; i++) peer.send(rtp(i, 20, 0));
		played(3);
		pool.stopAll();
		t.join(1000);
		assertFalse(t.isAlive());
	}

	void recv(DatagramPacket... d) {
		for (DatagramPacket x : d) r.receivePacket(x);
	}

	static void played(int seq) throws InterruptedException {
		// Waits up to about 3 s, as 300 polls of 10 ms.
		for (int i = 0; i < 300 && AudioPlayer.lastPlayedSequence != seq; i++) Thread.sleep(10);
		assertEquals(seq, AudioPlayer.lastPlayedSequence);
	}

	static void is(AudioPacket a, int... v) {
		assertArrayEquals(v, new int[] { a.getSequence(), a.getStart(), a.getEnd(), a.getData()[a.getEnd() - 1] });
	}

	static DatagramPacket dp(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) v[i];
		return new DatagramPacket(b, b.length);
	}

	// RTP: payload 1..n, then pad bytes ending with their count
	DatagramPacket rtp(int seq, int n, int pad) {
		byte[] b = new byte[h + 12 + n + pad];
		// With h 0 this is the first RTP byte: version 2, plus the padding bit when pad is set.
		b[h] = (byte) (pad > 0 ? 0xA0 : 0x80);
		b[3] = (byte) seq;
		for (int i = 0; i < n; i++) b[h + 12 + i] = (byte) (i + 1);
		// Adds pad to the last byte. With no padding it keeps payload byte n; otherwise the last
		// pad byte holds the pad count, 3 in the 25-byte rtp(2, 10, 3).
		b[b.length - 1] += pad;
		return new DatagramPacket(b, b.length);
	}
}
