/*
 * Handler bound to a ProbeActivity that adds no message handling of its own.
 */
package com.example.bbqtemperature.activity;

import android.os.Handler;

class ProbeHandler extends Handler {
    final ProbeActivity activity;

    ProbeHandler(ProbeActivity activity) {
        this.activity = activity;
    }

}
