package com.facebook.ads.internal.p;

/**
 * Adds nothing to b.
 */
public interface h extends b {
}
