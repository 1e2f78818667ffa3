/*
 * When the call log changes while DialerService flags a call-through, rewrites the number of the
 * newest entry (highest DATE) with the destination held in the shared CallLogBuffer. It then
 * clears the flag so that later changes are left alone.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.elvalio.itelmobiledialer.database.CallLogBuffer;
import com.elvalio.itelmobiledialer.service.DialerService;

// After a call-through the call log holds the access number: write the real destination instead
public final class CallLogObserver extends ContentObserver {
	private final DialerService service;
	private final CallLogBuffer buffer;

	public CallLogObserver(Handler handler, DialerService service, CallLogBuffer buffer) {
		super(handler);
		this.service = service;
		this.buffer = buffer;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (!DialerService.callThroughActive) {
			return;
		}
		Cursor cursor = service.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, null, null,
				CallLog.Calls.DATE + " DESC");
		if (cursor == null) {
			return;
		}
		// An empty call log leaves the flag set, so the next change tries again.
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, buffer.number);
			// The row is matched by its _id, so only that one entry is rewritten.
			service.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls._ID + "=" + cursor.getLong(0), null);
			DialerService.callThroughActive = false;
		}
		cursor.close();
	}
}
