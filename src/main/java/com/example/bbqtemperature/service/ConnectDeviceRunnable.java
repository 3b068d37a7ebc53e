/*
 * Runnable posted by BleScanCallback.connectDevice; when run, it calls connect on the scan
 * callback's service with the device seen in the scan.
 */
package com.example.bbqtemperature.service;

import android.bluetooth.BluetoothDevice;

class ConnectDeviceRunnable implements Runnable {
    final BleScanCallback owner;
    final BluetoothDevice device;

    ConnectDeviceRunnable(BleScanCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.bleService.connect(this.device);
    }
}
