/*
 * Talks to the operator's switch with space-separated text commands, one per UDP datagram, and
 * owns the RTP socket and the call's media objects. After construction, connect() sends STUN, and
 * receiveLoop, running on the caller's thread, passes each answer to handle, which dispatches on
 * the first word. The STUN answer fills the static StunInfo and leads to REGISTER unless the
 * service stops it. RINGING, ANSWERED and BYE move callStart between -1, 0 and the answer time,
 * and they start or stop the ringback and duration thread and the media. close() makes the loop
 * end.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.util.Log;

import com.elvalio.itelmobiledialer.ims.PresenceInfo;
import com.elvalio.itelmobiledialer.media.AudioPlayer;
import com.elvalio.itelmobiledialer.media.MediaReceiver;
import com.elvalio.itelmobiledialer.media.MediaSender;
import com.elvalio.itelmobiledialer.media.SocialMediaSocketPool;
import com.elvalio.itelmobiledialer.newMessaging.Message;
import com.elvalio.itelmobiledialer.service.DialerService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

// The client of the operator's switch: signalling over UDP, the RTP socket and the call's media
public final class SIPProvider {
	/**
	 * Static, so every provider and any caller of getStunInfo() shares the last settings received
	 * from the switch.
	 */
	private static final StunInfo stunInfo = new StunInfo();
	public static volatile boolean registered = false;
	public static volatile boolean presenceEnabled = false;
	public static long rcvRtpLength = 0;

	public volatile boolean answered = false;
	public InetSocketAddress switchAddress;
	public InetSocketAddress smsAddress;
	public DatagramSocket rtpSocket;
	public MediaReceiver mediaReceiver;

	private final DialerService service;
	private final DatagramSocket socket;
	private SocialMediaSocketPool socialPool;
	private MediaSender sender;
	private volatile long callStart = -1; // -1: no call, 0: ringing, else when it was answered
	private volatile boolean registrationStopped = false;
	private volatile boolean closed = false;

	public SIPProvider(DialerService service) throws SocketException {
		this.service = service;
		switchAddress = new InetSocketAddress(service.getSwitchIp(), service.getSwitchPort());
		socket = new DatagramSocket();
		rtpSocket = new DatagramSocket();
		mediaReceiver = new MediaReceiver(this);
	}

	public static StunInfo getStunInfo() {
		return stunInfo;
	}

	public final Context getContext() {
		return service;
	}

	public final int getCallMode() {
		return stunInfo.callMode;
	}

	private void send(String line) {
		send(line, switchAddress);
	}

	private void send(String line, InetSocketAddress to) {
		try {
			// Commands are sent as UTF-8 bytes; a failed send is only logged, so callers never see
			// the error.
			byte[] data = line.getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			Log.e("MobileDialer", "send: " + line, e);
		}
	}

	public final void connect() {
		send("STUN " + service.getOpCode());
	}

	private void register() {
		send("REGISTER " + service.getUsername() + " " + service.getPassword());
	}

	public final void stopRegistration() {
		registrationStopped = true;
	}

	public final void requestBalance() {
		send("BALANCE " + service.getUsername());
	}

	public final void signup(String phone) {
		send("SIGNUP " + phone);
	}

	public final void subscribeGroup(String groupId) {
		send("SUBSCRIBE " + service.getUsername() + " " + groupId);
	}

	public final void sendPresence(String status) {
		send("PRESENCE " + service.getUsername() + " " + status + " " + PresenceInfo.note);
	}

	public final void call(String number) {
		// The local RTP port is included so the switch knows where to send the call's audio.
		send("INVITE " + service.getUsername() + " " + number + " " + rtpSocket.getLocalPort());
	}

	public final void hangUp() {
		send("BYE " + service.getUsername());
		endCall();
	}

	public final void sendMessage(Message m) {
		// Empty group fields become "-" so each word keeps its position, and the content goes last
		// because it may contain spaces.
		send("MESSAGE " + m.getCallID() + " " + m.getUser() + " " + m.getTimeStamp() + " " + orDash(m.getGroupId()) + " "
				+ orDash(m.getGroupName()) + " " + orDash(m.getGroupMembers()) + " " + m.getMsgContent());
	}

	public final void sendSms(String to, String text) {
		send("SMS " + service.getUsername() + " " + to + " " + text, smsAddress);
	}

	// Stops the call's timer, media and voice sender; the call screen closes
	private void endCall() {
		callStart = -1;
		mediaReceiver.stop();
		if (sender != null) {
			sender.close();
		}
		socialPool = null;
		service.finishCall();
	}

	// Receives and dispatches the switch's answers until close()
	public final void receiveLoop() {
		// The buffer is reused, and an answer longer than 2048 bytes does not fit whole.
		byte[] buffer = new byte[2048];
		while (!closed) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				// Only packet.getLength() bytes are decoded, so bytes left over from an earlier,
				// longer answer are ignored.
				handle(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
			} catch (Exception e) {
				// After close() the socket is closed and receive throws; that expected exception
				// is not logged, and the loop ends because closed is set.
				if (!closed) {
					Log.e("MobileDialer", "receive: ", e);
				}
			}
		}
	}

	private void handle(String line) {
		// Splitting into at most 8 words keeps spaces in the last word: "MESSAGE id user 123 - - -
		// hi there" gives w[7] "hi there".
		String[] w = line.split(" ", 8);
		if (w[0].equals("STUN")) {
			// The STUN line is split without a limit; each "name=value" word sets one field, and
			// words without '=', such as "STUN" itself, are skipped.
			for (String field : line.split(" ")) {
				setStunField(field);
			}
			smsAddress = new InetSocketAddress(switchAddress.getAddress(), stunInfo.smsPort);
			presenceEnabled = stunInfo.presence;
			// The flag is cleared before checkRegistration so the service can call
			// stopRegistration() during that call and prevent the REGISTER below.
			registrationStopped = false;
			service.checkRegistration();
			if (!registrationStopped) {
				register();
			}
		} else if (w[0].equals("REGISTERED")) {
			registered = true;
			DialerService.serviceConnected = true;
			service.updateRegistrationImage(true);
			service.notifyPresence(PresenceInfo.status);
		} else if (w[0].equals("FORBIDDEN")) {
			registered = false;
		} else if (w[0].equals("BALANCE")) {
			service.updateBalance(w[1]);
		} else if (w[0].equals("PIN")) {
			service.savePin(w[1], w[2]);
			// After a PIN answer, registration follows right away unless SMS authentication is in
			// use.
			if (!service.isSmsAuth()) {
				service.confirmPassword();
				register();
			}
		} else if (w[0].equals("RINGING")) {
			service.setDisplayStatus("Ringing");
			callStart = 0;
			// The thread polls every 10 ms and ends as soon as endCall or close sets callStart
			// back to -1.
			new Thread() {
				// Ringback every 10 ms until answered, then the running time each second, until the end
				@Override
				public void run() {
					try {
						// After an answer at time T, "0" is shown at once, "1" once T+1000 ms has
						// passed, and so on, because shown counts the seconds already displayed.
						for (long shown = 0; callStart >= 0; Thread.sleep(10)) {
							if (callStart == 0) {
								AudioPlayer.getInstance(SIPProvider.this).playRingback();
							} else if (System.currentTimeMillis() - callStart >= shown * 1000) {
								service.setDisplayDuration("" + shown++);
							}
						}
					} catch (InterruptedException e) {
					}
				}
			}.start();
		} else if (w[0].equals("ANSWERED")) {
			// Setting the answer time moves the polling thread from ringback to showing the
			// duration.
			callStart = System.currentTimeMillis();
			service.setDisplayStatus("Answered");
			mediaReceiver.reconfigure();
			if (stunInfo.enableSocialBypass == 1) {
				socialPool = new SocialMediaSocketPool(this);
			}
			// w[1] is the port for outgoing voice on the switch's own address; the sender uses the
			// socket pool only when social bypass is 1.
			sender = new MediaSender(this, new InetSocketAddress(switchAddress.getAddress(), Integer.parseInt(w[1])), socialPool);
		} else if (w[0].equals("BYE")) {
			endCall();
		} else if (w[0].equals("STATUS")) {
			service.updateMessageStatus(w[1], Integer.parseInt(w[2]), w[1]);
		} else if (w[0].equals("MESSAGE") && w.length == 8) {
			// The words follow sendMessage's layout: w[1] id, w[2] sender, w[3] timestamp, w[4] to
			// w[6] group fields, w[7] content.
			service.handleIncomingMessage(w[1], new Message(service.getUsername(), w[2], w[7], Long.parseLong(w[3]), w[1],
					orEmpty(w[4]), orEmpty(w[5]), orEmpty(w[6])));
		} else {
			Log.w("MobileDialer", "unhandled: " + line);
		}
	}

	private static String orEmpty(String word) {
		// Turns the "-" placeholder written by orDash back into an empty string.
		return word.equals("-") ? "" : word;
	}

	private static String orDash(String word) {
		return word == null || word.length() == 0 ? "-" : word;
	}

	private static void setStunField(String nameValue) {
		int eq = nameValue.indexOf('=');
		if (eq < 0) {
			return;
		}
		try {
			// The name must match a declared StunInfo field exactly; an unknown name or a bad
			// value is logged and skipped.
			Field field = StunInfo.class.getDeclaredField(nameValue.substring(0, eq));
			String value = nameValue.substring(eq + 1);
			// int and boolean fields are parsed, and every other field receives the raw string.
			if (field.getType() == int.class) {
				field.setInt(stunInfo, Integer.parseInt(value));
			} else if (field.getType() == boolean.class) {
				field.setBoolean(stunInfo, Boolean.parseBoolean(value));
			} else {
				field.set(stunInfo, value);
			}
		} catch (Exception e) {
			Log.w("MobileDialer", "STUN field " + nameValue);
		}
	}

	public final void close() {
		// UNREGISTER is sent only while registered, and it is sent before the sockets are closed
		// below.
		if (registered) {
			send("UNREGISTER " + service.getUsername());
		}
		// closed is set before the socket closes, so receiveLoop treats the resulting exception as
		// the end of the loop.
		closed = true;
		callStart = -1;
		registered = false;
		mediaReceiver.shutdown();
		if (sender != null) {
			sender.close();
		}
		socket.close();
		rtpSocket.close();
	}
}
