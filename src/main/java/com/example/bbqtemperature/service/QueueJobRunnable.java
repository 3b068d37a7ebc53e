package com.example.bbqtemperature.service;

/**
 * Queued voltage read, run when it reaches the head of the task queue.
 */
class QueueJobRunnable implements Runnable {
    final PeriodicQueueRunnable voltageLoop;

    QueueJobRunnable(PeriodicQueueRunnable voltageLoop) {
        this.voltageLoop = voltageLoop;
    }

    @Override
    public void run() {
        voltageLoop.service.readDianya();
    }
}
