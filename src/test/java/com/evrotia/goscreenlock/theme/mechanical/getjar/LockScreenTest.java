/*
 * Tests TestRootView as a locker host would start it, with a settings bundle passed by start().
 * The tests inspect the clock and the status panel inside the root view through fixed view ids,
 * private fields read by reflection, and the resource ids that drawables were created from. The
 * local time is set through the default time zone, and the clock's ticker is driven by pausing and
 * resuming. Touches go through the activity's window, and tearDown restores the zone and destroys
 * the activity if a test has not already done so.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.mechanical.getjar.view.DateTimeView;
import com.evrotia.goscreenlock.theme.mechanical.getjar.view.StatusPanel;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LockScreenTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<TestRootView> controller;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Some tests destroy the activity themselves, and the isDestroyed check keeps it from
        // being destroyed twice.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts TestRootView as the locker host would, with a settings bundle. */
    private TestRootView start(Bundle settings) {
        // The extras carry the host settings into onCreate, and setup() brings the activity to the
        // resumed state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestRootView.class);
        intent.putExtras(settings);
        controller = Robolectric.buildActivity(TestRootView.class, intent).setup();
        return controller.get();
    }

    /**
     * Every bundle shows the date and allows vibration; individual tests override keys afterwards.
     */
    private static Bundle settings(int time24, int battery, boolean fullScreen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdisplaydate", true);
        bundle.putBoolean("isquake", true);
        bundle.putInt("istime24", time24);
        bundle.putInt("batterystate", battery);
        bundle.putBoolean("isfullscreen", fullScreen);
        return bundle;
    }

    /** Pauses and resumes the lock screen, then runs the main looper until the ticker has rebuilt the clock. */
    private void tick(DateTimeView clock) throws InterruptedException {
        // Pausing and resuming restarts the ticker, which replaces the digit views when it
        // rebuilds the clock, so a new view under id 101 marks the rebuild. The wait lasts up to
        // 300 × 10 ms, about 3 s.
        controller.pause();
        View hourTens = clock.findViewById(101);
        controller.resume();
        for (int i = 0; i < 300 && clock.findViewById(101) == hourTens; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sets the default time zone so that the local hour is the one given now. */
    private static void localHour(int hour) {
        long now = System.currentTimeMillis();
        // For example, at 09:30 UTC a wanted hour of 12 gives (12 - 9 + 24) % 24 = 3 hours, a
        // UTC+3 zone and a local time of 12:30. Adding 24 keeps the offset non-negative when the
        // wanted hour is below the UTC hour.
        int utcHour = (int) (now / 3600000 % 24);
        TimeZone.setDefault(new SimpleTimeZone(((hour - utcHour + 24) % 24) * 3600000, "test"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared there
        // and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static <T> T child(TestRootView activity, Class<T> type) {
        // The content frame's first child is the RootView; its direct children are scanned for the
        // first one of the given type, and null comes back if there is none.
        RootView root = (RootView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    private static int digit(DateTimeView clock, int id) {
        // Returns the resource id the digit's background drawable was created from, so digits are
        // compared as drawable ids.
        return shadowOf(((ImageView) clock.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsClockDateAndWeekdayAtNoonIn12HourMode() throws Exception {
        // Local hour 12 in 12-hour mode must read 12 PM, with digits 1 and 2 under ids 101 and
        // 102.
        localHour(12);
        TestRootView activity = start(settings(0, 0, true));
        DateTimeView clock = child(activity, DateTimeView.class);
        tick(clock);
        Date now = new Date();

        assertEquals(R.drawable.hour_1, digit(clock, 101));
        assertEquals(R.drawable.hour_2, digit(clock, 102));
        String minute = new SimpleDateFormat("mm").format(now);
        // Minute drawables are looked up by name; minute 07, for example, expects min_0 under id
        // 201 and min_7 under id 202.
        assertEquals(DisplayUtil.getDrawableId(activity, "min_" + minute.charAt(0)), digit(clock, 201));
        assertEquals(DisplayUtil.getDrawableId(activity, "min_" + minute.charAt(1)), digit(clock, 202));
        ImageView ampm = clock.findViewById(203);
        assertEquals(View.VISIBLE, ampm.getVisibility());
        assertEquals(R.drawable.time_pm, shadowOf(ampm.getBackground()).getCreatedFromResId());
        // no date format from the host gives dd/MM/yyyy
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(now), ((TextView) clock.findViewById(301)).getText());
        // Only the first three characters are compared, against the US short weekday.
        assertEquals(new SimpleDateFormat("EEE", java.util.Locale.US).format(now),
            ((TextView) clock.findViewById(302)).getText().toString().substring(0, 3));
        // Without a lockbg setting, the root view's background is the bg drawable;
        // takesTheHostSettings shows that lockbg 1 leaves no background.
        assertEquals(R.drawable.bg, shadowOf(((View) clock.getParent()).getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w480dp-h800dp")
    public void showsChineseWeekdayAndMidnightAs12() throws Exception {
        // Local hour 0 in 12-hour mode must read 12 AM rather than 00, and under zh-rCN the
        // weekday text starts with the Chinese weekday prefix.
        localHour(0);
        DateTimeView clock = child(start(settings(0, 0, true)), DateTimeView.class);
        tick(clock);
        assertTrue(((TextView) clock.findViewById(302)).getText().toString().startsWith("星期"));
        assertEquals(R.drawable.hour_1, digit(clock, 101));
        assertEquals(R.drawable.hour_2, digit(clock, 102));
        assertEquals(R.drawable.time_am, shadowOf(((ImageView) clock.findViewById(203)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void takesTheHostSettings() throws Exception {
        // With istime24 1, isdisplaydate and isquake false, a host date format and lockbg 1, the
        // views under ids 203 and 101 start invisible and the date follows yyyy-MM-dd. There is
        // also no background, and both flags land in RootView's static fields.
        Bundle bundle = settings(1, 0, true);
        bundle.putBoolean("isdisplaydate", false);
        bundle.putBoolean("isquake", false);
        bundle.putString("dateformat", "yyyy-MM-dd");
        bundle.putInt("lockbg", 1);
        TestRootView activity = start(bundle);
        DateTimeView clock = child(activity, DateTimeView.class);

        assertEquals(View.INVISIBLE, clock.findViewById(203).getVisibility());
        assertEquals(View.INVISIBLE, clock.findViewById(101).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) clock.findViewById(301)).getText());
        assertNull(((View) clock.getParent()).getBackground());
        assertTrue(RootView.fullScreen);
        assertFalse(RootView.quakeEnabled);
    }

    @Test
    public void tickerRunsWhileResumedIn24HourModeAndEverythingIsReleasedOnDestroy() throws Exception {
        // Hour 15 in 24-hour mode shows 1 and 5 with no AM/PM marker.
        localHour(15);
        TestRootView activity = start(settings(1, 0, true));
        DateTimeView clock = child(activity, DateTimeView.class);
        View hourTens = clock.findViewById(101);
        tick(clock);
        assertTrue("the ticker rebuilds the clock", clock.findViewById(101) != hourTens);
        assertEquals(R.drawable.hour_1, digit(clock, 101));
        assertEquals(R.drawable.hour_5, digit(clock, 102));
        assertEquals(View.INVISIBLE, clock.findViewById(203).getVisibility());
        // The ticker thread must be alive while the activity is resumed, and it and the vapor
        // thread must end within 2 s of pause.
        Thread ticker = (Thread) field(clock, "timerThread");
        assertTrue(ticker.isAlive());

        StatusPanel panel = child(activity, StatusPanel.class);
        Thread vapor = (Thread) field(panel, "vaporThread");
        controller.pause();
        ticker.join(2000);
        vapor.join(2000);
        assertFalse(ticker.isAlive());
        assertFalse(vapor.isAlive());

        RootView root = (RootView) clock.getParent();
        // Destroy must leave both the clock and the root view without children.
        controller.stop().destroy();
        assertEquals(0, clock.getChildCount());
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void chargingIconAndCountsFollowStartAndMonitor() throws Exception {
        // batterystate 1 starts the panel charging, and the call and sms counts are copied into it
        // as given.
        Bundle bundle = settings(1, 1, true);
        bundle.putInt("call", 2);
        bundle.putInt("sms", 1);
        TestRootView activity = start(bundle);
        StatusPanel panel = child(activity, StatusPanel.class);
        RootView root = (RootView) panel.getParent();
        assertEquals(true, field(panel, "isCharging"));
        assertEquals(2, field(panel, "callCount"));
        assertEquals(1, field(panel, "smsCount"));

        // Monitor bundles carry a type and an int param. For batterystate, only 1 sets charging
        // while 2 and 0 clear it; call and sms replace the counts, including with 0.
        root.onMonitor(monitor("batterystate", 2));
        assertEquals(false, field(panel, "isCharging"));
        root.onMonitor(monitor("batterystate", 1));
        assertEquals(true, field(panel, "isCharging"));
        root.onMonitor(monitor("batterystate", 0));
        assertEquals(false, field(panel, "isCharging"));

        root.onMonitor(monitor("call", 5));
        root.onMonitor(monitor("sms", 0));
        assertEquals(5, field(panel, "callCount"));
        assertEquals(0, field(panel, "smsCount"));
    }

    private static Bundle monitor(String type, int param) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("param", param);
        return bundle;
    }

    private static void touch(TestRootView activity, int action, float x, float y) {
        // Down time and event time are both the current uptime, and dispatchTouchEvent routes the
        // event through the window, so coordinates are window coordinates.
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Drags from (x, y) to (toX, toY) in screen coordinates, through the activity's window. */
    private static void drag(TestRootView activity, float x, float y, float toX, float toY) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, toX, toY);
        touch(activity, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void iconsDroppedOnTheZoneOpenDialerAndMessagesAndUnlock() throws Exception {
        TestRootView activity = start(settings(1, 1, true));
        Application app = RuntimeEnvironment.getApplication();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService("vibrator"));

        // A drag from (86, 374) to (240, 600) vibrates once, with 50 ms as the pattern's on-time.
        touch(activity, MotionEvent.ACTION_DOWN, 86, 374);
        touch(activity, MotionEvent.ACTION_MOVE, 240, 600);
        assertTrue(vibrator.isVibrating());
        assertEquals(50, vibrator.getPattern()[1]);
        ((Vibrator) app.getSystemService("vibrator")).cancel();
        touch(activity, MotionEvent.ACTION_MOVE, 240, 620);
        assertFalse("one vibration on entering the zone", vibrator.isVibrating());
        // Releasing there starts the dial intent with FLAG_ACTIVITY_NEW_TASK, as AppLauncher
        // builds it.
        touch(activity, MotionEvent.ACTION_UP, 240, 620);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        StatusPanel panel = child(activity, StatusPanel.class);
        // The threads are captured before the tap. A press and release with no move starts no
        // activity, yet with charging on it must end both the charge and the vapor threads within
        // 2 s.
        Thread charge = (Thread) field(panel, "chargeThread");
        Thread vapor = (Thread) field(panel, "vaporThread");
        touch(activity, MotionEvent.ACTION_DOWN, 86, 374);
        touch(activity, MotionEvent.ACTION_UP, 86, 374);
        assertNull("a tap does nothing", shadowOf(app).getNextStartedActivity());
        charge.join(2000);
        vapor.join(2000);
        assertFalse("a tap while charging replaces the animation threads", charge.isAlive() || vapor.isAlive());

        // A drop from (397, 379) starts the messaging type, and the vibrator fires again because
        // this is a new entry into the zone.
        drag(activity, 397, 379, 240, 600);
        assertTrue("the next entry vibrates again", vibrator.isVibrating());
        assertEquals("vnd.android-dir/mms-sms", shadowOf(app).getNextStartedActivity().getType());

        // A release at (400, 700) starts nothing and keeps the activity open.
        drag(activity, 240, 260, 400, 700);
        assertNull("a release elsewhere does nothing", shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // A drag from (240, 260) into the zone sends the unlock broadcast with this package as
        // theme; idle() runs whatever the unlock posted before finishing is checked.
        drag(activity, 240, 260, 240, 600);
        Intent unlock = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.evrotia.goscreenlock.unlock", unlock.getAction());
        assertEquals(app.getPackageName(), unlock.getStringExtra("theme"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("TestRootView closes on unlock", activity.isFinishing());
    }

    @Test
    public void statusBarShiftsTouchesAndBackKeyCloses() {
        // Without full screen, window touches are shifted down by the status bar height, so the
        // same dial drag is offset by that height; with isquake false, no vibration occurs.
        Bundle bundle = settings(1, 0, false);
        bundle.putBoolean("isquake", false);
        TestRootView activity = start(bundle);
        int statusBar = DisplayUtil.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        drag(activity, 86, 374 + statusBar, 240, 600 + statusBar);
        assertEquals(Intent.ACTION_DIAL, shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(shadowOf((Vibrator) activity.getSystemService("vibrator")).isVibrating());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
