package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads SDK's targeting options, which no registry serves; it targets nothing.
 */
public class AdTargetingOptions {
}
