/*
 * A dialog with a text field and an add button laid out in one row. On click, the trimmed text is
 * stored as a new ScheduleInfo through ScheduleDao, the field is cleared, the keyboard hidden and
 * the dialog closed, and then Listener.onScheduleAdded lets the caller react.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * The add dialog: the typed text becomes a new undone schedule at the top of the manual order.
 * Blank text adds nothing.
 */
public class ScheduleInputDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onScheduleAdded();
    }

    public EditText input;
    public Button addButton;
    private Listener listener;

    public ScheduleInputDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        input = new EditText(activity);
        addButton = new Button(activity);
        addButton.setText(R.string.schedule_add);
        addButton.setOnClickListener(this);
        // Width 0 with weight 1 lets the field take all the width the button leaves.
        layout.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(addButton);
        setContentView(layout);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the soft keyboard for the given field; showing focuses the field first, since
     * showSoftInput acts on the focused view.
     */
    public void setEditFocus(boolean focus, EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Trimming means input such as "   " counts as blank and adds nothing.
        String title = input.getText().toString().trim();
        if (title.length() == 0) {
            return;
        }
        ScheduleInfo info = new ScheduleInfo();
        info.setTitle(title);
        // Other fields keep their Java defaults, so the new schedule is undone, has no reminder
        // and has happentime 0.
        info.setOrderposition(-1);
        ScheduleDao.getInstance(getContext()).insert(info);
        input.setText("");
        // The keyboard is hidden while the field still has its window token, before dismiss
        // removes the window.
        setEditFocus(false, input);
        dismiss();
        if (listener != null) {
            listener.onScheduleAdded();
        }
    }
}
