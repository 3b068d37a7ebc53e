/*
 * Repeating task that, while gatt, the control characteristic, Bluetooth and the thermometer
 * connection are all present, queues a readDianya job, starts it directly when it is the only
 * entry, and reposts itself every 300000 ms, five minutes. When any condition fails it returns
 * without reposting, ending the loop.
 */
package com.example.bbqtemperature.service;

class PeriodicQueueRunnable implements Runnable {
    final MyBbqBleService service;

    PeriodicQueueRunnable(MyBbqBleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        boolean shouldReschedule =
                service.gatt != null
                        && service.controlCharacteristic != null
                        && service.bluetoothOn
                        && service.thermometer.isConnected();

        if (!shouldReschedule) return;

        try {
            service.taskQueue.add(new QueueJobRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (service.taskQueue.size() == 1) {
            service.readDianya();
        }

        // repeat every 5 minutes
        service.handler.postDelayed(this, 300000L);
    }
}
