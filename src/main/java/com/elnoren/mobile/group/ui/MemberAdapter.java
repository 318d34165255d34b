/*
 * Binds departments to rows and marks a row checked when a department with the same id is in the
 * selected list. selectAll and unselectAll edit that list in place and then redraw. A tap on a
 * row's check box does not touch the list; it passes the row's position and view to the listener,
 * which decides what happens.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.LieaveItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Department rows, checked when the department is in the selected list (by id). A tap on a row's
 * check box is told to the listener.
 */
public class MemberAdapter extends BaseAdapter {

    public interface OnMemberSelectListener {
        void onSelectChanged(int position, LieaveItemView view);
    }

    private final Context context;
    private final List<ContactsDepartmentInfo> departments;
    /**
     * Starts empty, so isSelected and selectAll work before any list is supplied.
     */
    private ArrayList<ContactsDepartmentInfo> selectedItems = new ArrayList<>();
    private OnMemberSelectListener listener;

    public MemberAdapter(Context context, List<ContactsDepartmentInfo> departments) {
        this.context = context;
        this.departments = departments;
    }

    public void setOnMemberSelectListener(OnMemberSelectListener listener) {
        this.listener = listener;
    }

    /** The list is kept, not copied: selectAll and unselectAll change it. */
    public void setSelectedItems(ArrayList<ContactsDepartmentInfo> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void selectAll() {
        for (ContactsDepartmentInfo department : departments) {
            // Membership is tested by id, not by object identity. A department already selected
            // through another instance with the same id is not added a second time.
            if (!isSelected(department)) {
                selectedItems.add(department);
            }
        }
        notifyDataSetChanged();
    }

    public void unselectAll() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A linear scan by id, so checking each row costs one pass over the selected list. equals is
     * called on the selected item's id.
     */
    private boolean isSelected(ContactsDepartmentInfo department) {
        for (ContactsDepartmentInfo selected : selectedItems) {
            if (selected.getId().equals(department.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LieaveItemView view = (LieaveItemView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_leave_department, parent, false));
        ContactsDepartmentInfo department = departments.get(position);
        view.setDepartmentInfo(department, isSelected(department));
        // The listener is replaced on every bind, so a recycled view reports the position it
        // currently shows, not the one it was first built for.
        view.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectChanged(position, view);
                }
            }
        });
        return view;
    }
}
