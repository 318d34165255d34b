/*
 * Serves schedule items to an ExpandableListView as two fixed groups, group 0 holding the undone
 * list and group 1 the done list, both handed in through setters that refresh the view. Every
 * group and child row is inflated anew, ignoring convertView, and bound to the item that
 * getScheduleAt finds. Ticking a row's checkbox moves the item to the front of the other list,
 * stores the new state through ScheduleDao and refreshes. Tapping a row's remind area opens a
 * date-time picker, and the chosen time is stored as the item's remind time.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.reminder.view.DateTimePickerDialog;

import java.util.Date;
import java.util.List;

public class ScheduleExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, to open the picker dialog and to reach ScheduleDao.
     */
    private Context context;
    private ScheduleFragment fragment;
    private ExpandableListView listView;
    private List<ScheduleInfo> undoneList; // 未完成列表
    private List<ScheduleInfo> doneList; // 已完成列表

    @Override
    public boolean hasStableIds() {
        // Child ids are the items' own ids, so they follow an item when it moves between groups.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getScheduleAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getScheduleAt(groupPosition, childPosition).getId();
    }

    public ScheduleExpandableAdapter(Context context, ScheduleFragment fragment, ExpandableListView listView) {
        this.context = context;
        this.fragment = fragment;
        this.listView = listView;
    }

    /**
     * The list is kept by reference and later changed in place by the checkbox handler;
     * notifyDataSetChanged rebuilds the counts and rows at once.
     */
    public void setDoneList(List<ScheduleInfo> list) {
        this.doneList = list;
        notifyDataSetChanged();
    }

    public void setUndoneList(List<ScheduleInfo> list) {
        this.undoneList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // There are two groups even when a list is null or empty; those cases give a child count
        // of 0 and a hidden group label.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A list that has not been set yet counts as zero children, so the adapter can be attached
        // before either setter runs.
        if (groupPosition == 0) {
            return undoneList != null ? undoneList.size() : 0;
        } else {
            return doneList != null ? doneList.size() : 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == 0 ? "未完成" : "已完成";
    }

    /**
     * Any group position other than 0 reads the done list, so only 0 and 1 are meaningful here.
     */
    public ScheduleInfo getScheduleAt(int groupPostion, int childPosition) {

        if (groupPostion == 0) {
            return undoneList.get(childPosition);
        } else {
            return doneList.get(childPosition);
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the label visibility below is always set on a
        // new view and never on a recycled one.
        convertView = View.inflate(context, R.layout.layout_schedule_list_column, null);
        TextView groupLab = convertView.findViewById(R.id.schedule_group_lab);

        if (groupPosition == 0) {     // 未完成  隐藏"未完成"
            groupLab.setVisibility(View.GONE);
        } else {   // 已完成
            groupLab.setVisibility(View.VISIBLE);
        }

        // This check comes after the per-group choice and overrides it: the done header shows only
        // when the done list has at least one item.
        if (groupPosition == 1 && (doneList == null || doneList.size() <= 0)) { // 当已完成列表为空时，隐藏"已完成"
            groupLab.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.item_oa_schedule, null);
        final ScheduleInfo info = getScheduleAt(groupPosition, childPosition);

        TextView tvTitle = convertView.findViewById(R.id.schedule_title);
        CheckBox cbDone = convertView.findViewById(R.id.schedule_done_state);
        LinearLayout llRemindInfo = convertView.findViewById(R.id.schedule_remind_info);
        TextView tvHappenTime = convertView.findViewById(R.id.schedule_happen_time);
        ImageView ivRemindIcon = convertView.findViewById(R.id.schedule_remind_icon);

        // 填充数据
        tvTitle.setText(info.getTitle());
        // The checked state is set before the change listener is attached below, so binding a row
        // does not fire the move-and-save handler.
        cbDone.setChecked(info.getDonestate() == 1);
        // 标题颜色填充
        tvTitle.setTextColor(Color.parseColor(info.getDonestate() == 1 ? "#999999" : "#333333"));

        // 点击提醒部分，弹出提醒设置框
        llRemindInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 显示日历
                Date date = new Date();
                // Seconds are zeroed on the picker's start date and again on the chosen date, so
                // stored remind times fall on whole minutes; a pick at 09:30:42 is saved as
                // 09:30:00.
                date.setSeconds(0);
                DateTimePickerDialog pickerDialog = new DateTimePickerDialog(context, date, new DateTimePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        date.setSeconds(0);
                        // The chosen time also turns reminding on (state 1) before the item is
                        // written back and the rows are redrawn.
                        info.setRemindTime(date.getTime());
                        info.setRemindState(1);
                        ScheduleDao.getInstance(context).update(info);
                        notifyDataSetChanged();
                    }
                });
                pickerDialog.show();
            }
        });

        // This must come after setOnClickListener, which makes the view clickable again; here it
        // disables the remind area for done items.
        llRemindInfo.setClickable(info.getDonestate() != 1);

        // 填充时间显示文本
        tvHappenTime.setText(ScheduleTimeFormatter.format(context, info.getRemindTime()));
        if (info.getDonestate() == 0) {
            // An undone item whose remind time has already passed gets the first colour; an
            // upcoming one gets the grey that done items use.
            tvHappenTime.setTextColor(Color.parseColor(info.getRemindTime() < System.currentTimeMillis() ? "#ff7061" : "#999999"));
        } else {
            tvHappenTime.setTextColor(Color.parseColor("#999999"));
        }

        // 提醒图标
        ivRemindIcon.setImageResource(info.getDonestate() == 1 ? R.drawable.schedule_clock_icon_grey : R.drawable.schedule_calendar_remind_icon_checked);
        // This runs after the icon and time text are filled, so items with reminding off (state 0)
        // show neither an icon nor a time.
        if (info.getRemindState() == 0) {
            ivRemindIcon.setImageResource(0);
            tvHappenTime.setText("");
        }

        // cbDone状态改变监听
        cbDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 更新ListView和数据库
                info.setDonestate(isChecked ? 1 : 0);

                if (isChecked) {
                    // The toggled item goes to the top of the list it joins and is taken out of
                    // the other one; both are the lists passed to the setters.
                    doneList.add(0, info);
                    undoneList.remove(info);
                } else {
                    undoneList.add(0, info);
                    doneList.remove(info);
                }

                // The done state is stored apart from the list move, and then notifyDataSetChanged
                // rebuilds both groups and their counts.
                ScheduleDao.getInstance(context).updateDoneState(info, isChecked ? 1 : 0);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
