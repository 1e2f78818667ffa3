package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerServiceStartTest {
	@Test
	public void startPostsConnectedNotificationAndAsksForOperator() {
		Context context = RuntimeEnvironment.getApplication();
		final List<Intent> splash = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				splash.add(intent);
			}
		}, new IntentFilter("splash_intent"));
		DialerService service = Robolectric.setupService(DialerService.class);
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(context.getString(com.elvalio.mobiledialer.amran_great_line.great_line.R.string.app_name),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("connected", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(splash.get(0).hasExtra("get_operator"));
	}
}
