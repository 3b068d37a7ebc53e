/*
 * Timer task that cancels itself the first time it sees channel5State at -1; every run before that
 * does nothing.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class WatchdogTaskD extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    WatchdogTaskD(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.channel5State == -1) {
            cancel();
        }
    }
}
