/*
 * Timer task that cancels itself the first time it sees channel6State at -1; every run before that
 * does nothing.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class WatchdogTaskE extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    WatchdogTaskE(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.channel6State == -1) {
            cancel();
        }
    }
}
