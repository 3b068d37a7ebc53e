/*
 * Runnable that calls autoPair on the given service each time it is run.
 */
package com.example.bbqtemperature.service;

class AutoPairRunnable implements Runnable {
    final MyBbqBleService service;

    AutoPairRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.autoPair();
    }
}
