/*
 * Decides for each BLE scan result whether to connect. With a thermometer address saved, only that
 * device counts. If scan_have_data is set, its advertisement alone supplies the connect state,
 * RSSI and probe temperatures as broadcasts, and a connect follows only above -85 dBm RSSI;
 * otherwise it connects at once. With no address saved, iBBQ-named devices are matched, and
 * scan_have_data records whether they advertise data. Each connect goes through connectDevice.
 */
package com.example.bbqtemperature.service;

import data.ProbeRepository;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final MyBbqBleService bleService;

    BleScanCallback(MyBbqBleService service) {
        this.bleService = service;
    }

    @Override // android.bluetooth.BluetoothAdapter.LeScanCallback
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Unnamed advertisements are skipped, since the matching below depends on the name.
        if (device.getName() == null) {
            return;
        }
        String deviceName = device.getName();
        Log.i(this.bleService.logTag, "onLeScan: " + deviceName + ", addr: " + device.getAddress());
        // With a saved address, results from any other device are dropped without effect.
        if (!this.bleService.thermometer.isAddressEmpty()) {
            Log.e("tag", "has address");
            if (device.getAddress().equals(this.bleService.thermometer.getAddress())) {
                if (this.bleService.prefs.getBoolean("scan_have_data", false)) {
                    this.bleService.stopDisconnectTimer();
                    this.bleService.settingsStore.setState(0);
                    this.bleService.sendBroadcast(new Intent("com.example.bbqtemperature.SERVICE_CONNECT_BROADCAST"));
                    Intent rssiIntent = new Intent("com.example.bbqtemperature.SERVICE_RSSI");
                    rssiIntent.putExtra("INTENT_RSSI", rssi);
                    this.bleService.sendBroadcast(rssiIntent);
                    Log.i(this.bleService.logTag, "onLeScan: isdisconnect: " + this.bleService.thermometer.isDisconnected());
                    if (!this.bleService.thermometer.isDisconnected()) {
                        this.bleService.startDisconnectTimer();
                    }
                    this.bleService.thermometer.setConnecting();
                    int recordOffset = findRecordOffset(scanRecord);
                    if (recordOffset >= 0) {
                        // Probe bytes are the length byte minus 11, capped by what remains after
                        // the 13-byte lead. Example: a length byte of 19 gives 8 bytes, so four
                        // probes.
                        int recordLength = Math.min(scanRecord[recordOffset] - 11, scanRecord.length - recordOffset - 13);
                        Log.i(this.bleService.logTag, "handleMessage: scanrecord: " + ((int) scanRecord[recordOffset]) + ", length: " + recordLength);
                        // Each probe takes two bytes; j / 2 is the zero-based probe index, kept
                        // within both action arrays.
                        for (int j = 0; j < recordLength && j / 2 < this.bleService.serviceActions.length && j / 2 < this.bleService.noDataActions.length; j += 2) {
                            // Raw value is in tenths of a degree; round to whole degrees
                            short temperature = (short) (MyBbqBleService.readShort(scanRecord, recordOffset + 11 + 1 + j) / 10.0d + 0.5d);
                            Log.i(this.bleService.logTag, "handleMessage: t: " + ((int) temperature));
                            // Example: a raw 2346 gives 234.6 + 0.5 = 235.1, cast to 235. Zero
                            // means no reading and sends that probe's no-data action;
                            // ProbeRepository numbers probes from 1.
                            if (temperature != 0) {
                                this.bleService.sendActionWithVoltage(this.bleService.serviceActions[j / 2], temperature);
                                ProbeRepository.getInstance().saveTemperature(this.bleService, (j / 2) + 1, temperature);
                            } else {
                                this.bleService.sendAction(this.bleService.noDataActions[j / 2]);
                            }
                        }
                    }
                    // A weaker signal skips the connect, but the broadcasts above were already
                    // sent from the advertisement alone.
                    if (rssi > -85) {
                        Log.i(this.bleService.logTag, "handleMessage: rssi > CONNECT_RSSI?: " + (rssi > -85));
                        connectDevice(device);
                        return;
                    }
                    return;
                }
                // Without advertised data, the saved device is connected as soon as it is seen.
                Log.e("connect", "fanfu 连接");
                connectDevice(device);
                return;
            }
            return;
        }
        Log.i(this.bleService.logTag, "handleMessage: noaddress");
        // isExactMatch requires a match with the saved bbq_name; without it, any name starting
        // with iBBQ is taken.
        if (this.bleService.isExactMatch) {
            String bbqName = this.bleService.prefs.getString("bbq_name", "");
            int savedDeviceId = 0;
            try {
                // A bbq_name that is not a number leaves the saved id at 0.
                savedDeviceId = Integer.parseInt(bbqName);
            } catch (NumberFormatException e) {
            }
            if (deviceName.startsWith("iBBQ")) {
                if (deviceName.equals("iBBQ")) {
                    int dataOffset = findRecordOffset(scanRecord);
                    // The length byte and the four id bytes at dataOffset + 2 to + 5 must lie
                    // inside the record.
                    if (dataOffset < 0 || dataOffset + 5 >= scanRecord.length) {
                        return;
                    }
                    int deviceId = 0;
                    int k = 1;
                    // Example: id bytes 00 01 02 03 give 0x00010203 = 66051.
                    while (k <= 4) {
                        // The four id bytes are read big-endian, as AppUtils2.bytesToInt reads them.
                        deviceId += (scanRecord[dataOffset + k + 1] & 255) << ((4 - k) * 8);
                        k++;
                    }
                    Log.i(this.bleService.logTag, "onLeScan: deviceID: " + deviceId);
                    // Each probe takes two bytes after an 11-byte lead, so a length byte of 19
                    // gives 4 probes.
                    int probeCount = (scanRecord[dataOffset] - 11) / 2;
                    if (savedDeviceId == deviceId && probeCount == this.bleService.prefs.getInt("PROBE_COUNT", -1)) {
                        Log.i(this.bleService.logTag, "onLeScan:have data 准备执行这个方法connect(device)");
                        this.bleService.prefsEditor.putBoolean("scan_have_data", true).apply();
                        connectDevice(device);
                    }
                } else if (deviceName.equals("iBBQ" + bbqName)) {
                    Log.i(this.bleService.logTag, "onLeScan:not have data 准备执行这个方法connect(device)");
                    this.bleService.prefsEditor.putBoolean("scan_have_data", false).apply();
                    connectDevice(device);
                }
            }
        } else if (deviceName.startsWith("iBBQ")) {
            Log.i(this.bleService.logTag, "onLeScan: found bbq not exactmatch 准备执行这个方法connect(device)");
            // A bare iBBQ name with manufacturer data sets scan_have_data and a longer name clears
            // it. A bare name without data leaves it unchanged.
            if (deviceName.equals("iBBQ")) {
                if (findRecordOffset(scanRecord) >= 0) {
                    this.bleService.prefsEditor.putBoolean("scan_have_data", true).apply();
                }
            } else {
                this.bleService.prefsEditor.putBoolean("scan_have_data", false).apply();
            }
            connectDevice(device);
        }
    }

    // Returns the offset of the manufacturer-specific data structure (type 0xFF), or -1
    private int findRecordOffset(byte[] scanRecord) {
        int offset = 0;
        // Walks the advertising structures: each length byte counts the type byte and the data, so
        // the next structure starts length + 1 bytes on. Example: 02 01 06 05 FF checks offset 0,
        // then 3, whose type FF (-1 signed) returns 3.
        while (offset < scanRecord.length - 1) {
            if (scanRecord[offset + 1] == -1) {
                return offset;
            }
            offset += (scanRecord[offset] & 0xFF) + 1;
        }
        return -1;
    }

    /**
     * Scanning stops before the connect is posted to the service handler; deviceAddress keeps the
     * chosen device's address.
     */
    private void connectDevice(BluetoothDevice device) {
        this.bleService.stopScan();
        this.bleService.handler.post(new ConnectDeviceRunnable(this, device));
        this.bleService.deviceAddress = device.getAddress();
    }
}
