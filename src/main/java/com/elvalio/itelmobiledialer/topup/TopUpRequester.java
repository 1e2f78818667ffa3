// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

import java.io.PrintWriter;
final class TopUpRequester {
	static void sendTopUpRequest(PrintWriter connection, String number, String optionId) {}
	static void sendConfirmRequest(PrintWriter connection, String optionId, String value, String accountId) {}
}
