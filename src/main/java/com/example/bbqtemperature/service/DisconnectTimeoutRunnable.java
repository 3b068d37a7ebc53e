package com.example.bbqtemperature.service;

/**
 * Runs when the thermometer stayed out of reach for the whole disconnect delay.
 */
class DisconnectTimeoutRunnable implements Runnable {
    final MyBbqBleService service;

    DisconnectTimeoutRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The link is marked down before the broadcast, so receivers already see it as
        // disconnected.
        service.thermometer.setConnected(false);
        service.sendAction("com.example.bbqtemperature.SERVICE_CONNECT_FAILED");
    }
}
