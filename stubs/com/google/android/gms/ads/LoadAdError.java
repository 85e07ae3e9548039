// Stand-in for the Google Mobile Ads class: why an ad failed to load; never made here.
package com.google.android.gms.ads;

public class LoadAdError {
}
