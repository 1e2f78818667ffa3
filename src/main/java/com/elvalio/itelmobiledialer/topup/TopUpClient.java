// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

import java.io.PrintWriter;
import java.util.ArrayList;
final class TopUpClient {
	final Data confirmData = new Data();
	final Data accountData = new Data();
	final Data mobileTopUpData = new Data();
	static final class Data { ArrayList options = new ArrayList(); String accountId; String prefix; }
	final boolean isConnected() { return false; }
	final void connect() {}
	final PrintWriter getConnection() { return null; }
}
