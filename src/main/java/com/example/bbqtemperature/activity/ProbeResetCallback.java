/*
 * Partial alias-dialog callback for ProbeActivity whose createAlias ignores the name; subclasses
 * supply the remaining callback methods.
 */
package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.AliasNameDialog;

abstract class ProbeResetCallback implements AliasNameDialog.AliasNameCallback {
    final ProbeActivity activity;

    ProbeResetCallback(ProbeActivity activity) {
        this.activity = activity;
    }

    public void createAlias(String name) {
    }
}
