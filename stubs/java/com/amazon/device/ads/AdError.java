package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads SDK's error, which no registry serves: why no ad was loaded.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
