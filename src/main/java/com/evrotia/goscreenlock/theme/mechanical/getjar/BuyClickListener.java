/*
 * Handles the buy button of the price dialog: it dismisses the dialog, shows the activity's
 * progress bar, and then runs PurchaseRunnable on a new thread so that the click returns at once.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

final class BuyClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final DialogActivity activity;

    BuyClickListener(DialogActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 购买并显示进度条
        dialog.dismiss();
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
        bar.setVisibility(View.VISIBLE);
        new Thread (new PurchaseRunnable(this)).start();
    }
}
