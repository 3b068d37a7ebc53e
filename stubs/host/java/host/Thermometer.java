/*
 * Simulates the thermometer on the main looper. A one-second tick that posts itself again offers
 * an advertisement to every registered LE scan callback while no link is connected, and once the
 * app enables streaming it notifies fff4 with each probe as little-endian tenths. The GATT
 * connection interceptor builds the service for each new BluetoothGatt and wraps the app's
 * callback in Link, which records each written frame and hands it to onRequest; onRequest answers
 * through notify. Pairing needs a 0x20 request, then pressButton, then a 0x21 frame carrying the
 * key, or zero when the device is already paired. drop, and tick when it finds the link closed,
 * reset link, connected, streaming and waitingForButton together. When the device is out of range,
 * a new connection stays pending until setInRange(true) or CONNECT_TIMEOUT_MS.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the BLE thermometer, a device: it advertises through Robolectric's scan callbacks,
 * accepts GATT connections (service fff0: fff1 replies, fff2 pairing, fff4 temperatures, fff5
 * commands), answers the app's requests as MyBbqBleService defines them, waits for its button
 * while pairing and sends its probes (tenths of a °C, 0 = unplugged) every second.
 */
public final class Thermometer {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID REPLY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID PAIR = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID TEMPS = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final long CONNECT_TIMEOUT_MS = 30000;

    public final String address = "C4:7C:8D:6A:10:01";
    /** What it advertises: the name the app looks for, and its id. */
    public String name = "iBBQ";
    public int id = 0x00BC614E;
    public int rssi = -60;
    public short battery = 6000;
    public byte major = 1;
    public byte minor = 3;
    /** °C per probe; NaN = unplugged. */
    public final double[] probes;
    /** Every request frame written to fff2 or fff5, oldest first. */
    public final List<byte[]> requests = new ArrayList<byte[]>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private boolean inRange = true;
    private boolean waitingForButton;
    private boolean paired;
    private int key;
    private boolean streaming;
    private BluetoothGatt link;
    private boolean connected;
    private BluetoothGattCallback app;
    private BluetoothGattService gattService;

    public Thermometer(Context context, int probeCount) {
        probes = new double[probeCount];
        Arrays.fill(probes, Double.NaN);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
                main.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isPaired() {
        return paired;
    }

    /** Out of range drops the link; back in range answers a pending connection. */
    public void setInRange(boolean on) {
        inRange = on;
        if (!on && link != null) {
            drop(8);
        } else if (on && link != null && !connected) {
            connectPending();
        }
    }

    /** The phone's Bluetooth went off: the link is gone. */
    public void bluetoothOff() {
        if (link != null) {
            drop(8);
        }
    }

    /** Its pairing button: while waiting for it, the key is sent. */
    public void pressButton() {
        if (waitingForButton && connected) {
            waitingForButton = false;
            key = 0x5A3C0F17;
            notify(REPLY, new byte[]{0x20, (byte) (key >> 24), (byte) (key >> 16), (byte) (key >> 8), (byte) key});
        }
    }

    /** It was paired with this phone before (as a pairing through the app leaves it). */
    public void bond() {
        paired = true;
    }

    /** Its factory reset: the pairing is forgotten and the app is told. */
    public void factoryReset() {
        paired = false;
        key = 0;
        if (connected) {
            notify(REPLY, new byte[]{0x04, (byte) 0xFF});
        }
    }

    public byte[] lastRequest(int opcode) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0] == opcode) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void tick() {
        if (link != null && shadowOf(link).isClosed()) {
            link = null;
            connected = false;
            streaming = false;
            waitingForButton = false;
        }
        if (!inRange || !adapter.isEnabled()) {
            return;
        }
        if (connected && streaming) {
            notify(TEMPS, temperatureBytes());
        } else if (!connected) {
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
                    shadowOf(adapter).getLeScanCallbacks())) {
                callback.onLeScan(device, rssi, advertisement());
            }
        }
    }

    private byte[] temperatureBytes() {
        byte[] frame = new byte[probes.length * 2];
        for (int i = 0; i < probes.length; i++) {
            int tenths = Double.isNaN(probes[i]) ? 0 : (int) Math.round(probes[i] * 10);
            frame[2 * i] = (byte) tenths;
            frame[2 * i + 1] = (byte) (tenths >> 8);
        }
        return frame;
    }

    /** Flags, its name, then manufacturer data: id (4 bytes), 6 spare bytes, the probes. */
    byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] nameBytes = name.getBytes();
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        byte[] temps = temperatureBytes();
        out.write(11 + temps.length);
        out.write(0xFF);
        out.write(id >> 24);
        out.write(id >> 16);
        out.write(id >> 8);
        out.write(id);
        out.write(new byte[6], 0, 6);
        out.write(temps, 0, temps.length);
        out.write(0);
        return out.toByteArray();
    }

    private void onNewGatt(BluetoothGatt gatt) {
        link = gatt;
        connected = false;
        streaming = false;
        gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(characteristic(REPLY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true));
        gattService.addCharacteristic(characteristic(PAIR, BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        gattService.addCharacteristic(characteristic(TEMPS, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true));
        gattService.addCharacteristic(characteristic(CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE, false));
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).allowCharacteristicNotification(gattService.getCharacteristic(REPLY));
        shadowOf(gatt).allowCharacteristicNotification(gattService.getCharacteristic(TEMPS));
        shadowOf(gatt).setRssi(rssi);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link(app));
        if (inRange) {
            main.post(this::connectPending);
        } else {
            final BluetoothGatt pending = gatt;
            final BluetoothGattCallback callback = app;
            main.postDelayed(() -> {
                if (link == pending && !connected && !shadowOf(pending).isClosed()) {
                    link = null;
                    callback.onConnectionStateChange(pending, 133, BluetoothProfile.STATE_DISCONNECTED);
                }
            }, CONNECT_TIMEOUT_MS);
        }
    }

    private void connectPending() {
        if (link != null && !connected && inRange && !shadowOf(link).isClosed()) {
            connected = true;
            shadowOf(link).notifyConnection(address);
        }
    }

    private void drop(int status) {
        BluetoothGatt gone = link;
        boolean wasConnected = connected;
        link = null;
        connected = false;
        streaming = false;
        waitingForButton = false;
        if (wasConnected && !shadowOf(gone).isClosed()) {
            app.onConnectionStateChange(gone, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, boolean notifies) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notifies) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /** A notification from the thermometer reaches the app on the main thread. */
    private void notify(UUID uuid, byte[] value) {
        final BluetoothGatt gatt = link;
        if (gatt == null || !connected) {
            return;
        }
        final BluetoothGattCharacteristic c = gattService.getCharacteristic(uuid);
        main.post(() -> {
            if (gatt == link && connected) {
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c);
            }
        });
    }

    private synchronized void onRequest(UUID uuid, byte[] frame) {
        requests.add(frame);
        if (uuid.equals(PAIR)) {
            if (frame[0] == 0x20) {
                waitingForButton = true;
            } else if (frame[0] == 0x21 && frame.length >= 5) {
                int sent = ((frame[1] & 0xff) << 24) | ((frame[2] & 0xff) << 16) | ((frame[3] & 0xff) << 8) | (frame[4] & 0xff);
                boolean accepted = (key != 0 && sent == key) || (sent == 0 && paired);
                paired |= accepted;
                notify(REPLY, new byte[]{0x21, (byte) (accepted ? 0 : 1)});
            }
        } else if (frame[0] == 0x23) {
            notify(REPLY, new byte[]{0x23, major, minor});
        } else if (frame[0] == 0x24) {
            notify(REPLY, new byte[]{0x24, (byte) battery, (byte) (battery >> 8)});
        } else if (frame[0] == 0x05) {
            streaming = frame.length > 1 && frame[1] == 1;
        }
    }

    /** Sits between Robolectric's GATT and the app's callback to see each request. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback appCallback;

        Link(BluetoothGattCallback appCallback) {
            this.appCallback = appCallback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            appCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            appCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = shadowOf(gatt).getLatestWrittenBytes().clone();
            appCallback.onCharacteristicWrite(gatt, characteristic, status);
            onRequest(characteristic.getUuid(), frame);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int value, int status) {
            appCallback.onReadRemoteRssi(gatt, rssi, status);
        }
    }
}
