/*
 * Checks meat presets and custom targets. Choosing a preset on the target screen updates the main
 * screen, the stored device record and the 0x01 frame sent to the thermometer. Custom meats can be
 * added, edited and deleted. Stored presets keep °C while screens follow UNIT_FLAG, so °F entries
 * are converted on save. Frames carry the peak at byte 4 and the low at byte 2, both little-endian
 * shorts in tenths of a °C.
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.bbqtemperature.db.DeviceRecorder;
import com.example.bbqtemperature.db.MeatDao;
import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.model.TempPreset;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qlnet.com.easybbq.R;

@RunWith(RobolectricTestRunner.class)
public class TargetsTest {

    /**
     * Probes 1 and 2 both read 30 °C. The 4000 ms wait puts the main screen on top before the
     * helper returns.
     */
    private static AppHost connected(boolean fahrenheit) {
        AppHost host = new AppHost(4).paired();
        host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0).edit().putBoolean("UNIT_FLAG", fahrenheit).commit();
        host.thermometer.probes[0] = 30;
        host.thermometer.probes[1] = 30;
        host.launch();
        host.advance(4000);
        return host;
    }

    /**
     * Walks the requests newest first, so it returns the most recent frame for the probe, or null
     * if none was sent.
     */
    private static byte[] lastTarget(AppHost host, int probe) {
        for (int i = host.thermometer.requests.size() - 1; i >= 0; i--) {
            byte[] request = host.thermometer.requests.get(i);
            if (request[0] == 0x01 && request[1] == probe) {
                return request;
            }
        }
        return null;
    }

    /**
     * Bytes E8 01 give 0x01E8 = 488. The high byte keeps its sign through the shift and the short
     * cast, so FF FF reads as -1.
     */
    private static int shortAt(byte[] frame, int offset) {
        return (short) ((frame[offset] & 0xff) | (frame[offset + 1] << 8));
    }

    @Test
    public void aPresetIsSetStoredShownAndSentThenRemoved() {
        AppHost host = connected(true);
        BbqMainActivity main = (BbqMainActivity) host.top();
        host.tap("ch1_ll_meat");
        assertEquals("Probe# 1", host.text("desired_tv_title"));
        assertEquals("145°", host.text("meat_temp_4"));
        // Row 4 is Pork at "Done" with 145 °F; setting it stores meat id 15 and shows the main_ic4
        // flag.
        host.tap("rl_m_4");
        host.tap("tvSetPreset");
        assertTrue(host.top() instanceof BbqMainActivity);
        assertEquals("145°", host.text("ch1_desired_temp"));
        assertEquals("Pork", host.text("ch1_tv_meat_type"));
        assertEquals("Done", host.text("ch1_tv_cook_type"));
        assertEquals(R.drawable.main_ic4, shadowOf(((android.widget.ImageView) host.view("ch1_flag")).getDrawable()).getCreatedFromResId());
        SensorReading stored = new DeviceRecorder(host.app).loadDevices().get(0);
        assertEquals(15, stored.getMeatId());
        assertEquals(145f, stored.getPeakTemp(), 0.01f);
        byte[] sent = lastTarget(host, 0);
        // 145 °F is 62.78 °C, sent as 627 tenths, and the low field is 0.
        assertEquals(627, shortAt(sent, 4));
        assertEquals(0, shortAt(sent, 2));

        // Preset 10 on channel 2 has both limits, 80 and 52 °C, shown as 176 and 126 °F. The frame
        // values get ±1 of slack for rounding.
        host.tap("ch2_iv_temp");
        host.tap("rl_m_10");
        host.tap("tvSetPreset");
        assertEquals("176°", host.text("ch2_desired_temp"));
        assertEquals("126°", host.text("ch2_desired_low"));
        sent = lastTarget(host, 1);
        assertEquals(800, shortAt(sent, 4), 1);
        assertEquals(520, shortAt(sent, 2), 1);

        host.tap("ch2_ll_meat");
        // Removing the preset hides the temperature block, resets the stored meat id to -1 and
        // sends 3010 as the peak.
        host.tap("tvRemovePreset");
        assertEquals("No Preset", host.text("ch2_tv_cook_type"));
        assertEquals(View.GONE, main.findViewById(R.id.ch2_rl_temp).getVisibility());
        assertEquals(3010, shortAt(lastTarget(host, 1), 4));
        assertEquals(-1, new DeviceRecorder(host.app).loadDevices().get(1).getMeatId());
    }

    @Test
    public void theDonenessWheelPicksAGroupsPresetInCelsius() {
        AppHost host = connected(false);
        host.tap("ch1_ll_meat");
        host.tap("rl_set_1");
        // In °C, index 2 of group 1's doneness picker is "Medium" at 60 °C, sent unconverted as
        // 600.
        host.pick("pop_np", 2);
        host.tap("pop_ok");
        assertEquals("Medium", host.text("meat_rare_1"));
        assertEquals("60°", host.text("meat_temp_1"));
        host.tap("tvSetPreset");
        assertEquals("60°", host.text("ch1_desired_temp"));
        assertEquals("Medium", host.text("ch1_tv_cook_type"));
        assertEquals(600, shortAt(lastTarget(host, 0), 4));
    }

    private static void addCustomMeat(AppHost host, boolean range) {
        // Tapping the last list row and then the range or peak option reaches AddMeatActivity in
        // that mode.
        host.row("swipe_listView", "last");
        host.tap(range ? "rl_range_check" : "rl_peak_check");
    }

    @Test
    public void customMeatsAreAddedInFahrenheitEditedAndDeleted() {
        AppHost host = connected(true);
        host.tap("ch1_ll_meat");
        DesiredTempActivity targets = (DesiredTempActivity) host.top();
        addCustomMeat(host, true);
        assertTrue(host.top() instanceof AddMeatActivity);
        // In °F, 203 in et_add_low is stored as the 95 °C target, since (203 − 32) × 5/9 = 95. 190
        // in et_add_high becomes the 87.78 °C low. The target screen keeps the typed °F values.
        host.type("et_de_name", "Brisket");
        host.type("et_add_low", "203");
        host.type("et_add_high", "190");
        host.tap("adm_done");
        assertTrue(host.top() instanceof DesiredTempActivity);
        TempPreset brisket = new MeatDao(host.app).getCustomMeats().get(0);
        assertEquals(95f, brisket.getTargetTemp(), 0.01f);
        assertEquals(87.78f, brisket.getLowTemp(), 0.01f);
        assertEquals(1, targets.customMeats.size());
        assertEquals(203f, targets.probeConfig.getPeakTemp(), 0.01f);
        assertEquals(190f, targets.probeConfig.getLowTemp(), 0.01f);

        host.tap("meat_edit");
        assertEquals("203°", host.text("tvHighestTemp"));
        // Each arrow tap moves 1 °F: a high of 204 saves as 95.56 °C and a low of 188 as 86.67 °C.
        host.tap("ivHighestIncrease");
        host.tap("ivLowestDecrease");
        host.tap("ivLowestDecrease");
        host.tap("ivSave");
        brisket = new MeatDao(host.app).getCustomMeats().get(0);
        assertEquals(95.56f, brisket.getTargetTemp(), 0.01f);
        assertEquals(86.67f, brisket.getLowTemp(), 0.01f);
        assertEquals(204f, targets.probeConfig.getPeakTemp(), 0.01f);

        host.tap("meat_edit");
        // Deleting the custom meat empties the list and leaves the probe set to "Cold Smoke".
        host.tap("tvDelete");
        assertTrue(host.top() instanceof DesiredTempActivity);
        assertTrue(targets.customMeats.isEmpty());
        assertEquals("Cold Smoke", targets.probeConfig.getTitle());
    }

    @Test
    public void theAddScreenChecksItsFieldsAndKeepsCelsiusAsTyped() {
        AppHost host = connected(false);
        host.tap("ch1_ll_meat");
        addCustomMeat(host, true);
        host.type("et_add_low", "80");
        // With only et_add_low filled, the name and lowest markers show, while the highest marker
        // stays INVISIBLE rather than GONE.
        host.tap("adm_done");
        assertEquals(View.VISIBLE, host.view("name_wrong").getVisibility());
        assertEquals(View.VISIBLE, host.view("lowest_wrong").getVisibility());
        assertEquals(View.INVISIBLE, ((AddMeatActivity) host.top()).highestWrongIcon.getVisibility());
        host.type("et_de_name", "Ham");
        host.type("et_add_high", "80");
        // Equal values of 80 and 80 are refused with range_wrong and nothing is stored. 65 is then
        // accepted, and both values are kept as typed because the unit is °C.
        host.tap("adm_done");
        assertEquals(View.VISIBLE, host.view("range_wrong").getVisibility());
        assertTrue(new MeatDao(host.app).getCustomMeats().isEmpty());
        host.type("et_add_high", "65");
        host.tap("adm_done");
        TempPreset ham = new MeatDao(host.app).getCustomMeats().get(0);
        assertEquals(80f, ham.getTargetTemp(), 0.001f);
        assertEquals(65f, ham.getLowTemp(), 0.001f);

        addCustomMeat(host, false);
        host.type("et_de_name", "Duck");
        // A peak entry needs et_de_temp: without it temperature_wrong shows, and 57 is stored as
        // the second custom meat's target.
        host.tap("adm_done");
        assertEquals(View.VISIBLE, host.view("temperature_wrong").getVisibility());
        host.type("et_de_temp", "57");
        host.tap("adm_done");
        assertEquals(57f, new MeatDao(host.app).getCustomMeats().get(1).getTargetTemp(), 0.001f);
    }

    @Test
    public void editingKeepsHighAboveLowAndResetsAPresetToItsSeededTemperatures() {
        AppHost host = connected(false);
        host.tap("ch1_ll_meat");
        // Preset 11 is seeded with a 30 °C high and a 20 °C low.
        host.tap("rl_m_11");
        host.tap("meat_edit");
        assertEquals("30°", host.text("tvHighestTemp"));
        assertEquals("20°", host.text("tvLowestTemp"));
        // Twelve decreases would reach 18, but the high stops at 21, one above the low. The low
        // then cannot rise to meet it.
        for (int i = 0; i < 12; i++) {
            host.tap("ivHighestDecrease");
        }
        assertEquals("21°", host.text("tvHighestTemp"));
        host.tap("ivLowestIncrease");
        assertEquals("20°", host.text("tvLowestTemp"));
        // Reset restores the seeded 30, so one increase and a save store 31; getMeats() returns
        // this preset at index 22.
        host.tap("tvReset");
        assertEquals("30°", host.text("tvHighestTemp"));
        host.tap("ivHighestIncrease");
        host.tap("ivSave");
        assertEquals(31f, new MeatDao(host.app).getMeats().get(22).getTargetTemp(), 0.001f);
        assertNotNull(host.top());
    }
}
