// Stand-in for the Google Mobile Ads class: the result of initialization, which carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
