/*
 * Checks three database helpers against Robolectric's application context: the meat preset table
 * with its seeded rows and custom meats, the alarm history, and the per-channel device records.
 * Robolectric recreates the application for every test, so each test starts from the seeded rows
 * only.
 */
package com.example.bbqtemperature.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.model.SensorReading;
import com.example.bbqtemperature.model.TempPreset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void presetsAreSeededAndCustomMeatsAreAddedEditedDeleted() {
        MeatDao meats = new MeatDao(context);
        // Preset ids follow list order from 1: id 21 is the row at index 20, and id 1 is the
        // Beef/Rare row at index 0.
        List<TempPreset> presets = meats.getMeats();
        assertEquals(23, presets.size());
        assertEquals("Beef", presets.get(0).getName());
        assertEquals("Rare", presets.get(0).getDoneness());
        assertEquals(48.88889f, presets.get(0).getTargetTemp(), 0.001f);
        assertEquals(1, presets.get(0).getGroupId());
        assertEquals(102f, presets.get(20).getLowTemp(), 0.001f);
        assertEquals(2, presets.get(20).getType());
        assertEquals(2, meats.getMeatType(21));

        // The constructor takes the target temperature before the low one; a custom meat is stored
        // under group 100 rather than a preset group such as 1.
        assertTrue(meats.addCustomMeat(new TempPreset("Ribs", 95f, 80f, 2)));
        TempPreset ribs = meats.getCustomMeats().get(0);
        assertEquals("Ribs", ribs.getName());
        assertEquals(95f, ribs.getTargetTemp(), 0.001f);
        assertEquals(80f, ribs.getLowTemp(), 0.001f);
        assertEquals(2, ribs.getType());
        assertEquals(100, ribs.getGroupId());

        // updateMeatTemps takes the low temperature before the target, and its last flag picks the
        // custom rows (true) or the seeded presets (false).
        assertTrue(meats.updateMeatTemps(ribs.getId(), 70f, 90f, true));
        assertEquals(90f, meats.getCustomMeats().get(0).getTargetTemp(), 0.001f);
        assertEquals(70f, meats.getCustomMeats().get(0).getLowTemp(), 0.001f);
        assertTrue(meats.updateMeatTemps(1, 0f, 50f, false));
        assertEquals(50f, meats.getMeats().get(0).getTargetTemp(), 0.001f);

        meats.deleteCustomMeat(ribs.getId());
        assertTrue(meats.getCustomMeats().isEmpty());
    }

    @Test
    public void alarmsAreStoredListedNewestFirstAndDeletedByChannel() {
        AlarmDao alarms = new AlarmDao(context);
        // With no alarm stored yet, the current record reports channel 0.
        assertEquals(0, alarms.getCurrentRecord().getChannel());
        // ProbeInfo arguments run channel, type, title, hint, time, meat and doneness; meat and
        // doneness may be null, as for the timer alarm.
        alarms.insertAlarm(new ProbeInfo(1, 1, "200°F", "Target temperature reached", "9:00 PM", "Beef", "Rare"));
        alarms.insertAlarm(new ProbeInfo(0, 0, "The thermometer is disconnected", "", "9:05 PM", "", ""));
        alarms.insertAlarm(new ProbeInfo(2, 2, "The timer ended", "flip it", "9:10 PM", null, null));

        // getAlarms lists newest first, so the timer alarm inserted last comes first and the Beef
        // alarm last; each stored alarm comes back flagged as new.
        ArrayList<ProbeInfo> list = alarms.getAlarms();
        assertEquals(3, list.size());
        ProbeInfo timer = list.get(0);
        assertEquals(2, timer.getChannel());
        assertEquals(2, timer.getType());
        assertEquals("The timer ended", timer.getTitle());
        assertEquals("flip it", timer.getHint());
        assertEquals("9:10 PM", timer.getTime());
        assertEquals(1, timer.getNewFlag());
        assertEquals(0, list.get(1).getType());
        assertEquals("Beef", list.get(2).getMeat());
        assertEquals("Rare", list.get(2).getDoneness());

        // Deleting channel 1 removes the Beef alarm and leaves two; the current record still
        // answers after close(), with channel 2, the channel of the latest insert.
        alarms.delete(1);
        assertEquals(2, alarms.getAll().size());
        alarms.close();
        assertEquals(2, alarms.getCurrentRecord().getChannel());
        alarms.clear();
        assertTrue(alarms.getAll().isEmpty());
    }

    @Test
    public void aChannelTargetIsRecordedAndLoadedBack() {
        DeviceRecorder recorder = new DeviceRecorder(context);
        // Six channel rows exist before anything is recorded, with index 2 holding channel 3 and
        // index 5 channel 6, each with meat id -1 until a meat is set.
        List<SensorReading> channels = recorder.loadDevices();
        assertEquals(6, channels.size());
        assertEquals(-1, channels.get(5).getMeatId());
        assertEquals(6, channels.get(5).getChannel());

        // Arguments run channel, meat id, title, an empty string, peak, low, meat type and a
        // custom flag; 1 reads back as isCustom true, while other channels keep false.
        recorder.recordReading(3, 21, "Hot Smoke", "", 176.5f, 125.6f, 2, 1);
        SensorReading third = recorder.loadDevices().get(2);
        assertEquals(3, third.getChannel());
        assertEquals(21, third.getMeatId());
        assertEquals("Hot Smoke", third.getTitle());
        assertEquals(176.5f, third.getPeakTemp(), 0.001f);
        assertEquals(125.6f, third.getLowTemp(), 0.001f);
        assertEquals(2, third.getMeatType());
        assertTrue(third.isCustom());
        assertFalse(recorder.loadDevices().get(1).isCustom());
    }
}
