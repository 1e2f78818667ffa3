/*
 * Runs as a long-lived foreground Android service that ties the dialer together: onCreate starts a
 * background handler thread, loads preferences and contacts, registers phone-state and broadcast
 * listeners and observers for contacts and the call log, and takes CPU and Wi-Fi locks, and
 * onDestroy undoes these. Work that should not block the caller is posted to serviceHandler or run
 * on helper threads, while screen updates go out as local broadcasts on a few fixed actions.
 * Static fields such as contactCache, serviceConnected and instance are shared with other classes;
 * instance is set in onCreate and cleared in onDestroy. Account data such as the username,
 * password, operator code and switch address lives in the "MobileDialer" preferences, which
 * several getters read directly.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.calllog.CallLogObserver;
import com.elvalio.itelmobiledialer.database.CallLogBuffer;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.database.ChatMessage;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.ims.PresenceInfo;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.MediaHandler;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.sms.NewSMSActivity;
import com.elvalio.itelmobiledialer.topup.TopUpConstants;
import com.elvalio.itelmobiledialer.util.CallNotificationManager;
import com.elvalio.itelmobiledialer.util.ContactMap;
import com.elvalio.itelmobiledialer.util.MiscUtil;
import com.elvalio.itelmobiledialer.util.NumberFormatter;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialerService extends Service {
	public static String appVersion;
	/**
	 * Recent-contacts list that loadLastContacts restores from LAST_CONTACT.txt and
	 * saveLastContacts writes back; it keeps its old value when the file cannot be read.
	 */
	public static volatile List lastContacts;

	/**
	 * Number-to-name map whose keys are digits only; ContactLoadTask replaces it as a whole, and
	 * it stays null until the first load finishes.
	 */
	public static volatile ContactMap contactCache;

	public static volatile boolean serviceConnected = false;

	/**
	 * stopDialogue and finishCall stop the service through this reference, so they rely on
	 * onCreate having run.
	 */
	static DialerService instance = null;

	public static volatile boolean autoReconnect = true;
	public static volatile boolean pendingCall = false;

	public static Object callLock = new Object();

	public static boolean firstRun = false;
	public static boolean pendingSignup = false;

	static boolean secureMode = false;

	public static boolean callThroughActive = false;
	/**
	 * ContactLoadTask notifies this monitor once contactCache and lastContacts are loaded.
	 */
	public static Object contactsLock = new Object();
	public static boolean callThroughIdle = true;
	ChatDatabase chatDatabase;
	SharedPreferences prefs;
	private ContentResolver resolver;

	private CallLogObserver callLogObserver;
	/**
	 * checkRegistration fetches this again from SIPProvider; dialViaCarrier and openChat read its
	 * flags.
	 */
	StunInfo stunInfo = SIPProvider.getStunInfo();
	private MediaHandler mediaHandler;
	private PowerManager.WakeLock cpuWakeLock;
	private WifiManager.WifiLock wifiLock;

	private String operatorName;
	private String operatorWebsite;

	private CallNotificationManager notificationManager;

	public SIPProvider sipProvider;
	ServiceHandler serviceHandler = null;

	private final IBinder binder = new ServiceBinder(this);

	private CallStateListener phoneListener = new CallStateListener(this);

	final void checkConnection() {
		synchronized (this) {
			// When there is no service connection and no network, the splash screen is only told
			// and nothing is started.
			if (!serviceConnected && !MiscUtil.isNetworkAvailable(this)) {
				sendSplashBroadcast("newtork_unavialble", "");
			} else {
				// With an operator code shorter than two characters, the splash screen is asked
				// for the operator and no connection is attempted, so connectRunnable runs only
				// once op_code has at least two characters.
				if (getOpCode().length() < 2) {
					getOperator();
					return;
				}
				// checkConnection is called from onCreate, which runs on the main thread, so the
				// reconnect gets its own thread.
				new Thread(connectRunnable).start();
			}
		}
	}

	/**
	 * Field initialisers run while the service object is built, so connectRunnable is set before
	 * onCreate calls checkConnection.
	 */
	private ReconnectTask connectRunnable = new ReconnectTask(this);

	private ArrayList entryList = null;

	private Runnable gcmRunnable = new GcmRunnable(this);
    BroadcastReceiver outgoingCallReceiver = new OutgoingCallReceiver(this);

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	
	final void startCleanup() {
		new CleanupThread(this).start();
	}

	private String getAccessCode() {
		return prefs.getString("access", "");
	}

	private BroadcastReceiver dialerGuiReceiver = new DialerGuiReceiver(this);

	private CallLogBuffer callLogEntries = new CallLogBuffer();

	long lastTimeA = 0;
	long lastTimeB = 0;

	long retryDelay = 2000;

	private final ContentObserver contactObserver = new ContactObserver(this);

	// Chooses VoIP or a carrier call from the call mode, the network and the user's settings
	void placeCall(String number) {
		// A null sipProvider is treated as mode 0; mode 1 hands the call to AlternateDialThread,
		// and any other mode places no call.
		switch (sipProvider != null ? sipProvider.getCallMode() : 0) {
			case 0:
				// With a provider that is not registered, or with no network, the call goes
				// through the carrier. Wi-Fi and then mobile data are compared with the "wifion"
				// and "gon" choices, which default to VoIP; on Wi-Fi with "wifion" unset, for
				// example, wifi_on_voip matches and the call goes over VoIP. If no check matches,
				// nothing is dialled.
				if (sipProvider != null && !SIPProvider.registered || !MiscUtil.isNetworkAvailable(this)) {
					dialViaCarrier(number);
					break;
				}
				if (MiscUtil.isWifiConnected(this) && prefs.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_voip) {
					dialViaVoip(number);
					break;
				}
				if (MiscUtil.isWifiConnected(this) && prefs.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_call_through) {
					dialViaCarrier(number);
					break;
				}
				if (MiscUtil.isMobileConnected(this) && prefs.getInt("gon", R.id.g_on_voip) == R.id.g_on_voip) {
					dialViaVoip(number);
					break;
				}
				if (MiscUtil.isMobileConnected(this) && prefs.getInt("gon", R.id.g_on_voip) == R.id.g_on_call_through) {
					dialViaCarrier(number);
				}
				break;
			case 1:
				new AlternateDialThread(this).start();
				break;
			default:
				break;
		}
	}

	void openSmsComposer(String number) {
		if (!SIPProvider.registered) {
			Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
		} else if (sipProvider != null && sipProvider.smsAddress != null) {
			// A port of 0 shows the sms_missing_prompt toast instead of opening the composer; a
			// null provider or address does nothing.
			if (sipProvider.smsAddress.getPort() == 0) {
				Toast.makeText(this, getText(R.string.sms_missing_prompt), Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, NewSMSActivity.class);
				intent.putExtra("to1", number);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	void openChat(String number) {
		if (!stunInfo.IM) {
			Toast.makeText(this, R.string.im_not_available, Toast.LENGTH_LONG).show();
		}
		if (!SIPProvider.registered) {
			Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, SendMessageActivity.class);
			intent.putExtra("number", number);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Each send helper puts one string extra, keyed by its first argument, on a fixed action and
	 * sends it through LocalBroadcastManager, so only receivers in this app's process get it.
	 */
	private void sendLocalBroadcast(String requesttype, String broadcasttype) {
		Intent sendIntent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		sendIntent.putExtra(requesttype, broadcasttype);
		LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
	}

	private void sendDialerBroadcast(String requesttype, String broadcasttype) {
		Intent sendIntent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		sendIntent.putExtra(requesttype, broadcasttype);
		LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
	}

	private void sendMessageBroadcast(String requesttype, String broadcasttype) {
		Intent sendIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		sendIntent.putExtra(requesttype, broadcasttype);
		LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
	}

	private void sendSignupBroadcast(String requesttype, String broadcasttype) {
		Intent sendIntent = new Intent("com.elvalio.itelmobiledialer.signupintent");
		sendIntent.putExtra(requesttype, broadcasttype);
		LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
	}

	void startWorker() {
		new WorkerThread(this).start();
	}

	private void sendSplashBroadcast(String requesttype, String broadcasttype) {
		Intent sendIntent = new Intent("splash_intent");
		sendIntent.putExtra(requesttype, broadcasttype);
		LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
	}

	void refreshBalance() {
		// An empty value is sent first so the shown balance is cleared before the provider is
		// asked for a new one.
		updateBalance("");
		if (sipProvider != null) {
			sipProvider.requestBalance();
		}
	}

	final void dialViaVoip(String phone) {

		Log.i("MobileDialer", phone);
		// Call setup runs on its own thread while the call screen opens at once in outgoing mode.
		new DialViaVoipThread(this, phone).start();
		openCallFrame("outgoing", phone);
	}

	final void dialViaCarrier(String number) {
		// Nothing happens unless the CALLTHROUGH flag is set.
		if (stunInfo.CALLTHROUGH) {
			// callLogEntries is the same buffer callLogObserver was built with, so the number,
			// time and type 3 stored here can be seen by the observer.
			callLogEntries.number = number;
			callLogEntries.time = System.currentTimeMillis();
			callLogEntries.type = 3;
			// Marks a carrier call as running before it is placed.
			DialerService.callThroughActive = true;
			DialerService.callThroughIdle = false;
			Intent i = new Intent("android.intent.action.CALL");
			// outgoingCallReceiver is registered for this action in onCreate.
			sendBroadcast(new Intent("com.elvalio.itelmobiledialer.outgoingcall"));
			i.setData(Uri.parse("tel:" + NumberFormatter.format(number, this.prefs)));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The CALL intent, holding the number formatted from the preferences, goes to
			// CallThroughRunnable, posted to run on the handler thread 300 ms later.
			serviceHandler.postDelayed(new CallThroughRunnable(this, i), 300L);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		mediaHandler = new MediaHandler(this);
		firstRun = false;
		notificationManager = CallNotificationManager.getInstance(this);
		// The service runs in the foreground with a notification from the start; onDestroy removes
		// it with stopForeground(true).
		notificationManager.startForegroundNotification(this);
		instance = this;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// instance is set above, so it can be passed here as the context.
		chatDatabase = ChatDatabase.getInstance(instance);

		// serviceHandler runs on this background-priority looper thread, so every
		// serviceHandler.post in this class runs there rather than on the main thread.
		final HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		serviceHandler = new ServiceHandler(thread.getLooper());
		// prefs must be assigned before checkConnection and the getters it calls read op_code
		// below.
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// Contacts load asynchronously; contactCache keeps its old value until the task publishes
		// a new map.
		new ContactLoadTask(this).execute();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerGuiReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		registerReceiver(newCallReceiver, new IntentFilter("android.intent.action.NEW_OUTGOING_CALL"));
		registerReceiver(outgoingCallReceiver, new IntentFilter("com.elvalio.itelmobiledialer.outgoingcall"));
		registerReceiver(shutdownReceiver, new IntentFilter("android.intent.action.ACTION_SHUTDOWN"));

		getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
		checkConnection();
		resolver = getContentResolver();
		callLogObserver = new CallLogObserver(new Handler(), this, callLogEntries);
		// The call-log observer watches the calls table and all its descendants, as the true
		// argument asks.
		resolver.registerContentObserver(Uri.parse("content://call_log/calls"), true, callLogObserver);

		// GcmRegisterTask is started only while gcm_registration_id is still empty.
		if (getGcmRegistrationId().equals("")) {
			new GcmRegisterTask(this).register();
		}

		registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Each lock is taken in its own try, so failing to get one still leaves the other and the
		// rest of setup in place; onDestroy releases only locks that are held.
		try {
			cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MobileDialer");
			cpuWakeLock.acquire();
		} catch (Exception e) {
			Log.e("MobileDialer", "CpuLock: ", e);
		}

		try {
			wifiLock = ((WifiManager) getSystemService("wifi")).createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
			wifiLock.acquire();
		} catch (Exception e) {
			Log.e("MobileDialer", "WifiLock: ", e);
		}

		// Without saved values, presence is "available" with an empty note.
		PresenceInfo.status = prefs.getString("presence_status", "available");
		PresenceInfo.note = prefs.getString("presence_note", "");
	}
	
	
	@Override
	public void onDestroy() {
		// serviceConnected and instance are cleared so other classes reading these statics see the
		// service as gone.
		RootActivity.serviceDestroyed = true;
		serviceConnected = false;
		stopForeground(true);
		resolver.unregisterContentObserver(callLogObserver);
		instance = null;
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerGuiReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(newCallReceiver);
		unregisterReceiver(shutdownReceiver);
		unregisterReceiver(outgoingCallReceiver);
		getApplicationContext().getContentResolver().unregisterContentObserver(contactObserver);
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
			cpuWakeLock.release();
		}
		// Cleanup runs on its own thread, started before super.onDestroy.
		startCleanup();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start intent carrying EXTRA_ONE has its three extras copied into fields and
		// gcmRunnable posted to the handler thread; launchedByGcm then makes stopDialogue stop the
		// service.
		if (intent != null && intent.hasExtra(GCMMessageReceiver.EXTRA_ONE)) {
			launchedByGcm = true;
			gcmExtraOne = intent.getStringExtra(GCMMessageReceiver.EXTRA_ONE);
			gcmExtraThree = intent.getStringExtra(GCMMessageReceiver.EXTRA_THREE);
			gcmExtraTwo = intent.getStringExtra(GCMMessageReceiver.EXTRA_TWO);
			serviceHandler.post(gcmRunnable);
			return START_STICKY;
		}
		launchedByGcm = false;
		// START_STICKY lets the system restart the service after killing it, and that restart
		// passes a null intent, which the check above handles.
		return START_STICKY;
	}

	boolean launchedByGcm;
	String gcmExtraOne;
	String gcmExtraTwo;
	String gcmExtraThree;

	/**
	 * Messages are obtained from and sent to serviceHandler, so they are handled on the background
	 * looper; a null message is ignored.
	 */
	public final Message obtainServiceMessage() {
		return serviceHandler.obtainMessage();
	}

	public final void sendServiceMessage(Message m) {
		if (m != null) {
			serviceHandler.sendMessage(m);
		}
	}

	/**
	 * Stores a message as direction 0, read, status -1, with the from argument as its content; a
	 * non-empty group id sends it to insertGroupMessage.
	 */
	public final void storeMessage(com.elvalio.itelmobiledialer.newMessaging.Message msg, String from) {
		ChatMessage m = new ChatMessage();
		m.content = from;
		m.number = msg.getUser();
		m.timestamp = msg.getTimeStamp();
		m.direction = 0;
		m.read = 1;
		m.status = -1;
		m.callId = msg.getCallID();
		m.groupId = msg.getGroupId();
		if (msg.getGroupId().length() != 0) {
			chatDatabase.insertGroupMessage(m);
		} else {
			chatDatabase.insertMessage(m);
		}
	}

	private BroadcastReceiver newCallReceiver = new NewCallReceiver(this);

	public final void postNumber(String number) {
		serviceHandler.post(new NumberRunnable(this, number));
	}

	public final void updateMessageStatus(String id, int status, String callID) {
		chatDatabase.updateStatus(id, status, callID);
		Intent intent_messagestatus = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent_messagestatus.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent_messagestatus);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("status_changed", status);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public final void handleIncomingMessage(String from, com.elvalio.itelmobiledialer.newMessaging.Message msg) {
		if (msg.getGroupId().length() != 0) {
			// sipProvider must be set here; a group is added and subscribed only the first time
			// one of its messages arrives.
			if (!chatDatabase.hasGroup(msg.getGroupId())) {
				chatDatabase.addGroup(msg.getGroupId(), msg.getGroupName(), msg.getGroupMembers(), 0);
				sipProvider.subscribeGroup(msg.getGroupId());
			}
		}
		SendMessageActivity.hasNewMessage = true;
		ChatMessage m = new ChatMessage();
		m.content = msg.getMsgContent();
		m.number = msg.getFromUser();
		m.status = 200;
		m.timestamp = msg.getTimeStamp();
		m.direction = 1;
		m.groupId = msg.getGroupId();
		// already read when the open chat shows this conversation
		if (SendMessageActivity.isVisible && ((m.groupId.length() == 0 && m.number.equalsIgnoreCase(SendMessageActivity.currentNumber)) || m.groupId.equalsIgnoreCase(SendMessageActivity.currentGroupId))) {
			m.read = 1;
		} else {
			m.read = 0;
		}
		m.callId = from;
		if (msg.getGroupId().length() == 0) {
			chatDatabase.insertMessage(m);
		} else {
			chatDatabase.insertGroupMessage(m);
		}
		// After the message is stored, the splash screen is told to show its tab notice.
		sendSplashBroadcast("show_tab_notification", "");
		// The same contactsRunnable instance serves every message and is refilled by setMessage
		// before each post.
		contactsRunnable.setMessage(m.number, m.content, m.groupId);
		serviceHandler.post(contactsRunnable);
	}

	ContactsRunnable contactsRunnable = new ContactsRunnable(this);

	public final void openCallFrame(String fromDialer, String number) {
		Intent intent = new Intent(this, CallFrameGUIActivity.class);
		intent.putExtra("from_dialer", fromDialer);
		intent.putExtra("number", number);
		// FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start an
		// activity into.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// homekeyexit is cleared before the call screen opens.
		prefs.edit().putBoolean("homekeyexit", false).commit();
		startActivity(intent);
	}

	private BroadcastReceiver shutdownReceiver = new ShutdownReceiver(this);

	protected final void showNotification(String number, String text, String groupId) {
		// no notification for the conversation that is open
		if (SendMessageActivity.isVisible && (groupId.length() == 0 && number.equalsIgnoreCase(SendMessageActivity.currentNumber) || groupId.equalsIgnoreCase(SendMessageActivity.currentGroupId))) {
			return;
		}
		notificationManager = CallNotificationManager.getInstance(this);
		notificationManager.showMessageNotification(number, text);

	}

	public final void updateGroupInfo(final String id, String topic, String members, int startTime, int endTime) {
		Intent intent_update_group_info = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent_update_group_info.putExtra("update_group_info", id);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent_update_group_info);
		chatDatabase.updateGroup(id, topic, members, startTime, endTime);
	}

	public final void notifyGroupCreated(final String from, String to, String id, String topic, String members, int startTime) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("com.elvalio.itelmobiledialer.message.group_created", id);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		chatDatabase.addGroup(id, topic, members, startTime);

		// The notice depends on who created the group: the creator sees "Group has been created",
		// others see who added them.
		if (from.equals(getUsername())) {
			chatDatabase.addGroupNotice(to, id, "Group has been created");
		} else {
			chatDatabase.addGroupNotice(to, id, from + " has added you to the group");
		}
	}

	public final void updateRegistrationImage(boolean registeredWithSwitch) {
		Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		intent.putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", registeredWithSwitch);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public final void requestTopUp() {
		// Needs sipProvider and its switchAddress to be set; the top-up request goes to the
		// switch's host on the port taken from stunInfo.
		TopUpConstants.requestTopUp(getUsername(), getPassword(), sipProvider.switchAddress.getAddress().getHostAddress(), stunInfo.mobileTopUpServerPort);

	}

	public final void updateInfo(String data) {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.update_info", data);
	}

	public final void downloadProfilePic(String pic, String hash) {
		// A download is queued only when the given hash differs from the one stored for that
		// picture, so a repeated update with the same hash does nothing.
		if (!hash.equals(chatDatabase.getPictureHash(pic))) {
			Log.i("MobileDialer", "in downloaing pro pic");
			serviceHandler.post(new PicDownloadRunnable(this, pic, hash));

		}
	}

	public final void setMediaEnabled(boolean enabled) {
		mediaHandler.setEnabled(enabled);
	}

	public final void updateNumber() {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.update_number", "");
	}

	public final void updateDisplayStatus(String detailedState) {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.update_display_status", detailedState);
	}

	public final void savePin(String u, String p) {
		// A null or empty user name leaves the stored one in place; the PIN waits as TEMP_PIN
		// until confirmPassword copies it to password.
		if (u != null && u.length() != 0) {
			prefs.edit().putString("username", u).commit();
		}
		prefs.edit().putString("TEMP_PIN", p).commit();
		sendSignupBroadcast("requesttype", "pin_received");
	}

	public final void stopMedia() {
		mediaHandler.stop();
	}

	public final void updateBalance(String balance) {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.update_balance", balance);
	}

	public final void updateOperatorWebsite() {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.update_operator_website", "");
	}

	public final void broadcastNumber(String broadcastNumber) {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.update_number", broadcastNumber);
	}

	public final void resetText() {
		sendLocalBroadcast("com.elvalio.itelmobiledialer.message.reset_text", "");
	}

	public final void setOperatorName(String opName) {
		this.operatorName = opName;
	}

	public final void getOperator() {
		sendSplashBroadcast("get_operator", "");
	}

	public final void addContact(String phone) {
		if (phone.length() > 0 && !phone.equals(getUsername())) {
			chatDatabase.addContact(phone);
		}
	}

	public final void confirmPassword() {
		// With no TEMP_PIN stored, an empty password is saved.
		String password = prefs.getString("TEMP_PIN", "");
		prefs.edit().putString("password", password).commit();
		sendSignupBroadcast("requesttype", "success");
	}

	public final void setDisplayDuration(String secondsRunning) {
		sendDialerBroadcast("display_duration", secondsRunning);
	}

	public final void sendSmsAck() {
		sendSignupBroadcast("requesttype", "sms_ack");
	}

	public final void setDisplayStatus(String text) {
		sendDialerBroadcast("display_status", text);
	}

	public final void stopDialogue() {
		sendDialerBroadcast("stop_dialogue", "");
		// When the service was started with the EXTRA_ONE extra, ending the dialogue also stops
		// the service.
		if (launchedByGcm) {
			instance.stopSelf();
		}
	}

	public final void notifyPresence(String status) {
		// Presence updates are posted to the handler thread only while SIPProvider.presenceEnabled
		// is set.
		if (SIPProvider.presenceEnabled) {
			serviceHandler.post(new PresenceRunnable(this, status));
		}
	}

	public final String getUsername() {
		return prefs.getString("username", "");
	}

	public final String getPassword() {
		return prefs.getString("password", "");
	}

	public final void finishCall() {
		sendDialerBroadcast("call_finish", "Call End");
		if (GCMMessageReceiver.stopAfterCall) {
			// The flag is cleared before stopSelf, so only one finished call stops the service.
			GCMMessageReceiver.stopAfterCall = false;
			instance.stopSelf();
		}
	}

	public final void setRateDuration(String rate) {
		sendLocalBroadcast("rate_duration", rate);
	}

	public final String getSwitchIp() {
		return prefs.getString("switch_ip", "0.0.0.0");
	}

	public final void saveAccess(String accessNumber) {
		// Only the first access number is kept; later calls leave a stored value untouched.
		if (getAccessCode().length() == 0) {
			prefs.edit().putString("access", accessNumber).commit();
		}
	}

	public final void updateProfilePic(String hash) {
		if (!hash.equals(prefs.getString("mypichash", ""))) {
			Log.i("MobileDialer", "in downloaing pro pic");
			// The new hash is stored right after the download is queued, so the same hash again
			// queues nothing.
			serviceHandler.post(new ProfilePicRunnable(this));
			prefs.edit().putString("mypichash", hash).commit();
		}
	}

	public final byte[] getIvrBytes() {
		String s = prefs.getString("ivr", "");
		// An unset value gives an empty array; the bytes use the platform's default charset.
		return s.getBytes();
	}

	public final int getSwitchPort() {
		// Defaults to 0; a stored value that is not a number throws NumberFormatException.
		return Integer.parseInt(prefs.getString("switch_port", "0"));
	}

	public final void sendGroupMembersUpdate(String msg) {
		sendMessageBroadcast("update_group_members", msg);
	}

	public final void sendGroupLeft(String msg) {
		sendMessageBroadcast("group_left", msg);
	}

	public final void sendGroupJoined(String msg) {
		sendMessageBroadcast("group_joined", msg);
	}

	public final void sendGroupNameUpdate(String name) {
		sendMessageBroadcast("update_group_name", name);
	}

	public final String getOpCode() {
		return prefs.getString("op_code", "");
	}

	public final String getPrimaryOpcode() {
		return getString(R.string.primary_opcode);
	}

	public final String getPhone() {
		return prefs.getString("phone", "");
	}

	public final void checkRegistration() {
		String username = getUsername();
		String password = getPassword();
		stunInfo = SIPProvider.getStunInfo();
		// Registration is needed when either credential is null or empty.
		boolean needsRegistration = username == null || username.length() == 0 || password == null || password.length() == 0;
		// On the first check that finds missing credentials, the sign-up screen opens if
		// auto-provisioning and VoIP are both enabled, and firstRun is set; later checks, or
		// stored credentials, clear needsRegistration, so stopRegistration runs only on that first
		// check.
		if (!firstRun & needsRegistration) {
			if (stunInfo.AUTO_PROVISION && stunInfo.VOIP) {
				Intent startSignup = new Intent(this, SignupActivity.class);
				startSignup.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startSignup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startSignup);
			}
			firstRun = true;
		} else {
			needsRegistration = false;
		}
		if (needsRegistration) {
			sipProvider.stopRegistration();
		}
		// The splash screen then gets the operator name and website, and the dialer is told the
		// settings were processed.
		Intent intent = new Intent("splash_intent");
		intent.putExtra("operator_name", operatorName);
		intent.putExtra("operator_website", operatorWebsite);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		sendDialerBroadcast("broadcast_message_stun_processed", "");
	}

	public final String getGcmRegistrationId() {
		return prefs.getString("gcm_registration_id", "");
	}

	public final String getUsernameAgain() {
		return prefs.getString("username", "");
	}

	public final boolean isSmsAuth() {
		return getString(R.string.sms_auth).equalsIgnoreCase("true");
	}

	public final void loadLastContacts() {
		// ContactLoadTask calls this on its background thread after contactCache is published; the
		// cast is unchecked, so the file must hold a List written by saveLastContacts.
		try {
			ObjectInputStream bin = new ObjectInputStream(openFileInput("LAST_CONTACT.txt"));
			lastContacts = (List) bin.readObject();
			bin.close();
		} catch (IOException e) {
			// no saved list; keep the current one
		} catch (Exception e) {
		}
	}

	public final void saveLastContacts() {
		try {
			ObjectOutputStream bout;
			// Overwrites LAST_CONTACT.txt with the serialized list; each element must be
			// serializable, or the write fails and is only logged.
			bout = new ObjectOutputStream(openFileOutput("LAST_CONTACT.txt", Context.MODE_PRIVATE));
			bout.writeObject(lastContacts);
			bout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void addAccount() {
		Account account;
		// A platform account of this package's type is added only when both credentials are
		// stored, with the password kept by AccountManager.
		if (!getUsername().equals("") && !getPassword().equals("")) {
			account = new Account(getUsername(), getPackageName());
			AccountManager am = AccountManager.get(this);
			am.addAccountExplicitly(account, getPassword(), null);
		}
	}
}
