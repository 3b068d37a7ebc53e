package com.example.bbqtemperature.service;

/**
 * Queued voltage read, run when it reaches the head of the task queue.
 */
class QueueJobRunnable implements Runnable {
    final PeriodicQueueRunnable scanLoop;

    QueueJobRunnable(PeriodicQueueRunnable scanLoop) {
        this.scanLoop = scanLoop;
    }

    @Override
    public void run() {
        scanLoop.service.readDianya();
    }
}
