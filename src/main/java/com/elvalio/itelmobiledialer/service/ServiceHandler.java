package com.elvalio.itelmobiledialer.service;

import android.os.Handler;
import android.os.Looper;

// Runs what the service posts, on the service's background thread
final class ServiceHandler extends Handler {
	ServiceHandler(Looper looper) {
		super(looper);
	}
}
