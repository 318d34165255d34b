/*
 * Lets the user pick departments from the contacts database and returns them as the
 * "selectedDeptItems" list in the activity result. The top level lists departments read from
 * ContactDepartmentDao. Tapping an unchecked department that has children opens another instance
 * of this activity in child mode, with those children as its list. When that child finishes with
 * RESULT_OK and data, this level passes the same intent up and closes. The picked departments live
 * in selectedItems, which is also given to MemberAdapter. Every add or remove must be followed by
 * updateDoneButton so the count on the done button stays current.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.db.ContactDepartmentDao;
import com.elnoren.mobile.contacts.widget.LieaveItemView;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddLeaveGroupMemberActivity extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        MemberAdapter.OnMemberSelectListener {
    /**
     * Request code for the child-department screen; onActivityResult forwards a result only when
     * it carries this code.
     */
    private final static int REQUEST_CHILD_DEPT = 65330;
    protected TextView titleText;
    protected CheckBox selectAllBox;
    private LinearLayout itemContainer;
    private View progressView;
    private Button doneButton;
    private Button backButton;
    private ListView listView;
    private int childMode = 0; // 为3时表示列表数据为传入的子部门数据

    private ContactDepartmentDao departmentDao;
    private MemberAdapter adapter;
    private List<ContactsDepartmentInfo> departments = new ArrayList<>();
    private List<ContactsDepartmentInfo> childItems = new ArrayList<>();
    /**
     * Departments picked so far, in click order. Adding never checks for an existing entry, and
     * each removal drops only the first entry with a matching id.
     */
    private ArrayList<ContactsDepartmentInfo> selectedItems = new ArrayList<>();
    private String departmentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_add_group_member);
        // The DAO must exist before initData runs, because initData and the child lookups in
        // onItemClick both use it.
        departmentDao = ContactDepartmentDao.getInstance(this);
        initViews();
        initData();
    }

    private void initViews() {
        itemContainer = findViewById(R.id.itemContainer);
        titleText = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.btnLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        doneButton = findViewById(R.id.btnRight);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        listView = findViewById(R.id.lv_listview);
        listView.setOnItemClickListener(this);
        progressView = findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);
        selectAllBox = findViewById(R.id.btnAllSel);
        selectAllBox.setVisibility(View.GONE);
        selectAllBox.setOnClickListener(this);
    }

    private void initData() {
        titleText.setText(getString(R.string.pcenter_contents_selectcontants));
        updateDoneButton();
        // Child mode is used only when isChild is 3 and a non-empty DeptItemsData list came with
        // the intent. In every other case, even with isChild 3, the screen lists all departments
        // from the database.
        ArrayList<ContactsDepartmentInfo> datas = getIntent().getParcelableArrayListExtra("DeptItemsData");
        childMode = getIntent().getIntExtra("isChild", 0);
        if (datas != null && datas.size() > 0 && childMode == 3) { //当前处理的数据为子部门所传入的数据
            // Child mode starts with the select-all box checked and every child selected (below).
            setSelectAllState(true);
            selectAllBox.setVisibility(View.VISIBLE);
            itemContainer.setVisibility(View.GONE);
            departmentName = getIntent().getStringExtra("departmentName");
            titleText.setText(departmentName + "");
            adapter = new MemberAdapter(this, datas);
        } else {
            departments = departmentDao.queryDepartments(true);
            adapter = new MemberAdapter(this, departments);
        }
        adapter.setOnMemberSelectListener(this);
        adapter.setSelectedItems(selectedItems);
        listView.setAdapter(adapter);
        // Only child mode reaches this, since setSelectAllState(true) ran above; the count is
        // refreshed after selectAll.
        if (selectAllBox.isChecked()) {
            adapter.selectAll();
            updateDoneButton();
        }
    }

    /**
     * Sets the done label to the done string followed by the count in brackets, so three entries
     * give "(3)". Duplicate entries are counted too.
     */
    private void updateDoneButton() {
        if (selectedItems == null) return;
        int size = 0;
        for (ContactsDepartmentInfo departmentInfo : selectedItems) {
            size++;
        }
        String text = getString(R.string.comment_done) + "(" + size + ")";
        doneButton.setText(text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = adapter.getItem(position);
        if (object instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo departmentInfo = (ContactsDepartmentInfo) object;
            // Children are looked up on every tap, and childItems becomes the list handed to the
            // child screen.
            childItems = departmentDao.queryByPid(departmentInfo.getId());
            CheckBox cb = view.findViewById(R.id.cb_selected);
            // A checked box is unchecked and its department removed, whether or not it has
            // children. An unchecked department with children opens a child screen instead of
            // being selected, and an unchecked leaf is selected directly.
            if (childItems.size() > 0) {
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    removeDepartment(departmentInfo);
                } else {
                    Intent intent = new Intent(this, AddLeaveGroupMemberActivity.class);
                    intent.putExtra("isChild", 3);
                    intent.putExtra("departmentName", departmentInfo.getName() + "");
                    // Together with isChild 3, this DeptItemsData extra is what puts the new
                    // screen into child mode.
                    intent.putParcelableArrayListExtra("DeptItemsData", (ArrayList<? extends Parcelable>) childItems);
                    startActivityForResult(intent, REQUEST_CHILD_DEPT);
                }
            } else {
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    removeDepartment(departmentInfo);
                } else {
                    cb.setChecked(true);
                    selectedItems.add(departmentInfo);
                    updateDoneButton();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishes with RESULT_OK but no data, so the parent's onActivityResult sees null data
            // and stays open.
            case R.id.btnLeft:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btnRight:
                // At least one department is required; the whole selection is returned as
                // selectedDeptItems.
                if (selectedItems == null || selectedItems.size() <= 0) {
                    ToastUtils.show(this, "请至少选择一个部门!");
                } else {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("selectedDeptItems", selectedItems);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.btnAllSel:
                // The box has already toggled when the click arrives, so its new state decides
                // whether to select or clear all.
                if (selectAllBox.isChecked() == false) {
                    adapter.unselectAll();
                    setSelectAllState(false);
                } else {
                    adapter.selectAll();
                    setSelectAllState(true);
                }
                updateDoneButton();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a child that finished through the done button sends data. Forwarding it and
        // finishing carries the selection up through every open level. A child closed with back
        // leaves this level open.
        if (requestCode == REQUEST_CHILD_DEPT && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSelectChanged(int position, LieaveItemView view) {
        // Receives checkbox changes from the adapter: unchecking removes the first entry with the
        // same id, and checking appends the department.
        ContactsDepartmentInfo dept = view.getDepartmentInfo();
        if (view.isChecked() == false) {
            for (int i = 0; i < selectedItems.size(); i++) {
                String deptId = selectedItems.get(i).getId();
                if (dept.getId().equals(deptId)) {
                    selectedItems.remove(i);
                    break;
                }
            }
        } else {
            selectedItems.add(dept);
        }
        updateDoneButton();
    }

    /**
     * 减去一个部门
     */
    private void removeDepartment(ContactsDepartmentInfo info) {
        // Matching is by id rather than by object, so a department object read again from the
        // database still finds its entry. info.getId() must be non-null, since equals is called on
        // it.
        if (info == null) return;
        for (int i = 0; i < selectedItems.size(); i++) {
            String deptId = selectedItems.get(i).getId();
            if (info.getId().equals(deptId)) {
                selectedItems.remove(i);
                break;
            }
        }
        updateDoneButton();
    }


    /**
     * 设置全选控件状态
     */
    private void setSelectAllState(boolean isAll) {
        // Only the box's check state and label change here; callers update the adapter and the
        // count themselves.
        if (isAll) {
            selectAllBox.setChecked(true);
            selectAllBox.setText(getString(R.string.public_select_all));
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText(getString(R.string.public_cancel_select_all));
        }
    }


}
