/*
 * Copies a list of asset parts, joined in order, into one APK file on external storage on a
 * background thread, then either hands that file to ApkUpdater for installation or falls back to
 * its download service. onPreExecute removes any earlier output, and doInBackground reads the
 * asset names from a string-array resource and writes them. onPostExecute then checks the owner's
 * apkPrepared flag, which it shares with ApkUpdater.downloadAndInstall, so the install starts from
 * whichever side finds the flag already set.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class ApkCopyTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Supplies the context, the install and download fallbacks, and the shared apkPrepared flag.
     */
    final ApkUpdater owner;

    ApkCopyTask (ApkUpdater updater) {
        super();
        this.owner = updater;
    }

    /**
     * Writes the assets named in from, in array order, into filePath + fileName; filePath must end
     * with a separator because the two are joined directly. Returns false if the directory, file
     * or stream can't be set up, or if any asset fails to open or read. An empty from yields an
     * empty file and true.
     */
    private static boolean  copyAssets(AssetManager assetManager,
    String filePath, String fileName, String[] from) {
        boolean result = true;
        File dir = new File(filePath);
        if (!dir.exists()) {
            try {
                dir.mkdirs(); //创建存放文件的目录
            }  catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        File file = new File (filePath + fileName);
        if (file.exists()) {
            try {
                file.delete(); //删除存在的文件
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            file.createNewFile(); //创建目标文件
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream (file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        byte[] buffer = new byte[8192];
        int read = 0;
        // result is part of the loop condition, so copying stops at the first failing asset; with
        // three parts and the second missing, only the first is written before cleanup.
        for (int i = 0; i < from.length && result; i ++) {
            InputStream is = null;
            try {
                is = assetManager.open(from[i]);
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } catch (Exception e) {
                result = false;
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } 
                    is = null;
                }
            }
        }
        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fos = null;
        // Removes the partial output so a failed copy leaves no truncated APK behind to be
        // installed.
        if (!result) {
            try {
                file.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d("DownLoadGLManager", "doInBackground");
        // The order of the package_files entries is the order their bytes are joined.
        String[] packageFiles = owner.context.getApplicationContext().getResources().getStringArray(R.array.package_files);
        return copyAssets(owner.context.getApplicationContext().getAssets(), ApkUpdater.apkDirectory, "golocker.apk", packageFiles);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.d("DownLoadGLManager", "pnPost:" + result);
        if (result) {
            // If downloadAndInstall already set the flag, install now; otherwise set it so that
            // side installs instead.
            if (owner.apkPrepared) {
                owner.installApk(ApkUpdater.apkDirectory + "golocker.apk");
            } else {
                owner.apkPrepared = true;
            }
            
        } else {
            // Copy failure falls back to downloading the APK through GoDownloadService.
            owner.startDownloadService();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the calling thread before doInBackground, so an old APK never mixes with the new
        // copy.
        File file = new File (ApkUpdater.apkDirectory + "golocker.apk");
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
