/*
 * Drives the app through a simulated host and thermometer to check four things: the per-probe
 * screen, the device settings screen, deleting the device, and the thermometer's own factory
 * reset. Each test builds a paired four-probe AppHost, launches it and lets virtual time run. It
 * then taps views by id and checks texts, drawable resource ids, the "SHAR_DATA_BBQ_120"
 * preferences and the requests the fake thermometer received. Probe readings are fed in °C, and
 * with default settings the main screen shows °F, so 30 becomes "86°".
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.example.bbqtemperature.db.AlarmDao;
import com.example.bbqtemperature.db.DeviceRecorder;
import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.service.MyBbqBleService;

import data.ProbeRepository;
import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qlnet.com.easybbq.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndProbeTest {

    /**
     * Only probes 0 and 1 get readings, so channels 1 and 2 are the live ones in these tests.
     */
    private static AppHost connected() {
        AppHost host = new AppHost(4).paired();
        host.thermometer.probes[0] = 30;
        host.thermometer.probes[1] = 70;
        return host;
    }

    /**
     * 4000 ms of virtual time covers the splash and the connection; the cast fails if anything
     * other than the main screen is on top.
     */
    private static BbqMainActivity start(AppHost host) {
        host.launch();
        host.advance(4000);
        return (BbqMainActivity) host.top();
    }

    /**
     * Returns the resource id Robolectric recorded for the view's drawable, so icons are compared
     * by id rather than by pixels.
     */
    private static int image(AppHost host, String id) {
        return shadowOf(((ImageView) host.view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; the tests read the same preference file the app writes its
     * settings into.
     */
    private static SharedPreferences prefs(AppHost host) {
        return host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0);
    }

    @Test
    public void theProbeScreenChangesTheColourResetsTheProbeAndCountsTheCookingTime() throws Exception {
        AppHost host = connected();
        BbqMainActivity main = start(host);
        // An alarm row for probe 1 is stored first so the reset below can be shown to delete it.
        new AlarmDao(host.app).insertAlarm(new ProbeInfo(1, 1, "200°F", "", "", "", ""));
        host.tap("ch1_set");
        ProbeActivity probe = (ProbeActivity) host.top();
        assertEquals("Probe# 1", host.text("pro_tv_title"));
        // Only the prefix is fixed: the cooking timer may already have ticked a few seconds, but
        // fewer than ten.
        assertTrue(host.text("probe_start_time").startsWith("00:00:0"));

        host.tap("probe_color_set");
        // Picking radio3 stores colour index 3 under CH_COLOR_1 and shows drawable pro4; the main
        // screen later shows main_c4 for the same choice.
        host.tap("radio3");
        host.tap("dia_color_ok");
        assertEquals(R.drawable.pro4, image(host, "probe_color_indi"));
        assertEquals(3, prefs(host).getInt("CH_COLOR_1", -1));

        // The reset is confirmed in a dialog and clears three things: the timer, probe 1's stored
        // records (index 0 in the repository) and the alarm added above.
        host.tap("probe_reset");
        host.tap("dia_ok");
        assertEquals("00:00:00", host.text("probe_start_time"));
        assertTrue(ProbeRepository.getInstance().getProbeRecords().get(0).isEmpty());
        assertTrue(new AlarmDao(host.app).getAlarms().isEmpty());
        // Waits on wall-clock time rather than host.advance: up to 40 sleeps of 100 ms, 4 s in
        // all, settling after each, until the timer leaves 00:00:00. Its first change must be to
        // exactly one second.
        for (int i = 0; i < 40 && "00:00:00".equals(host.text("probe_start_time")); i++) {
            Thread.sleep(100);
            host.settle();
        }
        assertEquals("00:00:01", host.text("probe_start_time"));

        // Going back must destroy the probe screen, and the main screen shows the new colour on
        // ch1_set's background.
        host.tap("pro_back");
        assertTrue(host.top() instanceof BbqMainActivity);
        assertEquals(R.drawable.main_c4, shadowOf(main.findViewById(R.id.ch1_set).getBackground()).getCreatedFromResId());
        assertTrue(probe.isDestroyed());
    }

    @Test
    public void settingsSwitchTheUnitAndTheSnoozeForTheScreenAndTheThermometer() {
        AppHost host = connected();
        // Probe 1 reads 70 °C and probe 2 reads NaN. The record stored with first argument 2 holds
        // 176 and 125.6 °F and is read back later as loadDevices().get(1).
        host.thermometer.probes[0] = 70;
        host.thermometer.probes[1] = Double.NaN;
        prefs(host).edit().putString("pin_code", "A1B2C3").commit();
        new DeviceRecorder(host.app).recordReading(2, 21, "Hot Smoke", "", 176f, 125.6f, 2, 0);
        start(host);
        host.tap("rl_device_info");
        assertEquals("iBBQ 4X", host.text("Easy_BBQ_text"));
        assertEquals("Firmware V1.3", host.text("sn_text"));
        assertEquals("A1B2C3", host.text("pin_text"));

        // This switches the unit to °C; device_selected_c is the selected state of that row.
        host.tap("more_temp_unit_xuanze");
        assertEquals(R.drawable.device_selected_c, image(host, "more_temp_unit_xuanze"));
        host.tap("more_temp_alarm_xuanze");
        host.tap("more_temp_vib_xuanze");
        // Each tap flips a stored flag. The assertions pass the opposite value as the default, so
        // they pass only when the flag was really written.
        host.tap("more_temp_alarm_da");
        assertFalse(prefs(host).getBoolean("IS_ALARM", true));
        assertTrue(prefs(host).getBoolean("IS_VIB", false));
        assertFalse(prefs(host).getBoolean("IS_DISCON_ALARM", true));

        // Picker index 2 is 15 minutes. It is saved as AUTO_MINUTE and sent in the second byte of
        // the latest request whose first byte is 0x03.
        host.tap("rl_jg");
        host.pick("pop_np", 2);
        host.tap("pop_ok");
        assertEquals("15 minutes", host.text("text_alarm_jg"));
        assertEquals(15, prefs(host).getInt("AUTO_MINUTE", 0));
        assertEquals(15, host.thermometer.lastRequest(0x03)[1]);

        // Back on the main screen, channel 2's 176 and 125.6 °F limits appear as 80 and 52 °C,
        // since (125.6 − 32) × 5/9 = 52. The stored record now holds the °C values, and the 0x02
        // request carries 0 for °C.
        host.tap("more_back");
        assertTrue(host.top() instanceof BbqMainActivity);
        assertEquals("80°", host.text("ch2_desired_temp"));
        assertEquals("52°", host.text("ch2_desired_low"));
        host.advance(1500);
        assertEquals("70°", host.text("ch1_tv_temp"));
        assertEquals(0, host.thermometer.lastRequest(0x02)[1]);
        SensorReading stored = new DeviceRecorder(host.app).loadDevices().get(1);
        assertEquals(80f, stored.getPeakTemp(), 0.01f);
        assertEquals(52f, stored.getLowTemp(), 0.01f);

        // Switching back to °F restores 176, shows 125.6 rounded up to 126, and makes the 0x02
        // request carry 1.
        host.tap("rl_device_info");
        host.tap("more_temp_unit_xuanze");
        host.back();
        assertEquals("176°", host.text("ch2_desired_temp"));
        assertEquals("126°", host.text("ch2_desired_low"));
        assertEquals(1, host.thermometer.lastRequest(0x02)[1]);
    }

    @Test
    public void deletingTheDeviceForgetsEverythingAndOpensPairing() {
        AppHost host = connected();
        start(host);
        host.tap("rl_device_info");
        // Deleting sets MIYAO and PROBE_COUNT to -1 and MOREN_STR to "NO_ADDRESS", stops the BLE
        // service, clears probe records and returns to pairing. The getter defaults differ from
        // the expected values, so a key that was never written fails the test.
        host.tap("device_delete");
        host.tap("dia_device_ok");
        assertTrue(host.top() instanceof BarcodeActivity);
        assertEquals(-1, prefs(host).getInt("MIYAO", 0));
        assertEquals(-1, prefs(host).getInt("PROBE_COUNT", 0));
        assertEquals("NO_ADDRESS", prefs(host).getString("MOREN_STR", ""));
        assertNull(host.service(MyBbqBleService.class));
        assertTrue(ProbeRepository.getInstance().getProbeRecords().get(1).isEmpty());
    }

    @Test
    public void theThermometersFactoryResetMakesTheAppAskForANewKey() {
        AppHost host = connected();
        BbqMainActivity main = start(host);
        // A factory reset on the thermometer makes the app drop its key, seen as MIYAO = -1 once
        // settle() has processed the message.
        host.thermometer.factoryReset();
        host.settle();
        assertEquals(-1, prefs(host).getInt("MIYAO", 0));

        // After a spell out of range, the first request sent on return is 0x20, the same request
        // pairing starts with. Pressing the thermometer's button then pairs it again and readings
        // resume.
        host.thermometer.setInRange(false);
        host.advance(2000);
        // Counting requests before the thermometer returns limits the check to what was sent after
        // it came back.
        int asked = host.thermometer.requests.size();
        host.thermometer.setInRange(true);
        host.advance(2000);
        assertEquals(0x20, host.thermometer.requests.get(asked)[0]);
        host.thermometer.pressButton();
        host.advance(2000);
        assertTrue(host.thermometer.isPaired());
        assertEquals("86°", main.channel1Temp.getText().toString());
        assertEquals(View.GONE, main.channel1Cover.getVisibility());
    }
}
