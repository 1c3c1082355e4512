/*
 * Stand-in for GetJar billing (not served here, not rebuilt): a value in the purchase result
 * Bundle that RewardsReceiver reads.
 */
package com.getjar.sdk.response;

import java.io.Serializable;

public final class BlacklistedResponse implements Serializable {
}
