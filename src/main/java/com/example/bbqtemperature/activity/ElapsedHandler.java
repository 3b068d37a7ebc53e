/*
 * Updates the probe screen's start-time text with the formatted elapsedSeconds when message 789
 * arrives; every other message is ignored.
 */
package com.example.bbqtemperature.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 计时 Handler
 */
class ElapsedHandler extends Handler {
    final ProbeActivity owner;

    ElapsedHandler(ProbeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 789) {
            owner.startTimeText.setText(owner.formatElapsed(owner.elapsedSeconds));
        }
    }
}
