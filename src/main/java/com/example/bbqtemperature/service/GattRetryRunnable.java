/*
 * Posted after a failed connection to call connectSavedDevice on the callback's service through
 * its handler.
 */
package com.example.bbqtemperature.service;

class GattRetryRunnable implements Runnable {
    final BleGattCallback callback;

    GattRetryRunnable(BleGattCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.service.connectSavedDevice();
    }
}
