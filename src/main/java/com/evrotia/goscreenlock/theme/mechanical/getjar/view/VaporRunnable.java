/*
 * Fades vapor frames 1 to 6 in, one after another. Each frame rises by 0.5 every 10 ms and is
 * redrawn after every step, so it takes 200 steps, about 2 seconds, to reach 100.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.view;

final class VaporRunnable implements Runnable {

	final StatusPanel owner;

	VaporRunnable(StatusPanel owner) {
		this.owner = owner;
	}

	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			for( int index = 1; index < owner.vapors.length; index ++ ){
				try {
					while( owner.vapors[index].progress < 100 ){
						owner.vapors[index].progress += 0.5;
						owner.postInvalidate();
						Thread.sleep(10);
					}
				} 
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
