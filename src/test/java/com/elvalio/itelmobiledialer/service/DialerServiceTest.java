/*
 * Runs DialerService under Robolectric against a switch process per test. setUp starts the switch
 * and records the service's local broadcasts in got. Each test configures and starts the service,
 * drives it through GUI broadcasts, system broadcasts, shadows and direct calls, then checks
 * broadcasts, started screens and lines the switch logs. until() and expect() poll while idling
 * the main looper, so work the service posts gets to run. tearDown destroys s when a messaging
 * test set it and resets the static flags tests change.
 */
package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.accounts.*;
import android.app.*;
import android.content.*;
import android.database.*;
import android.media.*;
import android.net.*;
import android.provider.*;
import android.support.v4.content.*;
import android.telephony.*;
import android.widget.*;
import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.database.*;
import com.elvalio.itelmobiledialer.dialer.*;
import com.elvalio.itelmobiledialer.ims.*;
import com.elvalio.itelmobiledialer.media.*;
import com.elvalio.itelmobiledialer.newMessaging.*;
import com.elvalio.itelmobiledialer.signalling.*;
import com.elvalio.itelmobiledialer.util.*;
import com.elvalio.mobiledialer.amran_great_line.great_line.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

// got: DialerService's local broadcasts
@RunWith(RobolectricTestRunner.class)
public class DialerServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences("MobileDialer", 0);
	final List<Intent> got = new ArrayList<>();
	TestSwitch sw;

	@Before
	public void setUp() throws Exception {
		sw = new TestSwitch(0);
		var receiver = new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		};
		for (String action : new String[] { "splash_intent", "com.elvalio.dialer.dialpad_intent_filter", "com.elvalio.itelmobiledialer.signupintent",
				"com.elvalio.dialer.broadcastfromdialer", "com.elvalio.itelmobiledialer.messageintent" }) {
			LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
		}
	}

	@After
	public void tearDown() {
		if (s != null) {
			s.onDestroy();
		}
		SendMessageActivity.isVisible = false;
		SIPProvider.getStunInfo().IM = true;
		sw.stop();
		TestSwitch.reset();
		DialerService.callThroughActive = false;
	}

	ServiceController<DialerService> start(String opCode, String user, String password) {
		sw.configure(app, opCode, user, password);
		return Robolectric.buildService(DialerService.class).create();
	}

	static void until(Callable<Boolean> condition) throws Exception {
		// Checks the condition before each round, then idles 20 ms of main-looper time and sleeps
		// 20 ms; it fails after 10 s.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (System.currentTimeMillis() > end) {
				fail();
			}
		}
	}

	// Takes a broadcast with an extra ...key of that value (any if null)
	void expect(String key, Object value) throws Exception {
		// removeIf is true only when it removed something, so this waits for at least one match
		// and drops every matching broadcast. Two calls with the same key therefore need two
		// broadcasts. Keys match by suffix, so prefixed extra names still match.
		until(() -> got.removeIf(i -> i.getExtras().keySet().stream().anyMatch(k -> k.endsWith(key) && (value == null || value.equals(i.getExtras().get(k))))));
	}

	void gui(String extra, String value) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(extra, value));
		// Idling right away lets the service's receiver run before the caller's next step.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startNotifiesAsksForOperatorAndKeepsRecentAndCachedContacts() throws Exception {
		var contacts = TestContacts.install();
		var c = start("", "", "");
		var service = c.get();
		var notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("connected", notification.extras.get(Notification.EXTRA_TEXT).toString());
		// With an empty operator code, the service asks the GUI for an operator.
		expect("get_operator", null);
		DialerService.lastContacts = new ArrayList<>(Arrays.asList("5550100"));
		service.saveLastContacts();
		DialerService.lastContacts = null;
		service.loadLastContacts();
		assertEquals(Arrays.asList("5550100"), DialerService.lastContacts);
		// After the file is deleted, loading keeps the list already in memory.
		service.deleteFile("LAST_CONTACT.txt");
		service.loadLastContacts();
		assertEquals(Arrays.asList("5550100"), DialerService.lastContacts);
		contacts.add("Bob", "555-0199", false);
		// The lookup matches "(555) 0199" to the stored "555-0199". It is polled because the new
		// contact reaches the service later.
		until(() -> "Bob".equals(ContactLookup.getContactName(service, "(555) 0199")));
		c.destroy();
	}

	@Test
	public void registersThenServesContactsBalancePresenceAndStops() throws Exception {
		DialerService.contactCache = null;
		TestContacts.install().add("Ann", "+1 (555) 0100", false);
		prefs.edit().putString("presence_status", "busy").commit();
		// Counted before start, so the end can check that destroy unregisters every receiver the
		// service registered.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		var c = start("1010", "1001", "1234");
		// Start requests a push registration id.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		// The saved presence status is loaded on start and later sent to the switch with the user.
		assertEquals("busy", PresenceInfo.status);
		expect("broadcast_message_stun_processed", null);
		expect("operator_name", null);
		expect("registration_image", true);
		sw.await("<< PRESENCE 1001 busy");
		assertTrue(SIPProvider.registered && DialerService.serviceConnected && SIPProvider.getStunInfo().IM);
		until(() -> DialerService.contactCache != null);
		// The cache is keyed by digits only: "+1 (555) 0100" becomes 15550100.
		assertEquals("Ann", DialerService.contactCache.get("15550100"));
		gui("balance", "");
		// A balance request brings two updates: an empty one first, then the switch's value.
		expect("update_balance", "");
		expect("update_balance", "12.50");
		c.get().notifyPresence("away");
		sw.await("<< PRESENCE 1001 away");
		// PresenceInfo.status is appended from index 4, which is empty when it reads away, so this
		// holds when both say away.
		assertEquals("away", prefs.getString("presence_status", "") + PresenceInfo.status.substring(4));
		c.destroy();
		sw.await("<< UNREGISTER 1001");
		assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
		// Polled because the saved file and the cleared registration may come after destroy
		// returns.
		until(() -> new File(app.getFilesDir(), "LAST_CONTACT.txt").exists() && !SIPProvider.registered);
	}

	@Test
	public void freshInstallOpensSignupAndRegistersWithThePin() throws Exception {
		var c = start("1010", "", "");
		expect("broadcast_message_stun_processed", null);
		// The signup screen is the activity the service started.
		var signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((TextView) signup.findViewById(R.id.phone)).setText("+1 555 0100");
		signup.findViewById(R.id.submit).performClick();
		ShadowLooper.idleMainLooper();
		// The switch logs ">> PIN 15550100 <pin>", so the fourth space-separated token is the PIN;
		// 15550100 is the entered "+1 555 0100" reduced to digits.
		String pin = sw.await(">> PIN 15550100").split(" ")[3];
		expect("requesttype", "pin_received");
		assertEquals("<< REGISTER 15550100 " + pin, sw.await("<< REGISTER"));
		// The PIN becomes the saved password, and the signup screen closes.
		assertTrue(pin.equals(prefs.getString("password", "")) && signup.isFinishing());
		c.destroy();
	}

	// Connects a network of that type (-1: none)
	void network(int type) {
		// A null active network means no connection; each change is announced with the
		// connectivity broadcast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void networkLossWrongPasswordPushShutdownAndAccount() throws Exception {
		network(-1);
		// A registration id arrives before the service starts; start then launches no service.
		new GCMMessageReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "r1"));
		var c = start("1010", "1001", "wrong");
		var service = c.get();
		assertNull(shadowOf(app).getNextStartedService());
		expect("newtork_unavialble", null);
		// With no network, the topup request shows the not-connected toast.
		ui("topup", R.string.not_connected_to_server);
		// These are sent while offline; nothing is checked beyond their being handled without
		// failing.
		gui("send_sms", "x");
		gui("send_message", "x");
		gui("call", "5550100");
		gui("chat", "5550100");
		network(ConnectivityManager.TYPE_MOBILE);
		// Once a mobile network appears the service registers, and the switch refuses the wrong
		// password.
		sw.await(">> FORBIDDEN");
		assertFalse(SIPProvider.registered);
		// Forced true so the next network loss can be seen clearing it.
		DialerService.serviceConnected = true;
		network(-1);
		assertFalse(DialerService.serviceConnected);
		// A push message starts the service with an intent. startCommand replays that intent into
		// the running service, which then asks the switch for STUN with its operator code.
		new GCMMessageReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("one", "a"));
		network(ConnectivityManager.TYPE_MOBILE);
		c.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		sw.await("<< STUN 1010");
		service.finishCall();
		// finishCall stops the service itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The shutdown broadcast also writes LAST_CONTACT.txt.
		app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
		ShadowLooper.idleMainLooper();
		assertTrue(new File(app.getFilesDir(), "LAST_CONTACT.txt").exists());
		service.addAccount();
		prefs.edit().putString("password", "").commit();
		service.addAccount();
		// Two addAccount calls, the second with an empty password, leave one account of the app's
		// type.
		assertEquals(1, AccountManager.get(app).getAccountsByType(app.getPackageName()).length);
		c.destroy();
	}

	ServiceController<DialerService> registered(String opCode) throws Exception {
		var c = start(opCode, "1001", "1234");
		until(() -> SIPProvider.registered);
		return c;
	}

	// The next activity started (carrier calls come late)
	Intent started() throws Exception {
		Intent[] next = new Intent[1];
		// The array lets the lambda hand back the intent it took.
		until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void voipCallRingsPlaysTheSwitchsVoiceAndEnds() throws Exception {
		var c = registered("1010");
		MediaReceiver.resetDecodedFrameCount();
		gui("call", "5550100");
		var frame = started();
		// The call screen is told it is an outgoing call from the dialer, and to which number.
		assertEquals("outgoing5550100", frame.getStringExtra("from_dialer") + frame.getStringExtra("number"));
		sw.await("<< INVITE 1001 5550100");
		expect("display_status", "Ringing");
		var player = AudioPlayer.getInstance(c.get().sipProvider);
		// A growing ringbackOffset shows the player is playing ringback while the call rings.
		until(() -> (int) org.robolectric.util.ReflectionHelpers.getField(player, "ringbackOffset") > 0);
		expect("display_status", "Answered");
		until(() -> MediaReceiver.getDecodedFrameCount() > 10);
		var audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		expect("display_duration", "1");
		c.get().stopMedia();
		Thread.sleep(50);
		int frames = MediaReceiver.getDecodedFrameCount();
		expect("call_finish", null);
		// After stopMedia and a 50 ms pause the decoded count is frozen, so no frames are decoded
		// between the media stop and the end of the call.
		assertEquals(frames, MediaReceiver.getDecodedFrameCount());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// The switch reports a two-digit count of voice packets, all from one local port.
		assertTrue(sw.await("voice packets").matches(".* [1-9]\\d voice packets from 1 ports"));
		c.destroy();
	}

	@Test
	public void bypassCallPlaysThroughThePoolAndEndsFromItsScreen() throws Exception {
		// Under operator 3030 the media goes through the social socket pool, whose rotation the
		// switch sees as several source ports.
		var c = registered("3030");
		MediaReceiver.resetDecodedFrameCount();
		gui("call", "5550100");
		var frame = Robolectric.buildActivity(CallFrameGUIActivity.class, started()).setup().get();
		until(() -> MediaReceiver.getDecodedFrameCount() > 40);
		var am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		frame.findViewById(R.id.speaker).performClick();
		frame.findViewById(R.id.bluetooth).performClick();
		ShadowLooper.idleMainLooper();
		// Each button toggles: one tap turns speaker or Bluetooth SCO on, a second tap turns it
		// off.
		assertTrue(am.isSpeakerphoneOn() && am.isBluetoothScoOn());
		frame.findViewById(R.id.speaker).performClick();
		frame.findViewById(R.id.bluetooth).performClick();
		frame.findViewById(R.id.hang_up).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(am.isSpeakerphoneOn() || am.isBluetoothScoOn());
		sw.await("<< BYE 1001");
		assertTrue(sw.await("voice packets").matches(".* voice packets from [2-9] ports"));
		until(frame::isFinishing);
		c.destroy();
	}

	@Test
	public void routingByNetworkSettingCallModeAndInterception() throws Exception {
		var calls = Robolectric.setupContentProvider(TestContacts.class, "call_log");
		var c = registered("1010");
		// Access number 0800 with Wi-Fi set to call-through, so a call on Wi-Fi is dialed by the
		// carrier as "0800,5550100": the access number, a pause, then the number.
		prefs.edit().putString("access", "0800").putInt("wifion", R.id.wifi_on_call_through).commit();
		network(ConnectivityManager.TYPE_WIFI);
		AudioPlayer.lastPlayedSequence = 5;
		gui("call", "5550100");
		assertEquals("tel:0800,5550100", started().getDataString());
		// Starting a call resets the last played sequence.
		assertEquals(-1, AudioPlayer.lastPlayedSequence);
		// Rows as a carrier call log holds them. On the change notice the service rewrites the
		// call-through row to the bare number and ends call-through.
		calls.db.execSQL("INSERT INTO calls (number, date) VALUES ('0800', 1), ('0800,5550100', 2)");
		app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		ShadowLooper.idleMainLooper();
		assertFalse(DialerService.callThroughActive);
		assertEquals("5550100", calls.db.compileStatement("SELECT number FROM calls WHERE date=2").simpleQueryForString());
		prefs.edit().putInt("wifion", R.id.wifi_on_voip).putInt("gon", R.id.g_on_call_through).commit();
		gui("call", "5550101");
		// With Wi-Fi now set to VoIP, the call opens the call screen with the number as an extra.
		assertEquals("5550101", started().getStringExtra("number"));
		network(ConnectivityManager.TYPE_MOBILE);
		gui("call", "5550102");
		// On mobile data, gon picks call-through again.
		assertEquals("tel:0800,5550102", started().getDataString());
		SIPProvider.getStunInfo().CALLTHROUGH = false;
		SIPProvider.registered = false;
		gui("call", "5550103");
		Thread.sleep(500);
		// With call-through off and no registration, a call starts no screen within 500 ms.
		assertNull(shadowOf(app).getNextStartedActivity());
		c.destroy();
		c = registered("2020");
		String[] result = new String[1];
		var last = new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				result[0] = getResultData();
			}
		};
		// call-through goes to the carrier; else mode 1 dials the access number
		var call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		app.sendOrderedBroadcast(call, null, last, null, 0, "5550100", null);
		ShadowLooper.idleMainLooper();
		assertEquals("5550100", result[0]);
		DialerService.callThroughActive = false;
		app.sendOrderedBroadcast(call, null, last, null, 0, "5550100", null);
		ShadowLooper.idleMainLooper();
		assertNull(result[0]);
		assertEquals("tel:0800", started().getDataString());
		app.sendOrderedBroadcast(call, null, last, null, 0, "0800", null);
		ShadowLooper.idleMainLooper();
		// A call to the access number itself keeps its number.
		assertEquals("0800", result[0]);
		var telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Off-hook marks the call answered and call-through not idle; going idle reverses both.
		assertTrue(c.get().sipProvider.answered && !DialerService.callThroughIdle);
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(c.get().sipProvider.answered || !DialerService.callThroughIdle);
		c.destroy();
	}

	@Test
	public void picturesAreFetchedWhenTheirHashChanges() throws Exception {
		var c = registered("1010");
		var service = c.get();
		var db = ChatDatabase.getInstance(service);
		// The switch logs the picture fetch as an HTTP GET, and the hash is stored once the file
		// is saved.
		service.downloadProfilePic("1001", "h1");
		sw.await("<< GET /pictures/1001");
		until(() -> "h1".equals(db.getPictureHash("1001")));
		assertTrue(new File(service.getFilesDir(), "1001").length() > 60);
		// The same hash for 1001 fetches nothing, so the next GET logged is for "none".
		service.downloadProfilePic("1001", "h1");
		service.downloadProfilePic("none", "h2");
		assertEquals("<< GET /pictures/none", sw.await("<< GET"));
		// A new hash for the user's own picture fetches it, for 1001.
		service.updateProfilePic("p1");
		assertEquals("<< GET /pictures/1001", sw.await("<< GET"));
		assertNull(db.getPictureHash("none"));
		// The same own hash again fetches nothing: the next GET is for "none".
		service.updateProfilePic("p1");
		service.downloadProfilePic("none", "h3");
		assertEquals("<< GET /pictures/none", sw.await("<< GET"));
		assertEquals("p1", prefs.getString("mypichash", ""));
		c.destroy();
	}

	DialerService s;
	CallNotificationManager n;

	// Registered as 1001, contact Bob at 1002
	void messaging() throws Exception {
		TestContacts.install().add("Bob", "1002", false);
		DialerService.contactCache = null;
		s = start("1010", "1001", "1234").get();
		n = CallNotificationManager.getInstance(s);
		// Waits for registration and a rebuilt contact cache, so names resolve in notifications.
		until(() -> SIPProvider.registered && DialerService.contactCache != null);
	}

	String q(String sql) {
		Cursor k = s.chatDatabase.getReadableDatabase().rawQuery(sql, null);
		String r = "";
		// Every column of every row, each followed by a space; a SQL NULL comes out as "null"
		// through string concatenation.
		while (k.moveToNext())
			for (int i = 0; i < k.getColumnCount(); i++)
				r += k.getString(i) + " ";
		k.close();
		return r;
	}

	// until the service handles it
	void arrive(String line) throws Exception {
		sw.type(line);
		// Handling marks the sender, the line's first four characters, as call-free. That is the
		// signal the line got through, after which both loopers are drained.
		until(() -> s.chatDatabase.isCallFreeNumber(line.substring(0, 4)));
		shadowOf(s.serviceHandler.getLooper()).idle();
		ShadowLooper.idleMainLooper();
	}

	String note(int id) {
		Notification m = shadowOf((NotificationManager) s.getSystemService("notification")).getNotification(id);
		// Title, text and the content intent's missed extra joined together; null when no
		// notification has that id.
		return m == null ? null : m.extras.get("android.title") + " " + m.extras.get("android.text") + shadowOf(m.contentIntent).getSavedIntent().getStringExtra("missed");
	}

	Intent ui(String key, int toast) {
		gui(key, "1002");
		// A toast of 0 means none is expected.
		if (toast != 0)
			assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void incomingMessageAndMissedCallNotifications() throws Exception {
		messaging();
		arrive("1002 - - - hi");
		assertEquals("1002 1 200 0 ", q("SELECT number,direction,status,read FROM messages"));
		// Notification 10002 shows the contact name rather than the number, with no missed extra.
		assertEquals("Bob hinull", note(10002));
		expect("show_tab_notification", null);
		n.cancelConnectionNotification();
		// chat on screen: read, no notice; new group subscribed
		Robolectric.buildActivity(SendMessageActivity.class, new Intent().putExtra("number", "1003").putExtra("group_id", "g7")).setup();
		arrive("1003 - - - x");
		// Line fields are sender, group id, group name, members and text, with "-" where there is
		// no group.
		arrive("1004 g7 Team 1001,1004 y");
		sw.await("<< SUBSCRIBE 1001 g7");
		// Rows 2 and 3 are both read; the second has an empty group id and the third has g7.
		assertEquals("1  1 g7 ", q("SELECT read,group_id FROM messages WHERE _id > 1"));
		n.showMissedCallNotification("1002");
		assertEquals("Missed call Bobmissed", note(10003));
		// An unknown number is shown as is, reusing id 10003.
		n.showMissedCallNotification("555");
		assertEquals("Missed call 555missed", note(10003));
		n.cancelMissedCallNotification();
		assertNull(note(10003));
		// The message notification is gone too by now.
		assertNull(note(10002));
	}

	@Test
	public void outgoingMessagesAndGroups() throws Exception {
		messaging();
		s.storeMessage(new Message("1002", "", "", 5, "c1", "", null, null), "hi");
		s.storeMessage(new Message("1003", "", "", 6, "c2", "g8", null, null), "yo");
		// Status 200 for call id c1 also sets its message id to m9.
		s.updateMessageStatus("c1", 200, "m9");
		s.notifyGroupCreated("1001", "1001", "g8", "T", "1001", 1);
		s.notifyGroupCreated("1002", "1001", "g9", "U", "1001", 2);
		s.updateGroupInfo("g9", "V", "1002", 3, 4);
		s.sendGroupMembersUpdate("a");
		s.sendGroupLeft("b");
		s.sendGroupJoined("c");
		s.sendGroupNameUpdate("d");
		ShadowLooper.idleMainLooper();
		// Four rows: the two messages, then a created notice for g8 and an added-you notice for
		// g9.
		assertEquals("hi m9  0 1 200 yo c2 g8 0 1 -1 Group has been created null g8 2 1 0 1002 has added you to the group null g9 2 1 0 ",
				q("SELECT content,call_id,group_id,direction,read,status FROM messages"));
		assertEquals("g8 T 1001 1 0 g9 V 1002 3 4 ", q("SELECT * FROM chat_groups"));
		// The broadcasts must arrive in this order, each carrying the named extra.
		assertTrue(got.stream().map(i -> "" + i.getExtras()).reduce("", String::concat).matches(".*changestatus=true.*status_changed=200.*created=g8.*created=g9.*info=g9.*members=a.*left=b.*joined=c.*name=d.*"));
	}

	// Types text on a chat or SMS screen, taps Send
	Activity send(Intent i, String text) throws Exception {
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		((TextView) a.findViewById(R.id.text)).setText(text);
		a.findViewById(R.id.send).performClick();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void openSmsAndChatAndSend() throws Exception {
		messaging();
		var b = "REGISTER 1002 5678".getBytes();
		// Registers 1002 with the switch from a plain UDP socket, so messages to it are delivered;
		// 1009 stays unknown and gets 404.
		new java.net.DatagramSocket().send(new java.net.DatagramPacket(b, b.length, s.sipProvider.switchAddress));
		Intent sms = ui("sms", 0), chat = ui("chat", 0);
		assertEquals("1002", sms.getStringExtra("to1"));
		// An empty SMS leaves the screen open; a non-empty one is sent and closes it.
		assertFalse(send(sms, "").isFinishing());
		assertTrue(send(sms, "see you").isFinishing());
		assertEquals("<< SMS 1001 1002 see you", sw.await("<< SMS"));
		assertEquals("1002", chat.getStringExtra("number"));
		// An empty chat send stores nothing; the table below ends with only two rows.
		send(chat, "");
		send(chat, "hi there");
		send(chat.putExtra("number", "1009"), "x");
		assertTrue(sw.await(">> MESSAGE").matches(">> MESSAGE \\S+ 1001 \\d+ - - - hi there"));
		until(() -> q("SELECT number,content,status FROM messages").equals("1002 hi there 200 1009 x 404 "));
		SIPProvider.getStunInfo().IM = false;
		ui("chat", R.string.im_not_available);
		// An SMS address on port 0 counts as missing.
		s.sipProvider.smsAddress = new java.net.InetSocketAddress(0);
		assertNull(ui("sms", R.string.sms_missing_prompt));
		SIPProvider.registered = false;
		// While unregistered, both requests show a toast and open no screen.
		assertNull(ui("sms", R.string.dialer_not_registered));
		assertNull(ui("chat", R.string.dialer_not_registered));
	}
}
