/*
 * Downloads one APK from a URL into the service's download directory and reports progress through
 * an ongoing notification keyed by notificationId. The constructor posts the 0% notification at
 * once. run picks the output file, downloads into it and posts itself to service.handler with what
 * 0 or 1. On success the handler then calls install.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class DownloadTask implements Runnable {
    final GoDownloadService service;
    String url = null;
    String title = null;
    File outputFile = null;
    /**
     * Taken from elapsed time truncated to int; it also serves as a suffix when a unique file name
     * is needed.
     */
    int notificationId = (int) SystemClock.elapsedRealtime();
    Notification notification = null;
    Intent intent = null;
    PendingIntent pendingIntent = null;

    public DownloadTask (GoDownloadService service, String url, String title) {
        this.service = service;
        this.url = url;
        this.title = title;
        this.intent =  new Intent();
        pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
        String tickerText = service.getResources().getString(R.string.server_begin_download);
        notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
        notification.setLatestEventInfo(service, title, "0%", pendingIntent);
        // Replaces all flags with ongoing, so the notification stays in place while downloading.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        service.notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns the number of bytes written. It throws on a non-200 response or any I/O error, after
     * closing the connection and streams in finally.
     */
    private long downloadToFile (String url, File output) throws Exception {
        URL downloadUrl = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream fout = null;
        long count = 0;
        byte[] buffer = new byte[4096];
        int read = 0;
        try {
            downloadUrl = new URL(url);

            // A proxy is used only when a network is up, it isn't Wi-Fi and a proxy host is set;
            // that path uses 60-second timeouts and chunked mode, while direct connections use 45
            // seconds.
            if (NetworkUtil.isNetworkAvailable(service.getApplicationContext()) &&
                    NetworkUtil.getNetworkType(service.getApplicationContext()) != NetworkUtil.TYPE_WIFI &&
                    NetworkUtil.getProxyHost(service.getApplicationContext()) != null) {
                String host = NetworkUtil.getProxyHost(service.getApplicationContext());
                int port = NetworkUtil.getProxyPort(service.getApplicationContext());

                connection = (HttpURLConnection) downloadUrl.openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
                connection.setConnectTimeout(1000 * 60);
                connection.setReadTimeout(1000 * 60);
                connection.setChunkedStreamingMode(4096);
            } else {
                connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setConnectTimeout(1000 * 45);
                connection.setReadTimeout(1000 * 45);
            }
            connection.setDoInput(true);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 打开了连接成功
                in = connection.getInputStream();
                // getContentLength gives -1 for an unknown length; the computed progress is then
                // negative and the text stays at its last value.
                int total = connection.getContentLength();
                int progress = 0;
                // 上次通知时的进度，每次前进5%
                int notifiedProgress = 0;
                String progresstitle = service.getResources().getString(R.string.server_downloading);
                fout = new FileOutputStream(output, false);
                while ((read = in.read(buffer)) > 0) {
                    fout.write(buffer, 0, read);
                    count += read;
                    progress = (int) (count * 100 / total);
                    // notifiedProgress rises 5 per update; for example, progress 3 notifies and
                    // sets it to 5, 4 is skipped, and 6 notifies and sets it to 10.
                    if (notifiedProgress >= 100 || progress > notifiedProgress) {
                        notifiedProgress += 5;
                        notification.setLatestEventInfo(service, progresstitle + " - " + title, progress + "%", pendingIntent);
                        service.notificationManager.notify(notificationId, notification);
                    }
                }
            } else throw new Exception("fail!");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != connection) connection.disconnect();
            if (null != in) in.close();
            if (null != fout) fout.close();
        }

        return count;
    }

    @Override
    public void run() {
        // A zero-byte download sends no message, so the handler neither updates the notification
        // nor stops the service.
        long downloaded = -1;
        Message message = service.handler.obtainMessage();
        message.obj = this;
        try {
            // The file is named after the title; if an existing file can't be deleted, the name
            // gets the notification id appended, as in title + id + ".apk".
            outputFile = new File(service.downloadDir, title + ".apk");
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            } else { // 有同名文件
                try {
                    if (!outputFile.delete()) {
                        outputFile = new File(service.downloadDir, title + notificationId + ".apk");
                    }
                    outputFile.createNewFile();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    outputFile = new File(service.downloadDir, title + notificationId + ".apk");
                    outputFile.createNewFile();
                }
            }
            downloaded = downloadToFile(url, outputFile);
            if (downloaded > 0) {
                message.what = 0;
                service.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 1;
            service.handler.sendMessage(message);
        }
    }

    /**
     * Called from the handler; a Service context needs FLAG_ACTIVITY_NEW_TASK to start the
     * installer.
     */
    void install () {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(this.outputFile), "application/vnd.android.package-archive");
        service.startActivity(i);
    }
}
