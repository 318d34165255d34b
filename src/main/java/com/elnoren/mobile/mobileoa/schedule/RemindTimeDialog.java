package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.content.DialogInterface;

import com.elnoren.mobile.R;
import com.elnoren.reminder.view.DateTimePickerDialog;

import java.util.Date;

/**
 * Sets a schedule's time with a reminder at that time, starting from its reminder or now; the
 * cancel-reminder button turns the reminder off and keeps the schedule's time (happenTime 0).
 */
public class RemindTimeDialog extends DateTimePickerDialog {

    public interface Listener {
        void onTimeSet(long happenTime, boolean remindState, long remindTime);
    }

    private Listener listener;

    public RemindTimeDialog(Context context, ScheduleInfo info) {
        // The picker starts at the stored reminder only when remindState is 1, and at the current
        // time otherwise.
        super(context, new Date(info.getRemindState() == 1 ? info.getRemindTime() : System.currentTimeMillis()), null);
        // The neutral button shares this dialog's onClick.
        setButton(BUTTON_NEUTRAL, context.getString(R.string.schedule_cancle_remind_text), this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button except the positive one gives 0, which means reminder off. Picking time t
        // gives (t, true, t). The listener must be set.
        long time = which == BUTTON_POSITIVE ? getPickedDate().getTime() : 0;
        listener.onTimeSet(time, time != 0, time);
    }
}
