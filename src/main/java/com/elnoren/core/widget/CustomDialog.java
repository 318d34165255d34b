package com.elnoren.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a negative and a positive button; either button closes the dialog after its
 * listener, which may be null.
 */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(resId), listener);
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(resId), listener);
    }
}
