package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads SDK's properties of a loaded ad, which no registry serves.
 */
public class AdProperties {
}
