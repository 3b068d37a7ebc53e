/*
 * Runnable that calls openTemp on the given service when a handler runs it.
 */
package com.example.bbqtemperature.service;

class RetryRunnable implements Runnable {
    final MyBbqBleService service;

    RetryRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.service.openTemp();
    }
}
