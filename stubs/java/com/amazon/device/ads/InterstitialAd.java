package com.amazon.device.ads;

import android.app.Activity;

/**
 * Stand-in for the Amazon ads SDK's full-screen ad, which no registry serves: it has no ad to give,
 * so every load fails.
 */
public class InterstitialAd implements Ad {
    private DefaultAdListener listener = new DefaultAdListener();

    public InterstitialAd(Activity activity) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        listener.onAdFailedToLoad(this, new AdError("No ad to show: this is the ads stand-in."));
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
