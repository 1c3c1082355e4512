/*
 * A dialog in the MyDialog style that, when Back is released, dismisses itself and finishes the
 * DialogActivity it was created for.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

final class BackKeyDialog extends Dialog {
    final DialogActivity activity;

    public BackKeyDialog(DialogActivity activity, Context context) {
        super(context, R.style.MyDialog);
        this.activity = activity;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only Back is consumed on key-up; super is not called, so other keys return false.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            this.activity.finish();
            result = true;
        }
        return result;
    }
}
