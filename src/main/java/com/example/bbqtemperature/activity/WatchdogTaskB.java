/*
 * Timer task that cancels itself the first time it sees channel3State at -1; every run before that
 * does nothing.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class WatchdogTaskB extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    WatchdogTaskB(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.channel3State == -1) {
            cancel();
        }
    }
}
