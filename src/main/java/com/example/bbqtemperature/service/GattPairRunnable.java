/*
 * Queue job that calls autoPair on the callback's service once the write queue submits it.
 */
package com.example.bbqtemperature.service;

class GattPairRunnable implements Runnable {
    final BleGattCallback callback;

    GattPairRunnable(BleGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.autoPair();
    }
}
