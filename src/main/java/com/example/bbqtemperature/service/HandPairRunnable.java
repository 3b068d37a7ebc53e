/*
 * Runnable that calls handPair on the given service each time it is run.
 */
package com.example.bbqtemperature.service;

class HandPairRunnable implements Runnable {
    final MyBbqBleService service;

    HandPairRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handPair();
    }
}
