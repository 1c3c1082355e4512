/*
 * Runs three screens in one Robolectric test, in order. First the lock screen is built from a
 * host-style settings bundle. Next comes the install prompt, followed by a download through
 * GoDownloadService with a local StubServer acting as HTTP proxy. Last, the purchase screen is
 * priced by the same server and taken up to a buy click. run() gives background work time by
 * sleeping and then draining the main looper, and the server is stopped in finally even if a step
 * throws.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the theme under Robolectric as its hosts would, with the stand-in servers of
 * stubs/, saves a screenshot of each screen under target/ and prints what each part did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHttp.install();
        StubServer server = new StubServer("Locker.apk", "a stand-in APK".getBytes(StandardCharsets.UTF_8), 30);
        try {
            lockScreen();
            installPrompt(app, server);
            purchase(app, server);
        } finally {
            server.stop();
        }
    }

    /** The locker host's settings: 12-hour clock, charging, 2 missed calls, 1 unread message. */
    private static void lockScreen() throws Exception {
        Bundle settings = new Bundle();
        settings.putBoolean("isdisplaydate", true);
        settings.putBoolean("isfullscreen", true);
        settings.putBoolean("isquake", true);
        settings.putInt("istime24", 0);
        settings.putInt("batterystate", 1);
        settings.putInt("call", 2);
        settings.putInt("sms", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestRootView.class).putExtras(settings);
        // setup() carries the activity through create, start and resume, so its background threads
        // are already running before run() waits.
        Activity activity = Robolectric.buildActivity(TestRootView.class, intent).setup().get();
        run(2500); // the minute ticker, the charging pulse and the vapor frames
        save(activity.getWindow().getDecorView(), "lockscreen.png");
        activity.finish();
    }

    private static void installPrompt(Application app, StubServer server) throws Exception {
        Activity prompt = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
        run(100);
        // The prompt shows its alert in onCreate, so the latest dialog is that alert; run(100)
        // comes first so that it is drawn with a real size.
        Dialog dialog = ShadowDialog.getLatestDialog();
        save(dialog.getWindow().getDecorView(), "install-prompt.png");
        System.out.println("install prompt: channel " + GOScreenLockInstallDialog.channel);

        Intent download = new Intent(app, GoDownloadService.class)
            .putExtra("downloadUrl", server.url("/soft/Locker.apk"))
            .putExtra("downloadFileName", "Locker");
        System.out.println("download service: " + download.getStringExtra("downloadUrl"));
        // Points the JVM proxy properties at the local server, as InstallTest does for its proxied
        // download, and clears them once the installer intent has been seen so that later steps
        // connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // create() and startCommand run onCreate and onStartCommand, which spawns the download
        // thread. The loop then polls up to 500 times at 10 ms each, about 5 s, for the activity
        // the finished download starts.
        Robolectric.buildService(GoDownloadService.class, download).create().startCommand(0, 1);
        Intent installer = null;
        for (int i = 0; i < 500 && installer == null; i++) {
            run(10);
            installer = shadowOf(app).getNextStartedActivity();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.out.println("  requests the stand-in got: " + server.requests);
        for (Notification n : shadowOf((android.app.NotificationManager) app.getSystemService("notification")).getAllNotifications()) {
            System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
        }
        // The installer's data URI path names the downloaded file, so its length shows how many
        // bytes were written.
        System.out.println("  installer: " + installer + " (" + new File(installer.getData().getPath()).length() + " bytes)");
        prompt.finish();
    }

    private static void purchase(Application app, StubServer server) throws Exception {
        // Set before DialogActivity is built, so every price request the receiver makes goes to
        // the local server.
        RewardsReceiver.priceUrl = server.url("/price");
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Polls up to 500 × 10 ms for a nonzero receiver price, running the main looper on each
        // pass so that posted UI work such as the price dialog also happens.
        for (int i = 0; i < 500 && activity.purchaseHelper.price == 0; i++) {
            run(10);
        }
        System.out.println("price server got: " + server.payloads + ", answered price " + activity.purchaseHelper.price);
        // The latest dialog is the one onRecommendedPrice posted; it has to exist before its buy
        // button can be clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        run(100);
        save(dialog.getWindow().getDecorView(), "purchase.png");

        // The click dismisses the dialog and starts PurchaseRunnable on a new thread.
        // startPurchase then posts finish(), so isFinishing turning true shows that the purchase
        // call has returned.
        dialog.findViewById(R.id.buy).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            run(10);
        }
        // The last payload is the one recorded after the buy click.
        System.out.println("buy: price server got " + server.payloads.get(server.payloads.size() - 1));
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("  broadcast " + broadcast.getAction() + " state=" + broadcast.getStringExtra("state"));
        }
    }

    /** Lets background threads run for the given time, then runs the main looper. */
    private static void run(long millis) throws InterruptedException {
        // Sleeping first gives worker threads time to post their messages; idle() then runs
        // everything queued on the main looper.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View view, String name) throws Exception {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
