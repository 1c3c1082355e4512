/*
 * Handles every message the same way, whatever its content, by refreshing the owner's time and
 * then its date on this handler's thread.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.view;

import android.os.Handler;
import android.os.Message;

final class DateTimeHandler extends Handler {

	final DateTimeView owner;
    DateTimeHandler(DateTimeView owner) {
        super();
		this.owner = owner;
	}

        @Override
        public final void handleMessage(Message msg) {
        	owner.updateTime();
        	owner.updateDate(owner.context);
        }
    }
