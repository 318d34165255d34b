/*
 * Shows a date picker above a 24-hour time picker in one alert dialog, both set from the given
 * date. getPickedDate builds a Date from the pickers' fields. Only the OK button has a listener,
 * which passes that date on; Cancel just closes the dialog.
 */
package com.elnoren.reminder.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time of day, starting at the given date; OK hands the picked moment (whole
 * minutes) to the listener.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public DatePicker datePicker;
    public TimePicker timePicker;
    private OnDateSelectedListener listener;

    public DateTimePickerDialog(Context context, Date date, OnDateSelectedListener listener) {
        super(context);
        this.listener = listener;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        // Calendar months are zero-based, as DatePicker expects, so the month passes through
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        // With a null listener, Cancel only dismisses the dialog and the listener is never called.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public Date getPickedDate() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the result is a whole minute; without it
        // the current time's seconds would leak in.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        return calendar.getTime();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reached only from OK, as Cancel has no listener; the listener passed in must not be
        // null.
        listener.onDateSelected(getPickedDate());
    }
}
