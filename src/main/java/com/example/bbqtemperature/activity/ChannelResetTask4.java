/*
 * Sets channel5AlarmOn to true, empties channel5History and posts 232, so the UI handler, rather
 * than this Timer thread, updates channel 5's icon.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ChannelResetTask4 extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ChannelResetTask4(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.channel5AlarmOn = true;
        receiver.activity.channel5History.clear();
        receiver.activity.uiHandler.sendEmptyMessage(232);
    }
}
