/*
 * Runs the result messages that DownloadTask posts to the service handler: what 0 means success
 * and 1 means failure. In both cases it replaces the task's ongoing progress notification with a
 * final auto-cancelling one under the same id. It then stops the service and kills the process.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class DownloadProgressHandler extends Handler {
    final GoDownloadService service;

    DownloadProgressHandler (GoDownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message without a task is ignored, and the service keeps running.
        DownloadTask task = (DownloadTask) msg.obj;
        if (task == null) { /* do nothing */
        } else {
            switch (msg.what) {
                case 0: { // success
                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(task.outputFile), "application/vnd.android.package-archive");
    
                    // Tapping the finished notification opens the package installer on the
                    // downloaded file.
                    PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, i, 0);
                    // The same id is cancelled and then reused, so the ongoing notification is
                    // swapped for an auto-cancelling one.
                    service.notificationManager.cancel(task.notificationId);
                    Notification finish = new Notification(R.drawable.icon, "", System.currentTimeMillis());
                    finish.setLatestEventInfo(service, task.title, service.getResources().getString(R.string.server_download_finish), pendingIntent);
                    finish.flags |= Notification.FLAG_AUTO_CANCEL;
                    service.notificationManager.notify(task.notificationId, finish);
                    // The installer is also launched directly, without waiting for a tap.
                    task.install();
                } break;
                case 1: { // fail
                    service.notificationManager.cancel(task.notificationId);
                    Notification failure = new Notification(R.drawable.icon, "", System.currentTimeMillis());
                    // The failure notification reuses the task's own pending intent, which wraps
                    // an empty intent.
                    failure.setLatestEventInfo(service, task.title, service.getResources().getString(R.string.server_download_fail), task.pendingIntent);
                    failure.flags |= Notification.FLAG_AUTO_CANCEL;
                    service.notificationManager.notify(task.notificationId, failure);
                } break;
            }
            // 下载完毕，停止服务
            service.stopSelf();
            // Reached for any message that carries a task, including an unknown what value.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
