package com.dalmelio.toto.adapter;

public final class BuildConfig {
	/**
	 * Pay channel of this build: 1 is Google In-App Billing (ChannelConfig.CHANNELCODE_GOOGLEIABILLING).
	 */
	public static final int PAY_CHANNEL = 1;
}
