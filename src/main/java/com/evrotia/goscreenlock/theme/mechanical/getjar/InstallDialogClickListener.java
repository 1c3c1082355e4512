/*
 * On a dialog click, picks how to obtain the app based on the static channel string. Depending on
 * the channel it opens a short link, opens the market with a direct download as fallback, launches
 * one of two store-specific intents, installs the bundled APK, or downloads a channel-specific
 * APK. The activity is finished after every branch.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

final class InstallDialogClickListener implements DialogInterface.OnClickListener {
    final GOScreenLockInstallDialog activity;

    InstallDialogClickListener (GOScreenLockInstallDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // channel must be non-null because equals is called on it.
        if (GOScreenLockInstallDialog.channel.equals("346")) {
            GOScreenLockInstallDialog.openUrl(this.activity.getApplicationContext(), "http://goo.gl/OMEkg");

        } else if (GOScreenLockInstallDialog.channel.equals("200")) {

            // If openMarket returns false, the APK is downloaded directly instead.
            if (!GOScreenLockInstallDialog.openMarket(this.activity.getApplicationContext(),
                "http://market.android.com/details?id=com.evrotia.goscreenlock&referrer=utm_source%3DGOLockerThemeSense%26utm_medium%3DHyperlink%26utm_campaign%3D3DGOLauncher_Ads_Promotion")) {
                
                this.activity.downloadApk("https://203.0.113.10/soft/golocker/GOLocker.apk");
            }

        } else if (GOScreenLockInstallDialog.channel.equals("518")) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                // Opens a store's detail page by MIME type; a missing store only logs the
                // ActivityNotFoundException before the activity finishes.
                i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");

                i.putExtra("CONTENT_TYPE", "APPLICATION");
                i.putExtra("P_TYPE", "c");
                i.putExtra("P_ID","51200007964782");
                i.putExtra("N_ID", "A003001");
                i.putExtra("IS_ADULT", "");
                i.putExtra("CAT_TYPE", "");

                this.activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (GOScreenLockInstallDialog.channel.equals("347")) {

            Intent i = new Intent();
            // An explicit component is set, and the payload extra carries the product id.
            i.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("payload", "PID=Q04010125536");
            try {
                this.activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (GOScreenLockInstallDialog.channel.equals("528")
            || GOScreenLockInstallDialog.channel.equals("540")
            || GOScreenLockInstallDialog.channel.equals("541")
            || GOScreenLockInstallDialog.channel.equals("542")
            || GOScreenLockInstallDialog.channel.equals("543")) {

            // These channel values install the APK assembled from bundled assets.
            this.activity.installBundledApk();
        } else {

            // 下载APK
            String url = "https://203.0.113.10/soft/golocker/GOLocker(China" + 
                GOScreenLockInstallDialog.channel + ").apk";

            this.activity.downloadApk(url);
        }
        // Runs for every branch, even when the chosen launch failed.
        this.activity.finish();
    }
}
