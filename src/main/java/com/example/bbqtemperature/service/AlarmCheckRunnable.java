/*
 * Runnable that, when run, calls pauseAlarm on the receiver owner's service with the alarm type
 * given at construction.
 */
package com.example.bbqtemperature.service;

class AlarmCheckRunnable implements Runnable {
    final Byte alarmType;
    final MyBbqBleService.BleStateReceiver owner;

    AlarmCheckRunnable(MyBbqBleService.BleStateReceiver owner, Byte alarmType) {
        this.owner = owner;
        this.alarmType = alarmType;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.pauseAlarm(this.alarmType);
    }
}
