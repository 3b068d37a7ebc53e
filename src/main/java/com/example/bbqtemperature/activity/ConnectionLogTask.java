/*
 * On the first run that finds channel1State at -1, logs the current history record's channel and
 * cancels itself; every other run does nothing.
 */
package com.example.bbqtemperature.activity;

import android.util.Log;

import java.util.TimerTask;

class ConnectionLogTask extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ConnectionLogTask(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.channel1State == -1) {
            Log.e("tag", "ch: " + receiver.activity.historyRecorder.getCurrentRecord().getChannel());
            cancel();
        }
    }
}
