/*
 * Rewrites an EditText's text after each edit so that only its digits remain, grouped four at a
 * time with single spaces, and moves the cursor to the end.
 */
package com.miradex.shargo.custom_classes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the digits of a card number in groups of four separated by one space, for example
 * "4111 1111 1111 1111", with the cursor at the end.
 */
public class GroupedInputFormatWatcher implements TextWatcher {

    private final EditText editText;

    public GroupedInputFormatWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before digits 4, 8, 12 and so on, so "123456" becomes "1234 56".
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // The text is replaced only when it differs. The watcher detaches while calling setText,
        // since setText would otherwise call afterTextChanged again.
        if (!grouped.toString().equals(s.toString())) {
            editText.removeTextChangedListener(this);
            editText.setText(grouped);
            editText.setSelection(grouped.length());
            editText.addTextChangedListener(this);
        }
    }
}
