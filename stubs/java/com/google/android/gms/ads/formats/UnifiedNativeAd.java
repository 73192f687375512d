// Stand-in for Google Mobile Ads (not served by any registry): an old native ad type, only named
// by the app.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
