/*
 * On confirm, resets a probe's timer: tells TimerService with 0 and the probe number, clears the
 * timer fields and display, restamps the start time, and wipes the probe's repository entry and
 * alarm rows; cancel just closes the dialog.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;

import com.example.bbqtemperature.service.TimerService;
import com.example.bbqtemperature.util.Constants;
import com.example.bbqtemperature.view.AliasNameDialog;

import java.util.Date;

import data.ProbeRepository;

/**
 * 弹窗回调：确认时重置计时
 */
class ProbeAliasCallback implements AliasNameDialog.AliasNameCallback {
    final ProbeActivity owner;

    ProbeAliasCallback(ProbeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCancel() {
        owner.resetDialog.cancel();
    }

    @Override
    public void onConfirm() {
        int[] dataArray = {0, owner.probeNumber};
        Intent intent = new Intent(owner, TimerService.class);
        intent.putExtra("INTENT_DATA_KEY", dataArray);
        owner.startService(intent);
        owner.probeData.setLocked(false);
        owner.probeData.setCount(0);
        owner.probeData.setNote("");
        owner.probeData.setTotalSeconds(0);
        owner.timeText.setText("");
        owner.resetDialog.cancel();
        // The description becomes the current time formatted by Constants.timeFormat, and
        // elapsedSeconds restarts at zero to match the 00:00:00 text.
        owner.probeData.setDescription(Constants.timeFormat.format(new Date()));
        owner.startTimeText.setText("00:00:00");
        owner.elapsedSeconds = 0;
        ProbeRepository repository = ProbeRepository.getInstance();
        repository.clear(owner.probeNumber);
        // A new AlarmDao is made on each confirm and deletes by this probe number only.
        com.example.bbqtemperature.db.AlarmDao alarmDao = new com.example.bbqtemperature.db.AlarmDao(owner);
        alarmDao.delete(owner.probeNumber);
    }
}
