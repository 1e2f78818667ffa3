/*
 * Process-wide presence status and note, shared through static fields.
 */
package com.elvalio.itelmobiledialer.ims;

public final class PresenceInfo {
	public static String status;
	public static String note;
}
