package com.example.bbqtemperature.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the thermometer, connects, pairs and keeps the link; reports what it reads as broadcasts.
 *
 * Requests (replies come on fff1, temperatures on fff4):
 * fff2: 20 = ask for the pairing key (the thermometer waits for its button, then answers 20 + key);
 * 21 k k k k = authenticate with the key, big-endian (answer 21 00 ok, 21 01 refused).
 * fff5: 23 = version (answer 23 major minor); 24 = voltage (answer 24 + short);
 * 01 p low high = target of probe p (0-based), tenths of a °C, 3010 = none; 02 u = display unit
 * (1 °F, 0 °C); 03 m = alarm snooze in minutes; 05 01 = start sending temperatures;
 * 06 p = silence the thermometer's alarm (FF = every probe).
 * Shorts are little-endian. Writes go out one at a time: the job in flight heads taskQueue.
 */
public class MyBbqBleService extends Service {
    /**
     * The standard Client Characteristic Configuration descriptor, which switches notifications on
     * and off.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final long SCAN_PERIOD = 10000;
    /**
     * 30 s out of reach before the link counts as failed.
     */
    static final long DISCONNECT_DELAY = 30000;

    String logTag = getClass().getSimpleName();
    BbqThermometer thermometer;
    /**
     * The same object as thermometer.
     */
    BbqThermometer settingsStore;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    BluetoothAdapter bluetoothAdapter;
    BleScanCallback scanCallback = new BleScanCallback(this);
    Handler handler = new BleMessageHandler(this);
    Runnable scanTimeoutTask = new ScanTimeoutRunnable(this);
    Runnable disconnectTask = new DisconnectTimeoutRunnable(this);

    BluetoothGatt gatt;
    BluetoothGattService bleService;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic pairCharacteristic;
    BluetoothGattCharacteristic spareCharacteristic;
    BluetoothGattCharacteristic controlCharacteristic;

    /**
     * The job in flight heads the queue, and addTask never starts a job that has another ahead of
     * it. The head must therefore be removed and the next job started when the current one
     * completes.
     */
    Queue<Runnable> taskQueue = new ConcurrentLinkedQueue<Runnable>();
    /**
     * A single thread, so queue additions and the size check never interleave.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    int pendingState;
    int pendingCount;
    String deviceAddress;
    boolean isExactMatch = true;
    int pairCode;
    boolean needsPairing = true;
    boolean firstRun = true;
    List<Integer> probeList = new ArrayList<Integer>();
    boolean bluetoothOn;

    String[] serviceActions = {"com.example.bbqtemperature.SERVICE_CH0", "com.example.bbqtemperature.SERVICE_CH1",
            "com.example.bbqtemperature.SERVICE_CH2", "com.example.bbqtemperature.SERVICE_CH3",
            "com.example.bbqtemperature.SERVICE_CH4", "com.example.bbqtemperature.SERVICE_CH5"};
    String[] noDataActions = {"com.example.bbqtemperature.CH0_NODATA", "com.example.bbqtemperature.CH1_NODATA",
            "com.example.bbqtemperature.CH2_NODATA", "com.example.bbqtemperature.CH3_NODATA",
            "com.example.bbqtemperature.CH4_NODATA", "com.example.bbqtemperature.CH5_NODATA"};

    private BleStateReceiver stateReceiver;

    /**
     * Bluetooth state and the screens' requests for the thermometer.
     */
    class BleStateReceiver extends BroadcastReceiver {
        final MyBbqBleService service = MyBbqBleService.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Any state other than STATE_ON counts as off, including the turning-on and
                // turning-off states.
                bluetoothOn = state == BluetoothAdapter.STATE_ON;
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Cleanup runs on the handler's thread, not in the receiver.
                    handler.post(new CleanupRunnable(this));
                }
                return;
            }
            // Requests are only sent over an authenticated link.
            if (gatt == null || controlCharacteristic == null || !thermometer.isConnected()) {
                return;
            }
            if ("com.example.bbqtemperature.SERVICE_TARGETTEMP".equals(action)) {
                byte probe = intent.getByteExtra("INTENT_DATA_ID", (byte) 0);
                if (intent.hasExtra("INTENT_DATA_COUNT")) {
                    // When INTENT_DATA_HINT is missing it defaults to 3010, the protocol's value
                    // for no target.
                    addTask(new SendStatusRunnable(this, probe, intent.getShortExtra("INTENT_DATA_COUNT", (short) 0),
                            intent.getShortExtra("INTENT_DATA_HINT", (short) 3010)));
                } else {
                    addTask(new AlarmTypeRunnable(this, probe));
                }
            } else if ("com.example.bbqtemperature.SERVICE_SETUNIT".equals(action)) {
                addTask(new SyncRunnable(this));
            } else if ("com.example.bbqtemperature.LENG_QUE".equals(action)) {
                addTask(new DisplayRunnable(this));
            } else if ("com.example.bbqtemperature.REFRESH_SER".equals(action)) {
                // 0xFF addresses every probe, as in the silence request.
                addTask(new AlarmCheckRunnable(this, (byte) 0xFF));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thermometer = BbqThermometer.getInstance();
        settingsStore = thermometer;
        prefs = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // getAdapter() can return null on a device without Bluetooth; onStartCommand and stopScan
        // check for this.
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        stateReceiver = new BleStateReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.example.bbqtemperature.SERVICE_TARGETTEMP");
        filter.addAction("com.example.bbqtemperature.SERVICE_SETUNIT");
        filter.addAction("com.example.bbqtemperature.LENG_QUE");
        filter.addAction("com.example.bbqtemperature.REFRESH_SER");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(stateReceiver, filter);
    }

    /**
     * Started again after Bluetooth comes back; scans unless a link is already up or pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The value from the last start intent is kept. A sticky restart passes a null intent
            // and leaves the previous value.
            isExactMatch = intent.getBooleanExtra("isExactMatch", true);
        }
        bluetoothOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        // A non-null gatt means a link is up or pending, so no scan is started.
        if (bluetoothOn && gatt == null) {
            startScanTimer();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no request arrives while the link is torn down.
        unregisterReceiver(stateReceiver);
        reset();
        // shutdownNow() interrupts a running job and drops the queued ones.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Little-endian. The low byte is masked so its sign bit does not spread, and the high byte
     * carries the sign: 2C 01 gives 300, F6 FF gives -10.
     */
    static short readShort(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] << 8));
    }

    void sendAction(String action) {
        sendBroadcast(new Intent(action));
    }

    void sendActionWithVoltage(String action, short value) {
        Intent intent = new Intent(action);
        intent.putExtra("INTENT_DIANYA", value);
        sendBroadcast(intent);
    }

    /**
     * Queues a job on the executor's thread; it runs at once when nothing else is in flight.
     */
    void addTask(final Runnable task) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                taskQueue.add(task);
                // A size of 1 means nothing else was in flight.
                if (taskQueue.size() == 1) {
                    task.run();
                }
            }
        });
    }

    void connect(BluetoothDevice device) {
        // Scanning and its timer stop first, so a late scan result cannot start a second
        // connection. Any old gatt is closed before the new one opens.
        stopScan();
        handler.removeCallbacks(scanTimeoutTask);
        closeGatt();
        gatt = device.connectGatt(this, false, new BleGattCallback(this));
    }

    /**
     * Connects straight to the stored thermometer; without one, it is looked for by scanning.
     */
    void connectSavedDevice() {
        if (thermometer.isAddressEmpty()) {
            startScanTimer();
            return;
        }
        deviceAddress = thermometer.getAddress();
        // getRemoteDevice() throws IllegalArgumentException for a malformed address.
        connect(bluetoothAdapter.getRemoteDevice(deviceAddress));
    }

    void stopScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Scans in periods of SCAN_PERIOD, restarting the scan at the end of each.
     */
    void startScanTimer() {
        // Removing the old timeout first keeps only one pending.
        handler.removeCallbacks(scanTimeoutTask);
        // The scan itself starts on the handler's thread.
        handler.sendEmptyMessage(22);
        handler.postDelayed(scanTimeoutTask, SCAN_PERIOD);
    }

    void startDisconnectTimer() {
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, DISCONNECT_DELAY);
    }

    void stopDisconnectTimer() {
        handler.removeCallbacks(disconnectTask);
    }

    void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    void setNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (gatt == null || characteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // setCharacteristicNotification() only acts locally; the descriptor write is what tells
        // the thermometer to send.
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    private void write(BluetoothGattCharacteristic characteristic, byte[] frame) {
        // A local copy, so a concurrent closeGatt() cannot null gatt between the check and the
        // write.
        BluetoothGatt link = gatt;
        if (link == null || characteristic == null) {
            return;
        }
        characteristic.setValue(frame);
        // A refused write is only logged, and no write callback follows for it.
        if (!link.writeCharacteristic(characteristic)) {
            Log.e(logTag, "write refused: " + characteristic.getUuid());
        }
    }

    /**
     * A stored key authenticates at once; without one the thermometer is asked for a key.
     */
    void verifyPair() {
        pairCode = prefs.getInt("MIYAO", -1);
        // -1 means no stored key.
        needsPairing = pairCode == -1;
        if (needsPairing) {
            addTask(new HandPairRunnable(this));
        } else {
            addTask(new AutoPairRunnable(this));
        }
    }

    void autoPair() {
        // Big-endian: key 0x12345678 is sent as 21 12 34 56 78.
        write(pairCharacteristic, new byte[]{0x21, (byte) (pairCode >> 24), (byte) (pairCode >> 16),
                (byte) (pairCode >> 8), (byte) pairCode});
    }

    /**
     * The thermometer waits for its button before it answers with a key.
     */
    void handPair() {
        sendAction("com.example.bbqtemperature.PAIR_WAIT");
        write(pairCharacteristic, new byte[]{0x20});
    }

    void readVersions() {
        write(controlCharacteristic, new byte[]{0x23});
    }

    void readDianya() {
        write(controlCharacteristic, new byte[]{0x24});
    }

    void openTemp() {
        write(controlCharacteristic, new byte[]{0x05, 0x01});
    }

    void setUnit() {
        // UNIT_FLAG defaults to true, so °F (1) is sent unless it was set otherwise.
        write(controlCharacteristic, new byte[]{0x02, (byte) (prefs.getBoolean("UNIT_FLAG", true) ? 1 : 0)});
    }

    void setCoolingTime() {
        // Defaults to 10 minutes. The byte cast keeps only the low 8 bits, so 300 is sent as 44.
        write(controlCharacteristic, new byte[]{0x03, (byte) prefs.getInt("AUTO_MINUTE", 10)});
    }

    void setTargetTemp(byte probe, short low, short high) {
        // Low, then high, each little-endian: 3010 (0x0BC2) is sent as C2 0B.
        write(controlCharacteristic, new byte[]{0x01, probe, (byte) low, (byte) (low >> 8), (byte) high, (byte) (high >> 8)});
    }

    void pauseAlarm(Byte probe) {
        // The Byte is unboxed here, so a null probe throws.
        write(controlCharacteristic, new byte[]{0x06, probe});
    }

    /**
     * After authentication: temperature notifications (then the version), unit, snooze, voltage,
     * then the temperature stream; RSSI every 2 s and the voltage every 5 minutes.
     */
    void startInit() {
        // Queued jobs run one at a time, so this order is the order of the requests on the link.
        addTask(new EnableNotifyRunnable(this));
        addTask(new StartScanRunnable(this));
        addTask(new CoolingTimeRunnable(this));
        addTask(new PollRunnable(this));
        addTask(new RetryRunnable(this));
        handler.postDelayed(new RssiPollRunnable(this), 2000L);
        // 300000 ms is the 5-minute voltage poll; 2000 ms above is the RSSI poll.
        handler.postDelayed(new PeriodicQueueRunnable(this), 300000L);
    }

    /**
     * Drops the link and every pending step.
     */
    void reset() {
        // Pending scans, timers and polls are removed before the link closes, so none of them
        // fires on a closed link.
        handler.removeCallbacksAndMessages(null);
        stopScan();
        closeGatt();
        // With the queue empty, the next addTask runs its job at once.
        taskQueue.clear();
        thermometer.setConnected(false);
    }
}
