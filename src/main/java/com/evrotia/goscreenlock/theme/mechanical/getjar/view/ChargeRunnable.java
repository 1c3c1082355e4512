/*
 * Swings the owner's chargeLevel between 0 and 100 in steps of 5 every 200 ms, redrawing each
 * time, until the thread is interrupted.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.view;

import android.util.Log;

final class ChargeRunnable implements Runnable {

	final StatusPanel owner;

	ChargeRunnable(StatusPanel owner) {
		this.owner = owner;
	}

	public final void run() {
		Log.i("TEST","startChargingThread");
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// The direction flips only at exactly 0 or 100. From 0 the level runs 5, 10 … 100
				// and then back down, a full cycle of 40 ticks or 8 seconds. A restarted thread
				// keeps the stored direction.
				if( owner.chargeLevel == 0 ){
					owner.chargeStep = 1;
				}
				else if( owner.chargeLevel == 100 ){
					owner.chargeStep = -1;
				}
				owner.chargeLevel += owner.chargeStep * 5;
				
				owner.postInvalidate();

				Thread.sleep(200);
			} 
			catch (InterruptedException e) {
				Log.i("TEST","interruptChargingThread");
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
	}
}
