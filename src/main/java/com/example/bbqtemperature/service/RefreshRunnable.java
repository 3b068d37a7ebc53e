/*
 * Runnable that calls readVersions on the given service when a handler runs it.
 */
package com.example.bbqtemperature.service;

class RefreshRunnable implements Runnable {
    final MyBbqBleService service;

    RefreshRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.service.readVersions();
    }
}
