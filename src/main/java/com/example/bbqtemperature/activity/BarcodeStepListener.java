/*
 * Drives the three-step pairing screen from one button, branching on the owner's currentStep: step
 * 0 advances to step 1, step 1 wipes the saved pairing values and returns to step 0, and step 2
 * leaves for the main or the waiting screen.
 */
package com.example.bbqtemperature.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * 按步骤的按钮监听事件
 */
class BarcodeStepListener implements View.OnClickListener {
    // 第一步的按钮：点击登入倒计时和步骤二
    // 第二步的按钮：点击取消登入倒计时和回到步骤一
    // 第三步的按钮：跳转到主页面
    final BarcodeActivity owner;

    BarcodeStepListener(BarcodeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        switch (owner.currentStep) {
            case 0:
                owner.showStep(1);
                break;
            case 1:
                // Writes MIYAO as -1 and MOREN_STR as NO_ADDRESS into the same preferences file;
                // apply() saves in the background, so the step change does not wait for the disk.
                SharedPreferences sp = owner.getSharedPreferences("SHAR_DATA_BBQ_120", Context.MODE_PRIVATE);
                SharedPreferences.Editor peditor = sp.edit();
                peditor.putInt("MIYAO", -1);
                peditor.putString("MOREN_STR", "NO_ADDRESS");
                peditor.apply();
                owner.showStep(0);
                break;
            case 2:
                // Cleared before either branch finishes the activity, so the destroy path sees it
                // as false.
                owner.stopServiceOnDestroy = false;
                // 如果已经收到数据，则直接进入主界面
                if (owner.tempReceived) {
                    Intent intent = new Intent(owner, BbqMainActivity.class);
                    intent.putExtra("IS_CHUAN_CON", false);
                    intent.putExtra("dianya", owner.voltage);
                    owner.startActivity(intent);
                    // The done fragment is removed before finish(); the waiting-screen branch has
                    // no such step.
                    owner.fragmentManager.beginTransaction()
                            .remove(owner.doneFragment).commit();
                    owner.finish();
                } else {// 若还没收到，跳转到接受提示页面，等待数据获取后再进入主界面
                    Intent intent = new Intent(owner, WaitTempActivity.class);
                    intent.putExtra("dianya", owner.voltage);
                    owner.startActivity(intent);
                    owner.finish();
                }
                break;
            // Any other step value is ignored.
            default:
        }
    }
}
