/*
 * Timer task tied to a ProbeActivity whose run does nothing when scheduled.
 */
package com.example.bbqtemperature.activity;

import java.util.TimerTask;

class ProbeTickTask extends TimerTask {
    final ProbeActivity activity;

    ProbeTickTask(ProbeActivity activity) {
        this.activity = activity;
    }

    public void run() {
    }
}
