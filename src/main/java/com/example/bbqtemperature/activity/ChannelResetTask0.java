/*
 * Sets channel1AlarmOn to true, empties channel1History and posts 228, so the UI handler, rather
 * than this Timer thread, updates channel 1's icon.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ChannelResetTask0 extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ChannelResetTask0(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.channel1AlarmOn = true;
        receiver.activity.channel1History.clear();
        receiver.activity.uiHandler.sendEmptyMessage(228);
    }
}
