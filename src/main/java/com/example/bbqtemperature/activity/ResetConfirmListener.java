/*
 * Confirm and cancel handling for the device-delete dialog. Confirm undoes pairing: it stops the
 * BLE service, clears the probe repository and writes the unpaired values that NavigationRunnable
 * tests for. It then opens the barcode screen and closes the dialog before calling finishAll.
 * Cancel only closes the dialog.
 */
package com.example.bbqtemperature.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.example.bbqtemperature.service.MyBbqBleService;
import com.example.bbqtemperature.view.DeviceDeleteDialog;

import data.ProbeRepository;

class ResetConfirmListener implements DeviceDeleteDialog.DeviceDeleteCallback {
    final DeviceInfoResetListener parentListener;

    ResetConfirmListener(DeviceInfoResetListener listener) {
        this.parentListener = listener;
    }

    @Override
    public void onConfirm() {
        //停止服务
        Intent serviceIntent = new Intent(this.parentListener.activity, MyBbqBleService.class);
        this.parentListener.activity.stopService(serviceIntent);
        //清空所有的数据
        ProbeRepository.getInstance().clear();
        SharedPreferences sharedPreference = this.parentListener.activity.getSharedPreferences("SHAR_DATA_BBQ_120", 0);
        SharedPreferences.Editor editor = sharedPreference.edit();
        // MIYAO -1, an empty pin_code and PROBE_COUNT -1 send the next launch to scanning;
        // MOREN_STR and scan_have_data match what NavigationRunnable writes on that path.
        editor.putInt("MIYAO", -1);
        editor.putInt("PROBE_COUNT", -1);
        editor.putString("pin_code", "");
        editor.putString("bbq_name", "");
        editor.putString("MOREN_STR", "NO_ADDRESS");
        editor.putBoolean("is_first_oncreate", true);
        editor.putBoolean("scan_have_data", false);
        editor.commit();
        Intent intent = new Intent(this.parentListener.activity, BarcodeActivity.class);
        this.parentListener.activity.startActivity(intent);
        // The dialog is cancelled before finishAll so it is not left showing on a finishing
        // activity.
        this.parentListener.activity.dialog.cancel();
        this.parentListener.activity.finishAll();
    }

    @Override
    public void onCancel() {
        this.parentListener.activity.dialog.cancel();
    }
}
