/*
 * Runnable that calls readDianya on the service each time a handler runs it.
 */
package com.example.bbqtemperature.service;

class PollRunnable implements Runnable {
    final MyBbqBleService service;

    PollRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.service.readDianya();
    }
}
