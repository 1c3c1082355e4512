/*
 * Background loop that posts an empty message to the owner's handler immediately and then every 60
 * seconds until the thread is interrupted.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.view;

final class TimeTicker implements Runnable {
		
	final DateTimeView owner;

	TimeTicker(DateTimeView owner) {
		this.owner = owner;
	}

	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				owner.handler.sendEmptyMessage(0);
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}
	}
}
