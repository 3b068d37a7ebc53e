/*
 * Runnable that calls setUnit on the given service when a handler runs it.
 */
package com.example.bbqtemperature.service;

class StartScanRunnable implements Runnable {
    final MyBbqBleService service;

    StartScanRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.service.setUnit();
    }
}
