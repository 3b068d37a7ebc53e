/*
 * Text watcher bound to a TimeCountActivity whose three callbacks are all empty, so attaching it
 * changes nothing about how text edits behave.
 */
package com.example.bbqtemperature.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TimeCountTextWatcher implements TextWatcher {
    final TimeCountActivity activity;

    TimeCountTextWatcher(TimeCountActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }
}
