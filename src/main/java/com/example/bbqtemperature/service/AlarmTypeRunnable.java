package com.example.bbqtemperature.service;

/**
 * Sends a target of 0 and 3010, which means no target, for the given alarm type. The Byte must
 * not be null.
 */
class AlarmTypeRunnable implements Runnable {
    final Byte alarmType;
    final MyBbqBleService.BleStateReceiver owner;

    AlarmTypeRunnable(MyBbqBleService.BleStateReceiver owner, Byte alarmType) {
        this.owner = owner;
        this.alarmType = alarmType;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.service.setTargetTemp(this.alarmType.byteValue(), (short) 0, (short) 3010);
    }
}
