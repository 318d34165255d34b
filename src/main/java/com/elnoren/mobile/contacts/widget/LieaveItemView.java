/*
 * A row view created from XML whose children tvName and cb_selected are found by id.
 * setDepartmentInfo binds a department and sets the box. The checked state is then read back from
 * the box, not kept in a field.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

/**
 * A department row with its check box and name.
 */
public class LieaveItemView extends LinearLayout {

    private ContactsDepartmentInfo departmentInfo;

    public LieaveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The department must not be null, since its name is read, and the layout must already hold
     * both child views.
     */
    public void setDepartmentInfo(ContactsDepartmentInfo departmentInfo, boolean checked) {
        this.departmentInfo = departmentInfo;
        ((TextView) findViewById(R.id.tvName)).setText(departmentInfo.getName());
        getCheckBox().setChecked(checked);
    }

    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }

    /**
     * Looked up with findViewById on each call; no reference is cached.
     */
    public CheckBox getCheckBox() {
        return findViewById(R.id.cb_selected);
    }

    public boolean isChecked() {
        return getCheckBox().isChecked();
    }
}
