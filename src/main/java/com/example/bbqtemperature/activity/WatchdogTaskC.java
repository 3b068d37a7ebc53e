/*
 * Timer task that cancels itself the first time it sees channel4State at -1; every run before that
 * does nothing.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class WatchdogTaskC extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    WatchdogTaskC(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.channel4State == -1) {
            cancel();
        }
    }
}
