/*
 * Sets channel6AlarmOn to true, empties channel6History and posts 233, so the UI handler, rather
 * than this Timer thread, updates channel 6's icon.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ChannelResetTask5 extends TimerTask {
    final BbqMainActivity.ServiceEventReceiver receiver;

    ChannelResetTask5(BbqMainActivity.ServiceEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.channel6AlarmOn = true;
        receiver.activity.channel6History.clear();
        receiver.activity.uiHandler.sendEmptyMessage(233);
    }
}
