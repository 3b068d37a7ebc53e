/*
 * Sets channel2AlarmOn to true, empties channel2History and posts 229, so the UI handler, rather
 * than this Timer thread, updates channel 2's icon.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ChannelResetTask1 extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ChannelResetTask1(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.channel2AlarmOn = true;
        receiver.activity.channel2History.clear();
        receiver.activity.uiHandler.sendEmptyMessage(229);
    }
}
