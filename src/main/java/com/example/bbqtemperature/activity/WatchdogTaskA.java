/*
 * Timer task that cancels itself the first time it sees channel2State at -1; every run before that
 * does nothing.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class WatchdogTaskA extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    WatchdogTaskA(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.channel2State == -1) {
            cancel();
        }
    }
}
