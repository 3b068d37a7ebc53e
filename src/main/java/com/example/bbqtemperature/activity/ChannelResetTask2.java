/*
 * Sets channel3AlarmOn to true, empties channel3History and posts 230, so the UI handler, rather
 * than this Timer thread, updates channel 3's icon.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ChannelResetTask2 extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ChannelResetTask2(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.channel3AlarmOn = true;
        receiver.activity.channel3History.clear();
        receiver.activity.uiHandler.sendEmptyMessage(230);
    }
}
