/*
 * Drives the whole app under Robolectric through AppHost, whose thermometer holds probe readings
 * in °C, a clock that is advanced by hand, and taps by view id. Each test pairs a host, writes
 * channel settings with DeviceRecorder in the display unit, and launches the main screen. It then
 * changes a reading and advances time to check the popup, the sound, vibration, notifications, the
 * stored history and the requests sent to the thermometer.
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.db.DeviceRecorder;
import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.service.PlayBellService;
import com.example.bbqtemperature.view.TimeWarnActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import qlnet.com.easybbq.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * UNIT_FLAG true selects °F, as in the 02 u unit request where 1 means °F, so the targets each
     * test writes are in that unit.
     */
    private static AppHost connected(int probes, boolean fahrenheit) {
        AppHost host = new AppHost(probes).paired();
        host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0).edit().putBoolean("UNIT_FLAG", fahrenheit).commit();
        return host;
    }

    /**
     * Advances 4 s before taking the top activity, so each test starts after start-up has run.
     */
    private static BbqMainActivity start(AppHost host) {
        host.launch();
        host.advance(4000);
        return (BbqMainActivity) host.top();
    }

    /**
     * Target 120°F: 40°C is 104°F and stays quiet, 50°C is 50*9/5+32 = 122°F and rings, and 45°C
     * is 113°F, back under the target, so the alarm ends and the popup and bell service go.
     */
    @Test
    public void aProbeAtItsTargetRingsShowsThePopupAndIsKeptUntilItCoolsDown() {
        AppHost host = connected(4, true);
        host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0).edit().putBoolean("IS_VIB", true).commit();
        new DeviceRecorder(host.app).recordReading(1, 0, "Beef", "Rare", 120f, 0f, 1, 0);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.thermometer.probes[0] = 40;
        BbqMainActivity main = start(host);

        host.thermometer.probes[0] = 50;
        host.advance(1500);
        assertTrue(host.top() instanceof TimeWarnActivity);
        assertEquals("Temp Alarm", host.text("warn_title"));
        assertEquals("122°F", host.text("tv_al_content"));
        assertEquals("Target temperature reached", host.text("tv_al_hint"));
        assertEquals("Beef", host.text("tv_al_meat"));
        assertEquals(Color.parseColor("#ec6261"), main.channel1Temp.getCurrentTextColor());
        assertNotNull(host.service(PlayBellService.class));
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertTrue(players.get(players.size() - 1).isLooping());
        assertTrue(shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // getAlarms orders by _id descending, so index 0 is the newest: type 1, a temperature
        // alarm on channel 1.
        AlarmDao history = new AlarmDao(host.app);
        ProbeInfo stored = history.getAlarms().get(0);
        history.close();
        assertEquals(1, stored.getChannel());
        assertEquals(1, stored.getType());
        assertEquals("122°F", stored.getTitle());

        host.thermometer.probes[0] = 45;
        host.advance(1500);
        assertTrue(host.top() instanceof BbqMainActivity);
        assertFalse(main.dataManager.isAlarmActive(1));
        assertNull(host.service(PlayBellService.class));
    }

    /**
     * Celsius. Channel 1 peaks at 60, channel 2 is a range from 52 to 80 (meat type 2), channel 3
     * peaks at 74. A reading of 59 stays quiet and 60 rings, so equal counts as reached; 52 on the
     * range stays quiet, 51 rings, and 20 on channel 3 stays quiet.
     */
    @Test
    public void thePeakIsInclusiveAndOnlyARangeAlarmsBelowItsLowLimit() {
        AppHost host = connected(3, false);
        DeviceRecorder recorder = new DeviceRecorder(host.app);
        recorder.recordReading(1, 15, "Pork", "Done", 60f, 0f, 1, 0);
        recorder.recordReading(2, 21, "Hot Smoke", "", 80f, 52f, 2, 0);
        recorder.recordReading(3, 16, "Chicken", "Well Done", 74f, 0f, 1, 0);
        host.thermometer.probes[0] = 59;
        host.thermometer.probes[1] = 60;
        host.thermometer.probes[2] = 30;
        BbqMainActivity main = start(host);
        assertFalse(main.dataManager.hasActiveAlarm());

        host.thermometer.probes[1] = 52;
        host.thermometer.probes[2] = 20;
        host.advance(1500);
        assertFalse(main.dataManager.hasActiveAlarm());

        host.thermometer.probes[1] = 51;
        host.advance(1500);
        assertTrue(main.dataManager.isAlarmActive(2));
        assertEquals("Temperature below the range", host.text("tv_al_hint"));
        assertFalse(main.dataManager.isAlarmActive(3));

        host.thermometer.probes[0] = 60;
        host.advance(1500);
        assertTrue(main.dataManager.isAlarmActive(1));
        assertEquals("60°C", host.text("tv_al_content"));
    }

    /**
     * 70°C is 158°F, over 145°F. OK sends 06 FF, silencing the thermometer for every probe, and
     * mutes channel 1, so 3 s later nothing is active though the reading still exceeds the target.
     */
    @Test
    public void dismissingSilencesTheThermometerAndMutesTheChannelUntilTheSnoozeEnds() throws Exception {
        AppHost host = connected(2, true);
        new DeviceRecorder(host.app).recordReading(1, 15, "Pork", "Done", 145f, 0f, 1, 0);
        host.thermometer.probes[0] = 50;
        BbqMainActivity main = start(host);
        host.thermometer.probes[0] = 70;
        host.advance(1500);
        host.tap("al_ok");
        assertTrue(host.top() instanceof BbqMainActivity);
        assertNull(host.service(PlayBellService.class));
        assertArrayEquals(new byte[]{0x06, (byte) 0xFF}, host.thermometer.lastRequest(0x06));
        assertFalse(main.channel1AlarmOn);
        host.advance(3000);
        assertFalse(main.dataManager.hasActiveAlarm());

        // Runs the private snooze task by reflection instead of waiting out the snooze; after it,
        // the next reading rings again.
        java.lang.reflect.Field snooze = BbqMainActivity.class.getDeclaredField("channel1ResetTask");
        snooze.setAccessible(true);
        ((TimerTask) snooze.get(main)).run();
        host.advance(1500);
        assertTrue(main.channel1AlarmOn);
        assertTrue(main.dataManager.isAlarmActive(1));
    }

    /**
     * 70°C = 158°F is over channel 1's 145°F peak and 45°C = 113°F is under channel 2's 126°F low,
     * so both ring on the same reading.
     */
    @Test
    public void oneOkSnoozesEveryProbeThatRangTogether() {
        AppHost host = connected(2, true);
        DeviceRecorder recorder = new DeviceRecorder(host.app);
        recorder.recordReading(1, 15, "Pork", "Done", 145f, 0f, 1, 0);
        recorder.recordReading(2, 21, "Hot Smoke", "", 176f, 126f, 2, 0);
        host.thermometer.probes[0] = 50;
        host.thermometer.probes[1] = 60;
        BbqMainActivity main = start(host);
        host.thermometer.probes[0] = 70;
        host.thermometer.probes[1] = 45;
        host.advance(1500);
        assertTrue(main.dataManager.isAlarmActive(1) && main.dataManager.isAlarmActive(2));
        host.tap("al_ok");
        host.advance(3000);
        assertFalse(main.channel1AlarmOn);
        assertFalse(main.channel2AlarmOn);
        assertFalse(main.dataManager.hasActiveAlarm());
        assertTrue(host.top() instanceof BbqMainActivity);
    }

    /**
     * With the app in the background, 80°C = 176°F over 145°F posts one notification instead of
     * opening the popup.
     */
    @Test
    public void inTheBackgroundTheAlarmIsANotification() {
        AppHost host = connected(2, true);
        new DeviceRecorder(host.app).recordReading(2, 18, "Fish", "Well Done", 145f, 0f, 1, 0);
        host.thermometer.probes[1] = 50;
        BbqMainActivity main = start(host);
        host.setBackground(true);
        host.thermometer.probes[1] = 80;
        host.advance(1500);
        assertTrue(host.top() instanceof BbqMainActivity);
        List<Notification> posted = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Probe# 2 176°F", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Target temperature reached", shadowOf(posted.get(0)).getContentText().toString());
        assertTrue(main.dataManager.isAlarmActive(2));

        // Back in the foreground the alarm list opens; its adapter counts one row beyond the
        // stored alarms, hence the minus one.
        host.setBackground(false);
        assertTrue(host.top() instanceof AlarmActivity);
        assertEquals(1, ((ListView) host.view("lv_alarm")).getAdapter().getCount() - 1);
        assertFalse(main.dataManager.hasActiveAlarm());
    }

    /**
     * 31 s out of range passes the service's 30 s DISCONNECT_DELAY, so slot 0 raises the
     * disconnect alarm, stored as type 0, which clears within 3 s of the link coming back.
     */
    @Test
    public void theLinkLostRaisesTheDisconnectAlarmUnlessItIsSwitchedOff() {
        AppHost host = connected(2, true);
        host.thermometer.probes[0] = 30;
        BbqMainActivity main = start(host);
        host.thermometer.setInRange(false);
        host.advance(31000);
        assertTrue(main.dataManager.isAlarmActive(0));
        assertEquals("Disconnect", host.text("warn_title"));
        AlarmDao history = new AlarmDao(host.app);
        assertEquals(0, history.getAlarms().get(0).getType());
        history.close();
        host.thermometer.setInRange(true);
        host.advance(3000);
        assertFalse(main.dataManager.isAlarmActive(0));
        assertTrue(host.top() instanceof BbqMainActivity);

        // With IS_DISCON_ALARM false the same loss raises no alarm and only shows No Connection.
        host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0).edit().putBoolean("IS_DISCON_ALARM", false).commit();
        host.thermometer.setInRange(false);
        host.advance(31000);
        assertFalse(main.dataManager.hasActiveAlarm());
        assertEquals("No Connection", main.batteryText.getText().toString());
    }

    @Test
    public void theAlarmListShowsEachAlarmAndTheNewOnesWhileOpen() {
        AppHost host = connected(2, true);
        new DeviceRecorder(host.app).recordReading(1, 15, "Pork", "Done", 145f, 0f, 1, 0);
        host.thermometer.probes[0] = 50;
        start(host);
        host.tap("tv_top_set");
        host.tap("rl_al");
        AlarmActivity list = (AlarmActivity) host.top();
        assertEquals(View.VISIBLE, host.view("rlNoAlarms").getVisibility());

        // An alarm raised while the list is open keeps the list on top, and its row shows 70°C as
        // 158°F; the count of 2 is that row plus the adapter's extra row.
        host.thermometer.probes[0] = 70;
        host.advance(1500);
        assertTrue(host.top() instanceof AlarmActivity);
        assertEquals(View.GONE, list.findViewById(R.id.rlNoAlarms).getVisibility());
        ListView rows = (ListView) host.view("lv_alarm");
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Probe# 1", ((TextView) row.findViewById(R.id.alm_ch)).getText().toString());
        assertEquals("158°F", ((TextView) row.findViewById(R.id.alm_title)).getText().toString());
        assertEquals("Target temperature reached", ((TextView) row.findViewById(R.id.alm_hint)).getText().toString());

        // Leaving the list clears the flag that isForeground reports.
        host.tap("therm_back");
        assertTrue(host.top() instanceof MoreActivitynew);
        assertFalse(list.thermometer.isForeground());
    }
}
