package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ads SDK's ad, which no registry serves.
 */
public interface Ad {
}
