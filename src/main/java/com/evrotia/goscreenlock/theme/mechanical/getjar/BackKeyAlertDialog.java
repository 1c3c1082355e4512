/*
 * An alert dialog that keeps the default key handling and also finishes the owning
 * GOScreenLockInstallDialog when Back is pressed, so the activity closes along with the dialog.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class BackKeyAlertDialog extends AlertDialog {
    final GOScreenLockInstallDialog activity;

    public BackKeyAlertDialog (GOScreenLockInstallDialog activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first so Back still dismisses the dialog; its result is returned unchanged.
        boolean result = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.finish();
        }
        return result;
    }
}
