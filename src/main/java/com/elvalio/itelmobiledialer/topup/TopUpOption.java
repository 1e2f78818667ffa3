// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

final class TopUpOption {
	final String getId() { return null; }
}
