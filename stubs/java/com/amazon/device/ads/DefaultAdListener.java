package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads SDK's ad listener, which no registry serves; every event is ignored
 * unless overridden.
 */
public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    public void onAdDismissed(Ad ad) {
    }
}
