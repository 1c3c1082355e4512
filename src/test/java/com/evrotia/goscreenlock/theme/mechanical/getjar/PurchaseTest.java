/*
 * Exercises the purchase path under Robolectric against a local StubServer. RewardsReceiver posts
 * a Base64 payload to the server's /price URL and reads the price back. DialogActivity shows the
 * billing library's recommended price and starts a purchase on Buy. RewardsReceiver turns purchase
 * result Bundles into broadcasts, a stored purchased flag and a report to the server. Each test
 * gets a fresh server in setUp, whose URL is written into the static RewardsReceiver.priceUrl, and
 * tearDown stops it. Asynchronous work is awaited by polling while draining the main looper.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.getjar.sdk.GetJarBilling;
import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Middle of every expected decoded payload: the lower-case country and the package name
     * between || separators. Tests prepend the client id and append two trailing fields, e.g.
     * "200" + payload + "0||0".
     */
    private final String payload = "||" + Locale.getDefault().getCountry().toLowerCase() + "||" + app.getPackageName() + "||";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The file is empty and never fetched here; only the price 30 matters, which the first
        // test reads back.
        server = new StubServer("none.apk", new byte[0], 30);
        // The server binds port 0, so its port differs per test and the static URL must be reset
        // in every setUp.
        RewardsReceiver.priceUrl = server.url("/price");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks run. A timeout returns silently, so callers assert the condition
     * afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the broadcasts recorded by Robolectric's shadow application, in send order, keeping
     * the state extra of the getJarResponse action only.
     */
    private List<String> states() {
        return shadowOf(app).getBroadcastIntents().stream()
            .filter(i -> i.getAction().equals("com.evrotia.goscreenlock.action.getJarResponse"))
            .map(i -> i.getStringExtra("state")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void priceRequestSendsThePayloadAndReadsThePrice() throws Exception {
        RewardsReceiver receiver = new RewardsReceiver(app);
        receiver.setClientId("200");
        // The price request runs asynchronously after setClientId, so the test waits until price
        // leaves 0.
        await(() -> receiver.price != 0);
        assertTrue(server.payloads.contains("200" + payload + "0||0"));
        assertEquals(30, receiver.price);
        assertEquals(1, receiver.source);

        server.stop();
        // No await follows, so with the server stopped requestPrice must settle price to 0 before
        // it returns.
        receiver.requestPrice(1, 0);
        assertEquals("price 0 when the server is down", 0, receiver.price);
    }

    @Test
    public void dialogShowsThePriceAndBuyStartsThePurchase() throws Exception {
        // setup() takes the activity through create, start and resume, which shows the purchase
        // dialog.
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The recommended price, 100, reaches the dialog through getRecommendedPrice's listener.
        assertEquals(app.getString(R.string.price, GetJarBilling.RECOMMENDED_PRICE),
            ((TextView) dialog.findViewById(R.id.price)).getText().toString());
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.GONE, progress.getVisibility());

        dialog.findViewById(R.id.buy).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Buy hides the dialog and shows the progress bar at once; the purchase result finishes
        // the activity later, so the test waits on isFinishing.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue("the click is reported", server.payloads.contains("200" + payload + "1||0"));
        // GetJarBilling.purchase answers with a CloseResponse, so only a close broadcast follows
        // and purchased stays false.
        assertEquals("the stand-in answers unpaid", List.of("close"), states());
        assertFalse(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("purchased", false));
    }

    @Test
    public void backKeyClosesThePurchaseDialog() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back key is sent as ACTION_UP.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Wraps a response under the key "response", as GetJarBilling.purchase does.
     */
    private static Bundle result(Serializable response) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("response", response);
        return bundle;
    }

    @Test
    public void purchaseResultIsStoredBroadcastAndReported() throws Exception {
        RewardsReceiver receiver = new RewardsReceiver(app);
        receiver.send(0, result(new BlacklistedResponse()));
        // A BlacklistedResponse produces no broadcast.
        assertEquals(List.of(), states());

        receiver.send(0, result(new CloseResponse()));
        assertEquals(List.of("close"), states());
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_WORLD_READABLE).getBoolean("purchased", false));

        receiver.send(0, result(new PurchaseSucceededResponse()));
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_WORLD_READABLE).getBoolean("purchased", false));
        assertEquals(List.of("close", "success"), states());
        // The success report ends in 1||1 and is sent asynchronously, hence the await.
        BooleanSupplier reported = () -> server.payloads.stream().anyMatch(p -> p.endsWith(payload + "1||1"));
        await(reported);
        assertTrue("the purchase is reported", reported.getAsBoolean());
    }
}
