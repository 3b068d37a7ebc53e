/*
 * Feeds hand-built notification bytes, RSSI readings, write results and scan records straight into
 * the Bluetooth service's callbacks, then checks the broadcasts, preferences, repository trends
 * and connection state they leave. setUp builds the service, gives it three characteristics and
 * wraps it in a BleGattCallback; the helpers turn an int list into a characteristic value and
 * collect the broadcasts of one action. ProbeRepository is a process-wide instance, so it is
 * cleared before each test to keep earlier trend points out.
 */
package com.example.bbqtemperature.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;

import com.example.bbqtemperature.util.Constants;

import data.ProbeRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleFrameTest {
    private MyBbqBleService service;
    private BleGattCallback callback;

    @Before
    public void setUp() {
        // Only onCreate runs; the characteristic fields are then filled directly with
        // notify-capable characteristics.
        service = Robolectric.buildService(MyBbqBleService.class).create().get();
        service.notifyCharacteristic = characteristic(Constants.readCharUuid);
        service.spareCharacteristic = characteristic(Constants.notifyCharUuid);
        service.controlCharacteristic = characteristic(Constants.indicateCharUuid);
        callback = new BleGattCallback(service);
        ProbeRepository.getInstance().clear();
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    }

    /**
     * Ints are narrowed to bytes, so values from 128 to 255 such as 0xFE become negative Java
     * bytes; the callback is handed a null gatt.
     */
    private void receive(BluetoothGattCharacteristic characteristic, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        characteristic.setValue(value);
        callback.onCharacteristicChanged(null, characteristic);
    }

    /**
     * Robolectric keeps every broadcast the service sent, in order, so index 0 is the first report
     * of that action.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(service.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void temperaturesAreTenthsRoundedHalfUpAndZeroMeansNoData() {
        // 25.7, 25.4, 0, 0.4 and -12.3 °C, little-endian
        receive(service.spareCharacteristic, 0x01, 0x01, 0xFE, 0x00, 0x00, 0x00, 0x04, 0x00, 0x85, 0xFF);
        // Five two-byte values give a probe count of 5; 25.7 reports 26, 25.4 reports 25 and -12.3
        // reports -11, while the zero readings send a NODATA broadcast instead of a value.
        assertEquals(5, service.prefs.getInt("PROBE_COUNT", -1));
        assertEquals(26, broadcasts("com.example.bbqtemperature.SERVICE_CH0").get(0).getShortExtra("INTENT_DIANYA", (short) 0));
        assertEquals(25, broadcasts("com.example.bbqtemperature.SERVICE_CH1").get(0).getShortExtra("INTENT_DIANYA", (short) 0));
        assertEquals(1, broadcasts("com.example.bbqtemperature.CH2_NODATA").size());
        assertEquals(1, broadcasts("com.example.bbqtemperature.CH3_NODATA").size());
        assertEquals(-11, broadcasts("com.example.bbqtemperature.SERVICE_CH4").get(0).getShortExtra("INTENT_DIANYA", (short) 0));
        // A zero reading adds no trend point, so channel 2 stays empty while channel 0 gets its
        // rounded 26.
        assertEquals(26, ProbeRepository.getInstance().getTrendData().get(0).get(0).getValue());
        assertTrue(ProbeRepository.getInstance().getTrendData().get(2).isEmpty());

        // the probe count is taken from the first frame only
        receive(service.spareCharacteristic, 0x10, 0x01, 0x00, 0x00);
        // The second, two-value frame leaves the count at 5 but still adds a second point to
        // channel 0.
        assertEquals(5, service.prefs.getInt("PROBE_COUNT", -1));
        assertEquals(2, ProbeRepository.getInstance().getTrendData().get(0).size());
    }

    @Test
    public void theVoltageReplyIsALittleEndianShort() {
        // After the leading byte, 0x70 then 0x17 read as a little-endian short give 0x1770, which
        // is 6000; a reply with only one byte after the leading one sends no broadcast.
        receive(service.notifyCharacteristic, 0x24, 0x70, 0x17);
        assertEquals(6000, broadcasts("com.example.bbqtemperature.SERVICE_DIANYA").get(0).getShortExtra("INTENT_DIANYA", (short) 0));
        receive(service.notifyCharacteristic, 0x24, 0x70);
        assertEquals(1, broadcasts("com.example.bbqtemperature.SERVICE_DIANYA").size());
    }

    @Test
    public void theSignalIsTheAverageOfTheLastFiveReadings() {
        // Each report averages the last five readings: -50 to -90 average -70, and after -100 the
        // window holds -60 to -100, averaging -80 in the sixth report at index 5.
        for (int rssi : new int[]{-50, -60, -70, -80, -90}) {
            callback.onReadRemoteRssi(null, rssi, 0);
        }
        callback.onReadRemoteRssi(null, -100, 0);
        List<Intent> reports = broadcasts("com.example.bbqtemperature.SERVICE_RSSI");
        assertEquals(-70, reports.get(4).getIntExtra("INTENT_RSSI", 0));
        assertEquals(-80, reports.get(5).getIntExtra("INTENT_RSSI", 0));
    }

    @Test
    public void aPairingWriteThatWentThroughStartsTheNextQueuedJob() throws Exception {
        service.pairCharacteristic = characteristic(Constants.writeCharUuid);
        CountDownLatch next = new CountDownLatch(1);
        // The latch job sits behind the pairing job; the await waits up to two seconds for it to
        // run after the successful write, and fails if it never does.
        service.taskQueue.add(new AutoPairRunnable(service));
        service.taskQueue.add(next::countDown);
        callback.onCharacteristicWrite(null, service.pairCharacteristic, BluetoothGatt.GATT_SUCCESS);
        assertTrue(next.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void anExactMatchNeedsTheAdvertisedIdAndProbeCount() {
        // The stored name is the decimal string of the expected advertised id, and the stored
        // probe count matches the two readings carried in the record.
        service.isExactMatch = true;
        service.prefsEditor.putString("bbq_name", String.valueOf(0x01020304)).putInt("PROBE_COUNT", 2).commit();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:6A:10:02");
        shadowOf(device).setName("iBBQ");
        // manufacturer data: length, FF, id 01 02 03 04, 6 spare bytes, two probes (25.0, off)
        byte[] record = {2, 1, 6, 15, (byte) 0xFF, 1, 2, 3, 4, 0, 0, 0, 0, 0, 0, (byte) 0xFA, 0, 0, 0, 0};
        // An id that differs only in its last byte leaves the service without a device address.
        service.scanCallback.onLeScan(device, -60, withId(record, 0x01020305));
        assertNull(service.deviceAddress);
        service.scanCallback.onLeScan(device, -60, withId(record, 0x01020304));
        // Idling the main looper runs anything the match queued there before the address, the scan
        // flag and the GATT connection are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C4:7C:8D:6A:10:02", service.deviceAddress);
        assertTrue(service.prefs.getBoolean("scan_have_data", false));
        assertFalse(service.gatt == null);
    }

    /**
     * Writes the 32-bit id big-endian into bytes 5 to 8, just after the 0xFF marker, on a copy so
     * the shared record stays unchanged.
     */
    private static byte[] withId(byte[] record, int id) {
        byte[] copy = record.clone();
        copy[5] = (byte) (id >> 24);
        copy[6] = (byte) (id >> 16);
        copy[7] = (byte) (id >> 8);
        copy[8] = (byte) id;
        return copy;
    }
}
