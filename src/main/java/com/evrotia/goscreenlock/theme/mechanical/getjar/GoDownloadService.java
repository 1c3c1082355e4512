/*
 * Downloads files in the background. onCreate sets up the notification manager, a progress handler
 * and the APK directory once. Each start command then spawns a DownloadTask thread for the URL and
 * file name taken from the intent. InstallTest shows a finished download ending in an installer
 * start and a failed one ending in a notification.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * 下载服务：每个请求在新线程中下载，完成后安装
 */
public class GoDownloadService extends Service {
    NotificationManager notificationManager = null;
    DownloadProgressHandler handler = null;
    File downloadDir = null;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new DownloadProgressHandler(this);
        downloadDir = new File(ApkUpdater.apkDirectory);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new DownloadTask(this, intent.getStringExtra("downloadUrl"),
            intent.getStringExtra("downloadFileName"))).start();
        // Not sticky, so a service whose process is killed is not recreated to redeliver anything.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
