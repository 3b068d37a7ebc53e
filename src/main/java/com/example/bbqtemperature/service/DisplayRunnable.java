/*
 * Runnable that calls setCoolingTime on the BleStateReceiver owner's service when a handler runs
 * it.
 */
package com.example.bbqtemperature.service;

class DisplayRunnable implements Runnable {
    final MyBbqBleService.BleStateReceiver owner;

    DisplayRunnable(MyBbqBleService.BleStateReceiver owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.setCoolingTime();
    }
}
