/*
 * Tests the install prompt, ApkUpdater and GoDownloadService under Robolectric against a local
 * StubServer. install() opens the prompt, swaps in a channel and presses the positive button; each
 * channel test then reads the next started activity or service to see where it led. The download
 * tests start the service directly and use await() to poll until the process is marked killed
 * before reading the notification. setUp and tearDown give each test a fresh server and clear the
 * proxy properties that some tests set.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * Served as Locker.apk; assertInstalled compares the installed file's content with exactly
     * these bytes.
     */
    private static final byte[] APK = "a stand-in APK, long enough to report progress".getBytes(StandardCharsets.UTF_8);
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AndroidHttp.install();
        // A fresh server for each test, so requests.get(0) is always that test's own first
        // request.
        server = new StubServer("Locker.apk", APK, 0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after every test so that a proxy set by one test cannot reroute the next test's
        // downloads.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper, with time for background threads, until the condition holds. */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        T result = null;
        // The condition is checked before each wait, and the loop stops at the first non-null
        // result. After 500 tries, about 5 s, the method returns null and the caller gets null.
        for (int i = 0; i < 500 && (result = condition.get()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /** Opens the prompt as the launcher would, sets the channel, presses install. */
    private GOScreenLockInstallDialog install(String channel) {
        GOScreenLockInstallDialog prompt = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
        // The channel read in onCreate is 200 here; replacing it afterwards lets the same prompt
        // drive any channel's branch.
        assertEquals("200", GOScreenLockInstallDialog.channel);
        GOScreenLockInstallDialog.channel = channel;
        // Pressing install must finish the prompt whatever the channel; idle() first runs any work
        // the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
        return prompt;
    }

    private Intent startedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void channel200OpensTheMarketOrElseDownloads() {
        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        // The market component is given a VIEW filter for http URLs, and checkActivities(true)
        // makes startActivity throw ActivityNotFoundException when nothing resolves. openMarket's
        // true or false therefore depends on that registration.
        shadowOf(app).checkActivities(true);
        install("200");
        Intent intent = startedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertTrue(intent.getDataString().startsWith("http://market.android.com/details?id=com.evrotia.goscreenlock&"));

        // With the market activity removed, openMarket returns false and channel 200 falls back to
        // starting GoDownloadService with the default APK URL and the configured file name.
        shadowOf(app.getPackageManager()).removeActivity(market);
        install("200");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GoDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://203.0.113.10/soft/golocker/GOLocker.apk", service.getStringExtra("downloadUrl"));
        assertEquals(app.getString(R.string.server_download_file_name), service.getStringExtra("downloadFileName"));
    }

    @Test
    public void otherChannelsOpenTheirStoreOrDownloadTheirBuild() {
        // checkActivities is off in this test, so every store intent is recorded whether or not an
        // app could take it. Channels 346, 518 and 347 each lead to a different intent, checked by
        // data, by type and extra, or by component and extra.
        install("346");
        assertEquals("http://goo.gl/OMEkg", startedActivity().getDataString());

        install("518");
        Intent olleh = startedActivity();
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", olleh.getType());
        assertEquals("51200007964782", olleh.getStringExtra("P_ID"));

        install("347");
        Intent lgt = startedActivity();
        assertEquals("android.lgt.appstore.Store", lgt.getComponent().getClassName());
        assertEquals("PID=Q04010125536", lgt.getStringExtra("payload"));

        // An unknown channel downloads a build whose file name includes the channel number.
        install("999");
        assertEquals("https://203.0.113.10/soft/golocker/GOLocker(China999).apk",
            shadowOf(app).getNextStartedService().getStringExtra("downloadUrl"));
    }

    @Test
    public void backKeyClosesThePrompt() {
        GOScreenLockInstallDialog prompt = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only an ACTION_DOWN of the back key is sent, and that alone must finish the prompt.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void channel528InstallsTheBundledApk() throws Exception {
        // Channel 528 is expected to join the two bundled asset parts into golocker.apk under
        // ApkUpdater.apkDirectory, start the package installer on that file, and then mark the
        // process killed.
        install("528");
        Intent installer = await(this::startedActivity);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(ApkUpdater.apkDirectory, "golocker.apk"), apk);
        byte[] part1 = app.getAssets().open("golocker.apk.part1").readAllBytes();
        byte[] part2 = app.getAssets().open("golocker.apk.part2").readAllBytes();
        // Comparing as strings checks that the file is exactly part1 followed by part2, with no
        // bytes added or lost.
        assertEquals(new String(part1) + new String(part2), new String(Files.readAllBytes(apk.toPath())));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aFailedInstallerStartKeepsTheProcess() {
        // With checkActivities on and no installer registered, starting the installer fails, and
        // the process must then stay alive.
        shadowOf(app).checkActivities(true);
        new ApkUpdater(app).installApk(ApkUpdater.apkDirectory + "golocker.apk");
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aFailedCopyStartsTheDownloadService() throws Exception {
        // Putting a plain file where the APK directory should be makes the bundled copy fail, and
        // downloadAndInstall must then fall back to downloading the default APK.
        File directory = new File(ApkUpdater.apkDirectory);
        deleteAll(directory);
        directory.getParentFile().mkdirs();
        assertTrue("a file where the directory should be", directory.createNewFile());
        try {
            new ApkUpdater(app).downloadAndInstall();
            Intent service = await(() -> shadowOf(app).getNextStartedService());
            assertEquals(GoDownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals("https://203.0.113.10/soft/golocker/GOLocker.apk", service.getStringExtra("downloadUrl"));
        } finally {
            // Removes the blocking file so that later tests can create the directory again.
            directory.delete();
        }
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    private Notification download(String url) throws Exception {
        Intent intent = new Intent(app, GoDownloadService.class)
            .putExtra("downloadUrl", url).putExtra("downloadFileName", "Locker");
        // create() and startCommand call onCreate and onStartCommand directly instead of going
        // through startService.
        Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        // Once the process is marked killed, the first posted notification is returned;
        // assertInstalled and the failure test then check its text.
        return await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()) ? shadowOf(manager).getAllNotifications().get(0) : null);
    }

    private void wifi() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService("connectivity");
        // Makes a connected Wi-Fi network the active one, so NetworkUtil.getNetworkType returns
        // TYPE_WIFI; tests that skip this keep the shadow's default network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void assertInstalled(Notification done) throws Exception {
        // The notification must carry the finished text, and the next started activity must be the
        // installer, whose file holds exactly the served bytes.
        assertEquals(app.getString(R.string.server_download_finish), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent installer = startedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(new String(APK), new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
    }

    @Test
    public void downloadsOverWifiAndInstalls() throws Exception {
        wifi();
        assertInstalled(download(server.url("/soft/Locker.apk")));
        // The server recorded only the path, which shows that the request went straight to it
        // rather than through a proxy.
        assertEquals("/soft/Locker.apk", server.requests.get(0));
    }

    @Test
    public void downloadsThroughTheSystemProxyOffWifi() throws Exception {
        // The proxy properties point at the server, so the reserved .invalid host is never
        // resolved; the server records the full absolute URL, as a proxy request carries it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        assertInstalled(download("http://download.invalid/soft/Locker.apk"));
        assertEquals("http://download.invalid/soft/Locker.apk", server.requests.get(0));
    }

    @Test
    public void downloadsDirectlyOffWifiWithoutAProxy() throws Exception {
        // With neither Wi-Fi nor proxy properties, the download still reaches the given URL
        // directly.
        assertInstalled(download(server.url("/soft/Locker.apk")));
    }

    @Test
    public void aFailedDownloadNotifiesTheFailure() throws Exception {
        wifi();
        // A path the server does not serve makes the download fail: the notification carries the
        // failure text and no installer is started.
        Notification failure = download(server.url("/soft/missing.apk"));
        assertEquals(app.getString(R.string.server_download_fail), failure.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(null, startedActivity());
    }
}
