/*
 * Writes each top-up command as one line of space-separated fields, keyword first, with the values
 * neither quoted nor escaped.
 */
package com.elvalio.itelmobiledialer.topup;

import java.io.PrintWriter;

final class TopUpRequester {
	static final void sendTopUpRequest(PrintWriter connection, String number, String optionId) {
		// For number 8801711 and option 5 this writes "TOPUP 8801711 5".
		connection.println("TOPUP " + number + " " + optionId);
	}

	static final void sendConfirmRequest(PrintWriter connection, String optionId, String value, String accountId) {
		connection.println("CONFIRM " + optionId + " " + value + " " + accountId);
	}
}
