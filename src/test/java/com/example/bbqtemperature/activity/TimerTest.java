/*
 * Drives the main screen of a paired two-probe host to set, run, stop and finish a countdown
 * timer, checking the clock text, the clock icon step and the alarm screen. Each host action
 * (launch, tap, pick, type, advance) settles pending work before returning, so every assertion
 * sees the state left by the taps and the time advanced so far.
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.example.bbqtemperature.view.TimeWarnActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qlnet.com.easybbq.R;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Reads which drawable resource the probe-2 clock icon was created from, so the countdown step
     * is checked by resource id rather than by pixels.
     */
    private static int clockImage(AppHost host) {
        return shadowOf(((ImageView) host.view("ch2_iv_clock")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTimerCountsDownOnTheClockAndEndsWithItsAlarm() {
        AppHost host = new AppHost(2).paired();
        host.launch();
        host.advance(3000);
        host.tap("ch2_iv_clock");
        assertEquals("Probe# 2", host.text("time_count_title"));
        host.pick("pv_minute", 1);
        host.pick("pv_second", 6);
        host.type("et_time_count", "Flip the ribs");
        // The counter reads 13 because "Flip the ribs" has 13 characters, out of a limit of 200.
        assertEquals("13/200", host.text("textCounts"));
        host.tap("time_start");
        assertTrue(host.top() instanceof BbqMainActivity);
        // One minute and six seconds, 66 s in all, are shown with prime and double-prime marks.
        assertEquals("1′6″", host.text("ch2_tv_clock"));
        assertEquals(R.drawable.main_time_12, clockImage(host));

        // After 7 s, 59 of the 66 seconds remain and the icon drops one step; after 33 s in total,
        // half remains and it shows step 7.
        host.advance(7000);
        assertEquals(R.drawable.main_time_11, clockImage(host));
        host.advance(26000);
        assertEquals(R.drawable.main_time_7, clockImage(host));
        // Past 66 s in total the timer has ended, and the alarm screen carries the hint typed
        // earlier.
        host.advance(34000);
        assertTrue(host.top() instanceof TimeWarnActivity);
        assertEquals("Time Alarm", host.text("warn_title"));
        assertEquals("The timer ended", host.text("tv_al_content"));
        assertEquals("Flip the ribs", host.text("tv_al_hint"));
        host.tap("al_ok");
        // Confirming the alarm returns the icon to its grey idle drawable.
        assertEquals(R.drawable.main_time_gray_selector, clockImage(host));
    }

    @Test
    public void aRunningTimerIsStoppedFromItsScreen() {
        AppHost host = new AppHost(2).paired();
        host.launch();
        host.advance(3000);
        host.tap("ch1_iv_clock");
        host.pick("pv_second", 30);
        host.tap("time_start");
        host.advance(5000);
        // Tapping the clock of a running timer reopens its screen, whose start button now reads
        // Stop.
        host.tap("ch1_iv_clock");
        assertEquals("Stop", host.text("time_start"));
        host.tap("time_start");
        assertEquals(View.INVISIBLE, ((BbqMainActivity) host.top()).findViewById(R.id.ch1_tv_clock).getVisibility());
        // Waiting 40 s, well past the 30 s that were set, shows the stopped timer raises no alarm
        // and leaves no active alarm behind.
        host.advance(40000);
        assertTrue(host.top() instanceof BbqMainActivity);
        assertFalse(((BbqMainActivity) host.top()).dataManager.hasActiveAlarm());
    }
}
