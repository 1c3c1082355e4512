/*
 * Stand-in for GetJar billing (not served here, not rebuilt), with only what DialogActivity needs.
 * It recommends a fixed price and answers every purchase unpaid: the result receiver gets a
 * Bundle that holds a CloseResponse. Nothing here makes a purchase succeed.
 */
package com.getjar.sdk;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.getjar.sdk.listener.RecommendedPriceListener;
import com.getjar.sdk.response.CloseResponse;

public final class GetJarBilling {
    public static final long RECOMMENDED_PRICE = 100;

    public void getRecommendedPrice(RecommendedPriceListener listener) {
        listener.recommendedPriceEvent(RECOMMENDED_PRICE);
    }

    public void purchase(long price, ResultReceiver receiver) {
        Bundle result = new Bundle();
        result.putSerializable("response", new CloseResponse());
        receiver.send(0, result);
    }
}
