/*
 * Downloads a picture by name and records its hash in ChatDatabase only after the file is written,
 * so a failed fetch leaves any earlier hash untouched.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Context;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Fetches a profile picture from the switch's picture service into the app's files
final class PicDownloadRunnable implements Runnable {
	private final DialerService service;
	private final String pic;
	private final String hash;

	PicDownloadRunnable(DialerService service, String pic, String hash) {
		this.service = service;
		this.pic = pic;
		this.hash = hash;
	}

	@Override
	public final void run() {
		if (download(service, pic)) {
			service.chatDatabase.setPictureHash(pic, hash);
		}
	}

	static boolean download(DialerService service, String pic) {
		try {
			// The URL is the picture service base plus the picture name, and that name also
			// becomes the file name.
			HttpURLConnection connection = (HttpURLConnection) new URL(SIPProvider.getStunInfo().pictureUrl + pic).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return false;
			}
			InputStream in = connection.getInputStream();
			// MODE_PRIVATE overwrites any earlier file of that name.
			OutputStream out = service.openFileOutput(pic, Context.MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.e("MobileDialer", "picture " + pic, e);
			return false;
		}
	}
}
