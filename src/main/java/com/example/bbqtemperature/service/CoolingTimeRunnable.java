/*
 * Runnable that calls setCoolingTime on the service each time it is run or posted.
 */
package com.example.bbqtemperature.service;

class CoolingTimeRunnable implements Runnable {
    final MyBbqBleService service;

    CoolingTimeRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.setCoolingTime();
    }
}
