/*
 * Reads the remote RSSI every two seconds by reposting itself. The loop stops on the first run
 * that finds no GATT, no control characteristic, Bluetooth off or the thermometer not connected.
 */
package com.example.bbqtemperature.service;

class RssiPollRunnable implements Runnable {
    final MyBbqBleService service;

    RssiPollRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.service.gatt != null && this.service.controlCharacteristic != null && this.service.bluetoothOn && this.service.thermometer.isConnected()) {
            this.service.gatt.readRemoteRssi();
            this.service.handler.postDelayed(this, 2000L);
        }
    }
}
