package com.evrotia.goscreenlock.theme.mechanical.getjar;

import com.getjar.sdk.listener.RecommendedPriceListener;

public final class RecommendedPriceListener2 implements RecommendedPriceListener {
    final DialogActivity activity;
    public RecommendedPriceListener2(DialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void recommendedPriceEvent(long amount) {
        activity.onRecommendedPrice (amount);
    }
}
