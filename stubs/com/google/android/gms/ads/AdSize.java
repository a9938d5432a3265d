// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the banner sizes the app names.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
