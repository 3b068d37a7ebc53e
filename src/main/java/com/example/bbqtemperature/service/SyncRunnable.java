/*
 * Runnable that calls setUnit on the BleStateReceiver owner's service when a handler runs it.
 */
package com.example.bbqtemperature.service;

class SyncRunnable implements Runnable {
    final MyBbqBleService.BleStateReceiver owner;

    SyncRunnable(MyBbqBleService.BleStateReceiver owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.setUnit();
    }
}
