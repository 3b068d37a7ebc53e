/*
 * Each run adds one to the owner's elapsedSeconds and sends message 789 so the owner's handler
 * redraws the elapsed time.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

/**
 * 计时定时任务
 */
class ElapsedTimerTask extends TimerTask {
    final ProbeActivity owner;

    ElapsedTimerTask(ProbeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        owner.elapsedSeconds++;
        owner.handler.sendEmptyMessage(789);
    }
}
