// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.service.DialerService;
public final class MediaHandler {
	public static volatile boolean enabled;
	public MediaHandler(DialerService service) {}
	public final void setEnabled(boolean e) {}
	public final void stop() {}
}
