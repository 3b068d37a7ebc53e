/*
 * Checks what the main screen shows from a simulated thermometer. This covers per-channel
 * temperatures, covers over channels without a reading, battery and signal, the unit, and the
 * connection state when the thermometer is out of range or only seen advertising. It also inspects
 * the target frames sent to the thermometer, which start with 0x01 followed by the probe index.
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.example.bbqtemperature.db.DeviceRecorder;
import com.example.bbqtemperature.view.TimeWarnActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qlnet.com.easybbq.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Both helpers return the resource id Robolectric recorded for a drawable, so icons and
     * backgrounds are compared by id.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static BbqMainActivity start(AppHost host) {
        host.launch();
        host.advance(4000);
        return (BbqMainActivity) host.top();
    }

    @Test
    public void liveReadingsBatterySignalAndTargetsReachTheScreenAndTheThermometer() {
        AppHost host = new AppHost(4).paired();
        // The stored record gives channel 1 a 120 °F target with 0 as its low, which the first
        // target frame below must reflect.
        new DeviceRecorder(host.app).recordReading(1, 0, "Beef", "Rare", 120f, 0f, 1, 0);
        host.thermometer.probes[0] = 25;
        host.thermometer.probes[2] = 100;
        host.thermometer.battery = 6000;
        BbqMainActivity main = start(host);

        // 25 °C shows as 77 °F and 100 °C as 212 °F. Channel 2 never got a reading, so it stays
        // covered showing "888°", and a four-probe host hides channels 5 and 6.
        assertEquals("77°", main.channel1Temp.getText().toString());
        assertEquals("212°", main.channel3Temp.getText().toString());
        assertEquals(View.GONE, main.channel1Cover.getVisibility());
        assertEquals(View.VISIBLE, main.channel2Cover.getVisibility());
        assertEquals("888°", main.channel2Temp.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ch5).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ch6).getVisibility());
        assertEquals("50%", main.batteryText.getText().toString());
        assertEquals(R.drawable.main_batery60, imageOf(main.batteryIcon));
        assertEquals(R.drawable.signal_strong1, backgroundOf(main.signalIcon));
        // channel 1 has a 120 °F target: 488 tenths of a °C, no low limit; the others have none
        assertArrayEquals(new byte[]{0x01, 0, 0, 0, (byte) 0xE8, 0x01}, firstTarget(host, 0));
        // Probe 2's frame holds 0x0BC2 = 3010 in bytes 4 and 5 with a zero low, the same 3010
        // TargetsTest expects after a preset is removed.
        assertArrayEquals(new byte[]{0x01, 2, 0, 0, (byte) 0xC2, 0x0B}, firstTarget(host, 2));
    }

    /**
     * Scans requests oldest first, so it returns the earliest target frame for the probe. If none
     * exists it returns null, which makes assertArrayEquals fail.
     */
    private static byte[] firstTarget(AppHost host, int probe) {
        for (byte[] request : host.thermometer.requests) {
            if (request[0] == 0x01 && request[1] == probe) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void celsiusIsShownWhenTheUnitFlagIsOff() {
        AppHost host = new AppHost(2).paired();
        // UNIT_FLAG false selects °C. The reading 63.96 is rounded to "64°" rather than cut to 63,
        // and the 0x02 request carries 0.
        host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0).edit().putBoolean("UNIT_FLAG", false).commit();
        host.thermometer.probes[1] = 63.96;
        BbqMainActivity main = start(host);
        assertEquals("64°", main.channel2Temp.getText().toString());
        assertEquals(0, host.thermometer.lastRequest(0x02)[1]);
    }

    @Test
    public void outOfRangeShowsNoConnectionAfterTheDelayAndReconnectsWhenBack() {
        AppHost host = new AppHost(4).paired();
        host.thermometer.probes[0] = 40;
        BbqMainActivity main = start(host);
        // After 25 s out of range nothing has changed. By 31 s the warning screen is on top, the
        // status reads "No Connection" and channel 1 is covered, so the timeout lies between the
        // two.
        host.thermometer.setInRange(false);
        host.advance(25000);
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, main.flashDarkText.getVisibility());
        host.advance(6000);
        assertTrue(host.top() instanceof TimeWarnActivity);
        assertEquals("No Connection", main.batteryText.getText().toString());
        assertEquals(View.VISIBLE, main.channel1Cover.getVisibility());

        // Three seconds back in range are enough to reconnect, bring the main screen back on top
        // and uncover channel 1 with 40 °C shown as 104 °F.
        host.thermometer.setInRange(true);
        host.advance(3000);
        assertTrue(host.thermometer.isConnected());
        assertTrue(host.top() instanceof BbqMainActivity);
        assertEquals("104°", main.channel1Temp.getText().toString());
        assertEquals(View.GONE, main.channel1Cover.getVisibility());
    }

    @Test
    public void aWeakThermometerSeenOnlyAdvertisingIsShownOneWay() {
        AppHost host = new AppHost(4).paired();
        // At an RSSI of -90 no connection is made, yet channel 2 still gets its 50 °C (122 °F).
        // The status reads "One-way Connection" with the weak signal icon.
        host.thermometer.rssi = -90;
        host.thermometer.probes[1] = 50;
        BbqMainActivity main = start(host);
        assertFalse(host.thermometer.isConnected());
        assertEquals("One-way Connection", main.batteryText.getText().toString());
        assertEquals("122°", main.channel2Temp.getText().toString());
        assertEquals(R.drawable.signal_weak1, backgroundOf(main.signalIcon));
    }
}
