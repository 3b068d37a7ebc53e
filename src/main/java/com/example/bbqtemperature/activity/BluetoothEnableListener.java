/*
 * On click asks the owner to request Bluetooth enabling, but only when the owner's
 * bluetoothAdapter is non-null; otherwise the click does nothing.
 */
package com.example.bbqtemperature.activity;

import android.util.Log;
import android.view.View;

/**
 * 蓝牙开启按钮点击监听
 */
class BluetoothEnableListener implements View.OnClickListener {
    final BarcodeActivity owner;

    BluetoothEnableListener(BarcodeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        if (owner.bluetoothAdapter != null) {
            Log.e("TAG", "为什么不调用");
            owner.requestEnableBluetooth();
        }
    }
}
