/*
 * Gets a bundled APK onto the device. It starts ApkCopyTask to assemble the APK from assets,
 * launches the system package installer on the result, and as a fallback starts GoDownloadService
 * with a file name and URL. The stored context is used for resources and for starting activities
 * and services, and apkPrepared is shared with ApkCopyTask.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class ApkUpdater {
    /**
     * Ends with a slash because callers append the file name directly.
     */
    public static final String apkDirectory =
        Environment.getExternalStorageDirectory() + "/golocker/";
    Context context = null;
    public boolean apkPrepared = false;

    public ApkUpdater (Context context) {
        this.context = context;
    }

    /**
     * execute runs onPreExecute before returning, and that deletes any previous APK; the check
     * below then normally finds no file and sets apkPrepared, so ApkCopyTask.onPostExecute
     * performs the install once copying succeeds.
     */
    public final void downloadAndInstall () {
        ApkCopyTask task = new ApkCopyTask(this);
        task.execute();
        String apkFile = apkDirectory + "golocker.apk";
        File file = new File (apkFile); 
        if (file.exists() && apkPrepared) {
            installApk(apkFile);
        } else {
            apkPrepared = true;
        }
    }

    public final void installApk (String apkFile) {
        try {
            Uri packageUri = Uri.fromFile(new File (apkFile));
            Intent intent = new Intent (Intent.ACTION_VIEW);
            intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The process ends right after the installer is launched, so nothing after a
            // successful installApk call runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startDownloadService () {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, GoDownloadService.class);
        String downloadFile;
        try {
            // A fixed fallback name is used if the resource lookup throws.
            downloadFile = context.getResources().getString(R.string.server_download_file_name);
        } catch (Exception e) {
            e.printStackTrace();
            downloadFile = "GO Locker";
        }
        serviceIntent.putExtra("downloadFileName", downloadFile);
        serviceIntent.putExtra("downloadUrl", "https://203.0.113.10/soft/golocker/GOLocker.apk");
        context.startService(serviceIntent);
    }
}
