/*
 * Loads phone contacts on a background thread into a number-to-name map keyed by digits only, and
 * publishes it to DialerService.contactCache. It then has the service reload its saved recent
 * contacts and wakes one thread waiting on DialerService.contactsLock.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elvalio.itelmobiledialer.util.ContactMap;

final class ContactLoadTask extends AsyncTask {
    private final DialerService dialerService;

    ContactLoadTask(final DialerService d) {
        super();
        dialerService = d;
    }
    // Builds the number-to-name cache from the phone's contacts
    private Void loadContacts() {
        Context context = dialerService;
        ContactMap cache = new ContactMap();
        if (context != null && context.getContentResolver() != null) {
            Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                int nIndex = cursor.getColumnIndex(Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String number = "";
                    if (cursor.getString(nIndex) != null) {
                        // Keeping only digits turns "+1 (555) 010-0200" into "15550100200", so
                        // differently formatted copies of a number give the same key; rows whose
                        // number has no digit are skipped.
                        number = cursor.getString(nIndex).replaceAll("\\D", "");
                    }
                    if (number.length() > 0) {
                        cache.put(number, cursor.getString(nameIndex));
                    }
                }
                cursor.close();
            }
        }
        // The map is assigned only once it is complete, so readers never see a partial cache; with
        // no resolver or cursor an empty map is still published.
        DialerService.contactCache = cache;
        dialerService.loadLastContacts();
        try {
            synchronized (DialerService.contactsLock) {
                DialerService.contactsLock.notify();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        return loadContacts();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
