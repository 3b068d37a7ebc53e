/*
 * Confirms a countdown: when minutes or seconds are set, it locks the timer data, sends a reset
 * broadcast, starts TimerService and optionally sends a note, then always returns the data to
 * BbqMainActivity with result code 207.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.example.bbqtemperature.service.TimerService;

/**
 * 确定开始计时点击监听
 */
class ConfirmClickListener implements View.OnClickListener {
    final TimeCountActivity owner;

    ConfirmClickListener(TimeCountActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        // With both pickers at zero no timer is started, but the result below still reports
        // hasTime true with the unchanged timeData.
        if (owner.pendingMinutes != 0 || owner.pendingSeconds != 0) {
            // Total seconds, for example 2 minutes and 30 seconds give 150.
            owner.pendingValue = owner.pendingMinutes * 60 + owner.pendingSeconds;
            Log.i("TAG", "值为：" + owner.pendingValue);
            // The array carries 1, the probe id and the duration; the note request below sends 2
            // with the probe id, and StopCountListener sends 0.
            int[] timerData = {1, owner.probeId, owner.pendingValue};
            owner.timeData.setCount(owner.pendingValue);
            owner.timeData.setTotalSeconds(owner.pendingValue);
            owner.timeData.setLocked(true);
            // The action name is suffixed with the channel, so channel 3 gives time_reset3.
            Intent resetIntent = new Intent("time_reset" + owner.timeData.getChannel());
            owner.sendBroadcast(resetIntent);
            Intent serviceIntent = new Intent(owner, TimerService.class);
            serviceIntent.putExtra("INTENT_DATA_KEY", timerData);
            owner.startService(serviceIntent);
            // The note goes in a separate service start, and only when the edit box is not empty.
            if (!TextUtils.isEmpty(owner.timeCountEdit.getText().toString())) {
                Intent remarkIntent = new Intent(owner, TimerService.class);
                remarkIntent.putExtra("INTENT_DATA_KEY", new int[]{2, owner.probeId});
                remarkIntent.putExtra("INTENT_DATA_HINT", owner.timeCountEdit.getText().toString());
                owner.startService(remarkIntent);
                owner.timeData.setNote(owner.timeCountEdit.getText().toString());
            }
        }
        Intent resultIntent = new Intent(owner, BbqMainActivity.class);
        resultIntent.putExtra("INTENT_DATA_TIME", owner.timeData);
        resultIntent.putExtra("hasTime", true);
        Log.e("TAG", "put" + owner.timeData.isLocked());
        owner.setResult(207, resultIntent);
        owner.finish();
    }
}
