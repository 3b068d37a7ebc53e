/*
 * Each run flips lowBatteryFlag, then sends 200 when it becomes true and 201 when false, so
 * successive runs alternate the two messages.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

/**
 * 闪烁定时任务：交替发送 200/201 消息
 */
class LowBatteryBlinkTask extends TimerTask {
    final BbqMainActivity owner;

    LowBatteryBlinkTask(BbqMainActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        owner.lowBatteryFlag = !owner.lowBatteryFlag;
        owner.uiHandler.sendEmptyMessage(owner.lowBatteryFlag ? 200 : 201);
    }
}
