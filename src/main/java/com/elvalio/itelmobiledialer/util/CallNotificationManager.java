/*
 * Builds and posts the app's status-bar notifications through a single shared instance. Each
 * public show method first resolves a contact name and photo, falling back to the raw number or
 * sender and a default picture. It then stores title, text and icon via setContent and has
 * buildNotification read those fields. Because this content is kept in instance fields, setContent
 * must run before each build. Missed calls, messages and the foreground service each use a
 * separate notification ID, so each new post replaces the previous one of its kind.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

public final class CallNotificationManager 
{
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CallNotificationManager instance;
	private Context context;
	private Bitmap largeIcon = null;
	private Bitmap defaultIcon;
	private NotificationManager notificationManager;
	private int iconResId;
	private String title;
	private Spannable text;
	
	private CallNotificationManager(Context context) 
	{
		this.context = context;
		defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_phonebook_no_image);
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
	}
	
	/**
	 * Only the context from the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static CallNotificationManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CallNotificationManager(context);
		}
		return instance;
	}

	// missedCall is 0 for a message notification, otherwise a missed call notification
	private Notification buildNotification(int missedCall) {
		
		// CLEAR_TOP with SINGLE_TOP reuses an existing RootActivity instead of stacking a new one,
		// and the extra added below tells it which kind of notification was tapped.
		Intent notificationIntent = new Intent(context, RootActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		if(missedCall==0)
			
		{
			
			notificationIntent.putExtra("hi", "im");
		
		}
		else
		{
			notificationIntent.putExtra("missed", "missed");
			
		}
			
		
		
		
		// missedCall doubles as the request code, so message (0) and missed-call (1)
		// PendingIntents stay distinct. Otherwise, with flags 0, the second one would reuse the
		// first intent and its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, missedCall, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		// The large icon is set only when setContent was given a bitmap; the foreground
		// notification passes null.
		if (largeIcon != null) 
		{
			builder.setContentIntent(contentIntent)
            .setLargeIcon(largeIcon)
            .setSmallIcon(iconResId)
            .setContentTitle(title)
            .setContentText(text)
            .setTicker(title + " : " + text)
            .getNotification();
		} 
		else 
		{
			builder.setContentIntent(contentIntent)
            .setSmallIcon(iconResId)
            .setContentTitle(title)
            .setContentText(text)
            .setTicker(title + " : " + text)
            .getNotification();
		}
		
		// The Notification is taken from build(), and the defaults and flags are OR-ed in
		// afterwards, so sound, vibration, lights and auto-cancel apply to every notification
		// built here.
		Notification notification = builder.build();
		notification.defaults |= Notification.DEFAULT_SOUND; //notification sound.
		notification.defaults |= Notification.DEFAULT_VIBRATE; //notification vibrate.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // delete after open
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; //notification light.
		return notification;
	}
	
	/**
	 * Always uses the app icon as the small icon and converts the plain text to a Spannable for
	 * the content line.
	 */
	private void setContent(String title, String text, Bitmap icon) 
	{
		this.iconResId = R.drawable.icon;
		this.title = title;
		this.largeIcon = icon;
		this.text = TextFormatter.toSpannable(context, text);
	}

	public final void cancelConnectionNotification() 
	{
		// Cancels the notification posted under ID 10002, the same ID that showMessageNotification
		// uses.
		notificationManager.cancel(10002);
		
	}

	public final void startForegroundNotification(Service service) 
	{
		// Fills the shared content fields with the app name and "connected". A later show call
		// overwrites them through its own setContent.
		setContent(context.getString(R.string.app_name), "connected", null);
		
		Intent notificationIntent = new Intent(context, RootActivity.class);
		// ACTION_MAIN with CATEGORY_LAUNCHER makes a tap open the app the way the launcher would.
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		builder.setContentIntent(contentIntent)
		            .setSmallIcon(iconResId).setContentTitle(this.title).setContentText(this.text).getNotification();
		
		 Notification notification = builder.build();
		 // The ongoing flag keeps the notification from being swiped away while the service runs
		 // in the foreground under ID 10001.
		 notification.flags |= Notification.FLAG_ONGOING_EVENT; // can't be swipe cleared
		service.startForeground(10001, notification);
	}

	public final void showMissedCallNotification(String missedCallNumber) 
	{
		final String missedCall = context.getString(R.string.missed_call);

		// For example, an unknown number gives a title of the missed-call string, the number
		// itself as text, and the default picture.
		String displayText = ContactLookup.getContactName(context, missedCallNumber);
		
		if (displayText == null) 
		{
			displayText = missedCallNumber;
		}
		
		Bitmap userImage = ContactLookup.getContactPhoto(context, missedCallNumber);
		
		if (userImage == null) 
		{
			userImage = defaultIcon;
		}
		setContent(missedCall, displayText, userImage);
		Notification notification = buildNotification(1);
		// Every missed call reuses ID 10003, so only the latest one is shown until
		// cancelMissedCallNotification removes it.
		notificationManager.notify(10003, notification);
	}
	

	public final void showMessageNotification(String from, String chatText) 
	{
		String displayText = ContactLookup.getContactName(context, from);
		
		if (displayText == null) 
		{
			displayText = from;
		}

		// The chat text is formatted and then turned back into a plain String, because setContent
		// takes a String and formats it again.
		Spannable parsedText = TextFormatter.toSpannable(context, chatText);
		
		Bitmap userImage = ContactLookup.getContactPhoto(context, from);
		
		if (userImage == null) 
		{
			userImage = defaultIcon;
		}
		setContent(displayText, parsedText.toString(), userImage);
		Notification notification = buildNotification(0);
		notificationManager.notify(10002, notification);
	}

	public final void cancelMissedCallNotification() 
	{
		notificationManager.cancel(10003);
	}
}
