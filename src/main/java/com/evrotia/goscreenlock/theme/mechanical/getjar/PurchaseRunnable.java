/*
 * Runs on BuyClickListener's thread: it requests a price through the receiver and then calls
 * startPurchase, which uses that price if it is positive.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

final class PurchaseRunnable implements Runnable {
    final BuyClickListener listener;

    PurchaseRunnable (BuyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.purchaseHelper.requestPrice(1, 0);
        listener.activity.startPurchase();
    }
    
}
