/*
 * Handler that maps message code 22 to starting a BLE scan with the service's scan callback and
 * code 24 to reconnecting the saved device; other codes are ignored.
 */
package com.example.bbqtemperature.service;

import android.os.Handler;
import android.os.Message;

class BleMessageHandler extends Handler {
    final MyBbqBleService service;

    BleMessageHandler(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 22:
                service.bluetoothAdapter.startLeScan(service.scanCallback);
                break;
            case 24:
                service.connectSavedDevice();
                break;
            default:
                break;
        }
    }
}
