package com.example.bbqtemperature.service;

/**
 * Ends a scan period and starts the next one.
 */
class ScanTimeoutRunnable implements Runnable {
    final MyBbqBleService service;

    ScanTimeoutRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Stopping before restarting keeps a single scan running; scanning never ends on its own.
        service.stopScan();
        service.startScanTimer();
    }
}
