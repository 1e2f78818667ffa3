// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import java.net.DatagramSocket;
public final class SocialMediaThread extends Thread {
	public volatile DatagramSocket socket;
	public volatile boolean connected;
	public SocialMediaThread(SIPProvider provider, AudioPlayer player, MediaReceiver receiver, DatagramSocket socket) {}
	public final void setSocket(DatagramSocket s) {}
	public final void reset() {}
	public final void close() {}
}
