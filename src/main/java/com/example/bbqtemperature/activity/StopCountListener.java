/*
 * Stops a running countdown when the timer data is locked, then always returns the data to
 * BbqMainActivity with result 207 and hasTime false.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.example.bbqtemperature.service.TimerService;

/**
 * 停止计时点击监听
 */
class StopCountListener implements View.OnClickListener {
    final TimeCountActivity owner;

    StopCountListener(TimeCountActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        // Only a locked timer is stopped: the pickers and pending values go to zero, the lock is
        // released, and TimerService gets 0 with the probe id.
        if (owner.timeData.isLocked()) {
            int[] timerData = {0, owner.probeId};
            owner.minutePicker.setValue(0);
            owner.secondPicker.setValue(0);
            owner.pendingMinutes = 0;
            owner.pendingSeconds = 0;
            owner.timeData.setLocked(false);
            Intent serviceIntent = new Intent(owner, TimerService.class);
            serviceIntent.putExtra("INTENT_DATA_KEY", timerData);
            owner.startService(serviceIntent);
            Log.e("TAG", "这里停止计时");
        }
        // Returned even when nothing was running, so the caller always receives the current
        // timeData.
        Intent resultIntent = new Intent(owner, BbqMainActivity.class);
        resultIntent.putExtra("INTENT_DATA_TIME", owner.timeData);
        resultIntent.putExtra("hasTime", false);
        Log.e("TAG", "put" + owner.timeData.isLocked());
        owner.setResult(207, resultIntent);
        owner.finish();
    }
}
