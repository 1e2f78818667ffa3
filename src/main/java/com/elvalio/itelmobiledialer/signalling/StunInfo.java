/*
 * Holds the operator's call and messaging settings as plain fields. Fields without an initializer
 * start at 0, false or null, and the others keep the defaults shown until the answer sets them.
 */
package com.elvalio.itelmobiledialer.signalling;

// The operator's settings, as the switch's STUN answer gives them (fields filled by name)
public final class StunInfo {
	public int OUTGOING_FRAME_PER_PACKET = 2;
	public int jitterBufferLength = 3;
	public int orgVoiceGain = 1;
	public int byteSaver;
	public int useXorRTP;
	public int duplicateOutgoingPacket;
	public int useOneByteSequence;
	public int enableSocialBypass;
	public int socialMediaSocketCount = 2;
	public int socialPacketSendingLimit = 50;
	public int mobileTopUpServerPort;
	public int smsPort;
	public int callMode;
	public boolean randomOutgoingPacket;
	public boolean SMS;
	public boolean IM;
	public boolean CALLTHROUGH;
	public boolean AUTO_PROVISION;
	public boolean VOIP;
	public boolean presence;
	public String pictureUrl;
	/**
	 * Package-private, so only signalling code can set it; other packages read it through
	 * getRtpHeaderLength.
	 */
	int rtpHeaderLength;

	public final int getRtpHeaderLength() {
		return rtpHeaderLength;
	}
}
