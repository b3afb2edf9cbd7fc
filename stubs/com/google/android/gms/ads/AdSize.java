// Stand-in for the AdMob SDK's banner size (com.google.android.gms.ads.AdSize); the code uses only
// SMART_BANNER, which the stand-in AdView ignores.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no width or height, unlike the SDK's SMART_BANNER.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
