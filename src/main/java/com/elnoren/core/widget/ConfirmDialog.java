package com.elnoren.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a negative and a positive button, each handing the click to its listener.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    /**
     * Each setter returns this so calls chain; setting a button again replaces its text and
     * listener.
     */
    public ConfirmDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }
}
