// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot have:
// no ad is ever served, so no listener is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
