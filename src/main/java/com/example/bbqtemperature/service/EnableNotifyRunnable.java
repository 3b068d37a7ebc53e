/*
 * Runnable that calls setNotify with true on the service's spareCharacteristic, but only while the
 * service's bluetoothOn flag is set; otherwise it does nothing.
 */
package com.example.bbqtemperature.service;

import android.util.Log;

class EnableNotifyRunnable implements Runnable {
    final MyBbqBleService service;

    EnableNotifyRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.service.bluetoothOn) {
            this.service.setNotify(this.service.spareCharacteristic, true);
            Log.e("tag", "open ff4 notification");
        }
    }
}
