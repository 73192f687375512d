// Stand-in for Google Mobile Ads (not served by any registry): a banner view that serves no ads
// and stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // Each call overwrites the id here, unlike the library, which allows it to be set once.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // No ad is served, so nothing is shown.
    public void loadAd(AdRequest request) {
    }
}
