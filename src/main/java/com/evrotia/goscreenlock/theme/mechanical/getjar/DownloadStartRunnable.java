package com.evrotia.goscreenlock.theme.mechanical.getjar;

final class DownloadStartRunnable implements Runnable {
    final DownloadClickListener task;

    DownloadStartRunnable (DownloadClickListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.purchaseHelper.requestPrice(1, 0);
        task.activity.afterPurchase();
    }
    
}
