/*
 * A Runnable that holds one stars and price pair and passes both to the receiver's requestPrice
 * when run, so the call can be posted to run later.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

final class RewardsRunnable implements Runnable {
    private final int stars, price; 
    final RewardsReceiver receiver;

    RewardsRunnable (RewardsReceiver receiver, int stars, int price) {
        this.receiver = receiver;
        this.stars = stars;
        this.price = price;
    }

    @Override
    public void run() {
        this.receiver.requestPrice (stars, price);
    }
}
