package com.evrotia.goscreenlock.theme.mechanical.getjar;

final class RewardsRunnable implements Runnable {
    private final int arg1, arg2; 
    final RewardsReceiver receiver;

    RewardsRunnable (RewardsReceiver receiver, int arg1, int arg2) {
        this.receiver = receiver;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        this.receiver.requestPrice (arg1, arg2);
    }
}
