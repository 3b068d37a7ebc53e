/*
 * Runnable that carries a byte type and two short values and, when run, passes them in that order
 * to setTargetTemp on the BleStateReceiver owner's service.
 */
package com.example.bbqtemperature.service;

class SendStatusRunnable implements Runnable {
    final short firstValue;
    final byte type;
    final MyBbqBleService.BleStateReceiver owner;
    final short secondValue;

    SendStatusRunnable(MyBbqBleService.BleStateReceiver owner, byte type, short firstValue, short secondValue) {
        this.owner = owner;
        this.type = type;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.setTargetTemp(this.type, this.firstValue, this.secondValue);
    }
}
