/*
 * Stand-in for GetJar billing (not served here, not rebuilt): what DialogActivity hands the
 * recommended price to.
 */
package com.getjar.sdk.listener;

public interface RecommendedPriceListener {
    void recommendedPriceEvent(long amount);
}
