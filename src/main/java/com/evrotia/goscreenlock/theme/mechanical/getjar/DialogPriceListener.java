/*
 * Passes the billing SDK's recommended-price event on to DialogActivity.onRecommendedPrice, which
 * posts the price dialog to the UI thread itself.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import com.getjar.sdk.listener.RecommendedPriceListener;

public final class DialogPriceListener implements RecommendedPriceListener {
    final DialogActivity activity;
    public DialogPriceListener(DialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void recommendedPriceEvent(long amount) {
        activity.onRecommendedPrice (amount);
    }
}
