/*
 * Sets channel4AlarmOn to true, empties channel4History and posts 231, so the UI handler, rather
 * than this Timer thread, updates channel 4's icon.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ChannelResetTask3 extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ChannelResetTask3(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.channel4AlarmOn = true;
        receiver.activity.channel4History.clear();
        receiver.activity.uiHandler.sendEmptyMessage(231);
    }
}
