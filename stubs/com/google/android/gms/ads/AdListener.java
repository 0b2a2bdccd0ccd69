// Stand-in for Google Mobile Ads' AdListener: never called, since the stand-in AdView serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
