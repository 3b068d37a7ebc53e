/*
 * Starts MyBbqBleService only when isServiceRunning does not find it by its full class name, so
 * running this again while the service is up makes no new startService call.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;

import com.example.bbqtemperature.service.MyBbqBleService;

class ServiceStarter implements Runnable {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ServiceStarter(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (!receiver.activity.isServiceRunning(receiver.activity, "com.example.bbqtemperature.service.MyBbqBleService")) {
            Intent intent = new Intent(receiver.activity, MyBbqBleService.class);
            receiver.activity.startService(intent);
        }
    }
}
