/*
 * Prompts the user to install the locker host. onCreate stores the channel read by AppUtils in the
 * static field and shows an alert whose positive button goes to InstallDialogClickListener. The
 * helpers below do four jobs: open a URL, open a URL only in the market package, start
 * GoDownloadService for a URL, or hand the bundled copy to ApkUpdater.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 提示安装锁屏程序
 */
public class GOScreenLockInstallDialog extends Activity {
    /**
     * It is static, so it outlives the instance; InstallTest overwrites it between onCreate and
     * the button press to pick a channel.
     */
    static String channel = null; //渠道号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = AppUtils.readUid(this);
        BackKeyAlertDialog dialog = new BackKeyAlertDialog(this, this);
        dialog.setMessage(getString(R.string.install_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.install_button),
            new InstallDialogClickListener(this));
        dialog.show();
    }

    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false instead of throwing when no activity in the market package takes the URL, so a
     * caller can fall back, as channel 200 does in InstallTest.
     */
    static boolean openMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    void downloadApk(String url) {
        Intent serviceIntent = new Intent(this, GoDownloadService.class);
        serviceIntent.putExtra("downloadFileName", getString(R.string.server_download_file_name));
        serviceIntent.putExtra("downloadUrl", url);
        startService(serviceIntent);
    }

    //安装内置的锁屏程序
    void installBundledApk() {
        new ApkUpdater(this).downloadAndInstall();
    }
}
