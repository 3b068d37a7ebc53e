/*
 * Follows several start-up paths: first launch through the splash and pairing to the main screen,
 * a later launch that skips pairing, pressing Done before the first reading, cancelling or timing
 * out, and a French splash. The pairing button's label tracks the step: "Activate" before
 * starting, "Cancel" while waiting for the thermometer's button, and "Done" once paired. Pairing
 * writes MIYAO and MOREN_STR; a test can instead start from AppHost.paired().
 */
package com.example.bbqtemperature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.example.bbqtemperature.service.MyBbqBleService;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndPairingTest {

    private static SharedPreferences prefs(AppHost host) {
        return host.app.getSharedPreferences("SHAR_DATA_BBQ_120", 0);
    }

    @Test
    public void theSplashLeadsToPairingAndThePairedThermometerShowsOnTheMainScreen() {
        AppHost host = new AppHost(4);
        host.thermometer.probes[0] = 25;
        host.thermometer.probes[1] = 60.5;
        host.launch();
        assertTrue(host.top() instanceof WelcomeActivity);
        // 2100 ms of virtual time is enough for the splash to hand over to pairing.
        host.advance(2100);
        assertTrue(host.top() instanceof BarcodeActivity);
        assertEquals("Activate", host.text("butoom_cancel"));

        host.tap("pair_buttom");
        // After 3 s of waiting the counter reads "(3/20)", and the first request sent is 0x20.
        host.advance(3000);
        assertEquals("Cancel", host.text("butoom_cancel"));
        assertEquals("(3/20)", host.text("pair_bcount"));
        assertEquals(0x20, host.thermometer.requests.get(0)[0]);

        // Pressing the thermometer's button completes pairing: MIYAO becomes 0 and the
        // thermometer's address is stored as MOREN_STR.
        host.thermometer.pressButton();
        host.settle();
        assertEquals("Done", host.text("butoom_cancel"));
        assertTrue(host.thermometer.isPaired());
        assertEquals(0, prefs(host).getInt("MIYAO", -1));
        assertEquals(host.thermometer.address, prefs(host).getString("MOREN_STR", ""));

        host.advance(1000);
        // Tapping Done opens the main screen, stores a probe count of 4 and starts
        // MyBbqBleService; 25 °C shows as 77 °F.
        host.tap("pair_buttom");
        host.advance(1000);
        BbqMainActivity main = (BbqMainActivity) host.top();
        assertEquals(4, prefs(host).getInt("PROBE_COUNT", -1));
        assertEquals("77°", main.channel1Temp.getText().toString());
        assertEquals("142°", main.channel2Temp.getText().toString());
        assertNotNull(host.service(MyBbqBleService.class));
    }

    @Test
    public void aSecondLaunchGoesStraightToTheMainScreenAndReconnects() {
        AppHost host = new AppHost(4).paired();
        host.thermometer.probes[0] = 30;
        // With a stored pairing the splash leads straight to the main screen, and 2 s later the
        // thermometer is connected.
        host.launch();
        host.advance(2100);
        BbqMainActivity main = (BbqMainActivity) host.top();
        host.advance(2000);
        assertTrue(host.thermometer.isConnected());
        assertEquals("86°", main.channel1Temp.getText().toString());
        // Bytes 1 to 4 of the latest 0x21 request must all be zero; OR-ing them gives 0 only when
        // each byte is 0.
        byte[] auth = host.thermometer.lastRequest(0x21);
        assertEquals(0, auth[1] | auth[2] | auth[3] | auth[4]);
    }

    @Test
    public void doneBeforeTheFirstTemperatureWaitsForIt() {
        AppHost host = new AppHost(2);
        host.thermometer.probes[0] = 20;
        host.launch();
        host.advance(2100);
        host.tap("pair_buttom");
        host.advance(2000);
        host.thermometer.pressButton();
        host.settle();
        // Done is tapped with only settle() run since pairing, so WaitTempActivity appears first.
        // host.shown records activities in order, which puts it just before the main screen.
        host.tap("pair_buttom");
        host.advance(1000);
        assertEquals(WaitTempActivity.class, host.shown.get(host.shown.size() - 2));
        BbqMainActivity main = (BbqMainActivity) host.top();
        assertEquals("68°", main.channel1Temp.getText().toString());
        assertEquals("50%", main.batteryText.getText().toString());
    }

    @Test
    public void pairingGoesBackToTheFirstStepOnCancelOrWithoutTheButton() {
        AppHost host = new AppHost(4);
        host.launch();
        host.advance(2100);
        BarcodeActivity pairing = (BarcodeActivity) host.top();
        host.tap("pair_buttom");
        host.advance(2000);
        // The second tap, now "Cancel", returns to step 0, writes -1 for MIYAO and leaves no
        // service running.
        host.tap("pair_buttom");
        assertEquals(0, pairing.currentStep);
        assertEquals("Activate", host.text("butoom_cancel"));
        assertEquals(-1, prefs(host).getInt("MIYAO", 0));
        assertNull(host.service(MyBbqBleService.class));

        host.tap("pair_buttom");
        host.advance(2000);
        assertEquals("Cancel", host.text("butoom_cancel"));
        // Another 21 s, 23 s in all since starting, passes the "/20" limit and drops back to step
        // 0 unpaired.
        host.advance(21000);
        assertEquals(0, pairing.currentStep);
        assertEquals("Activate", host.text("butoom_cancel"));
        assertNull(host.service(MyBbqBleService.class));
        assertFalse(host.thermometer.isPaired());

        // With Bluetooth off the pairing screen shows ble_open_pair, and turning it back on hides
        // it.
        host.setBluetooth(false);
        assertEquals(View.VISIBLE, host.view("ble_open_pair").getVisibility());
        host.setBluetooth(true);
        assertEquals(View.GONE, pairing.findViewById(qlnet.com.easybbq.R.id.ble_open_pair).getVisibility());
    }

    @Test
    public void aPinFrom001ShowsTheFrenchSplash() {
        AppHost host = new AppHost(4);
        // A pin_code of "0012345" stored before launch makes the splash text include the French
        // word checked below.
        prefs(host).edit().putString("pin_code", "0012345").commit();
        host.launch();
        assertTrue(host.describe().contains("Thermomètre"));
    }
}
