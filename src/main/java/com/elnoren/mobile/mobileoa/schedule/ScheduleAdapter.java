/*
 * Adapts a list of ScheduleInfo to RecyclerView rows: getItemViewType picks a kind per row,
 * onCreateViewHolder inflates the header layout for kind 1 and the item layout for every other
 * kind, and onBindViewHolder fills title, done check box, time and reminder icon. User actions go
 * out through Listener with the row's current adapter position. The list is held by reference and
 * setData does not notify, so the caller must refresh the adapter itself.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.List;

/**
 * Rows of the schedule list. viewType 1 is a header row (flag 1: the done divider or a label),
 * 2 a done row, 3 an undone row without reminder and 0 an undone row with one.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onDoneStateChanged(int position, boolean doneState);

        void onItemClick(int position);
    }

    /**
     * Used only for its context when formatting reminder times.
     */
    private ScheduleFragment fragment;
    private List<ScheduleInfo> data;
    private Listener listener;

    public ScheduleAdapter(ScheduleFragment fragment, List<ScheduleInfo> data) {
        this.fragment = fragment;
        this.data = data;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<ScheduleInfo> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: flag, then done, then reminder. For example flag 1 with donestate 1
        // gives 1, flag 0 with donestate 1 gives 2 whatever the reminder, and an undone row gives
        // 3 for remindState 0 and 0 for any other value.
        ScheduleInfo info = data.get(position);
        if (info.getFlag() == 1) {
            return 1;
        }
        if (info.getDonestate() == 1) {
            return 2;
        }
        return info.getRemindState() == 0 ? 3 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == 1 ? R.layout.layout_schedule_list_column : R.layout.item_oa_schedule;
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated view; child
        // views are looked up again on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ScheduleInfo info = data.get(position);
        View view = holder.itemView;
        // Header rows only set the group label and return before any item view is looked up.
        if (info.getFlag() == 1) {
            ((TextView) view.findViewById(R.id.schedule_group_lab)).setText(info.getTitle());
            return;
        }
        TextView tvTitle = view.findViewById(R.id.schedule_title);
        CheckBox cbDone = view.findViewById(R.id.schedule_done_state);
        TextView tvTime = view.findViewById(R.id.schedule_happen_time);
        ImageView ivRemind = view.findViewById(R.id.schedule_remind_icon);
        boolean done = info.getDonestate() == 1;
        tvTitle.setText(info.getTitle());
        tvTitle.setTextColor(Color.parseColor(done ? "#999999" : "#333333"));
        // The old listener is removed before setChecked, otherwise setting the bound state on a
        // recycled view would fire onDoneStateChanged as if the user had tapped it.
        cbDone.setOnCheckedChangeListener(null);
        cbDone.setChecked(done);
        // Only remindState 1 shows a time and the icon; the icon is cleared otherwise so a
        // recycled view does not keep the previous row's icon.
        boolean remind = info.getRemindState() == 1;
        tvTime.setText(remind ? ScheduleTimeFormatter.format(fragment.getContext(), info.getRemindTime()) : "");
        if (remind) {
            ivRemind.setImageResource(R.drawable.schedule_calendar_remind_icon_checked);
        } else {
            ivRemind.setImageDrawable(null);
        }
        cbDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    // The position is read at tap time, not captured at bind, so it follows
                    // inserts and removals made since; it can be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    listener.onDoneStateChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
