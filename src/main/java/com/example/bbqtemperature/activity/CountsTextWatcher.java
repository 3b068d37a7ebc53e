/*
 * Caps the note field near 200 characters and shows the count as length/200, using the text
 * captured in beforeTextChanged.
 */
package com.example.bbqtemperature.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 统计输入字符数
 */
class CountsTextWatcher implements TextWatcher {
    final TimeCountActivity owner;
    private CharSequence previousText;
    private int selectionStart;
    private int selectionEnd;

    CountsTextWatcher(TimeCountActivity activity) {
        this.owner = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = owner.timeCountEdit.getSelectionStart();
        selectionEnd = owner.timeCountEdit.getSelectionEnd();
        // Past 200, the character just before the cursor is removed, and the text and cursor
        // position are written back.
        if (previousText.length() > 200) {
            s.delete(selectionStart - 1, selectionEnd);
            int cursor = selectionStart;
            owner.timeCountEdit.setText(s);
            owner.timeCountEdit.setSelection(cursor);
        }
        int length = previousText.length();
        // The counter reads previousText's length, so 57 characters show 57/200.
        owner.countsText.setText(length + "/200");
    }
}
