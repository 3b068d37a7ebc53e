/*
 * Runnable that calls reset on the service of the BleStateReceiver passed in.
 */
package com.example.bbqtemperature.service;

class CleanupRunnable implements Runnable {
    final MyBbqBleService.BleStateReceiver owner;

    CleanupRunnable(MyBbqBleService.BleStateReceiver owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.reset();
    }
}
