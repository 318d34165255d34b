/*
 * Drives AddLeaveGroupMemberActivity over departments stored through ContactDepartmentDao. The
 * first screen lists level-1 departments, and tapping one that has children starts the same
 * activity for that parent. Each screen's confirm button returns its selection in
 * "selectedDeptItems". If nothing is ticked, the top screen shows a toast, while confirming the
 * child screen unchanged returns both of its children.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactRepositoryTest;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.db.ContactDepartmentDao;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLeaveGroupMemberActivityTest {

    /**
     * Inserts one department: level 1 with pid "0" is top-level, and pid holds the parent's id.
     */
    private static void dept(ContactDepartmentDao dao, String id, String name, int level, String pid) {
        ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.setId(id);
        dept.setName(name);
        dept.setLevel(level);
        dept.setPid(pid);
        dao.insertDepartment(dept);
    }

    /**
     * Populating the list first lays out its rows, so getChildAt returns a view for the tapped
     * position.
     */
    private static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_listview);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void picksTopDepartmentsOpensChildrenAndReturnsTheSelection() throws Exception {
        Context context = ContactRepositoryTest.signedIn();
        ContactDepartmentDao dao = ContactDepartmentDao.getInstance(context);
        dept(dao, "11", "教务处", 1, "0");
        dept(dao, "12", "计算机学院", 1, "0");
        dept(dao, "121", "软件工程系", 2, "12");
        dept(dao, "122", "网络工程系", 2, "12");

        AddLeaveGroupMemberActivity top = Robolectric.buildActivity(AddLeaveGroupMemberActivity.class).setup().get();
        // Only the two level-1 departments are listed, not their children.
        assertEquals(2, ((ListView) top.findViewById(R.id.lv_listview)).getCount());
        top.findViewById(R.id.btnRight).performClick();
        assertEquals("请至少选择一个部门!", ShadowToast.getTextOfLatestToast());

        tapRow(top, 1);
        Intent child = shadowOf(top).getNextStartedActivity();
        // The tapped department has children, so the next screen is started with isChild set to 3.
        assertEquals(3, child.getIntExtra("isChild", 0));
        AddLeaveGroupMemberActivity children = Robolectric.buildActivity(AddLeaveGroupMemberActivity.class, child).setup().get();
        children.findViewById(R.id.btnRight).performClick();
        ArrayList<ContactsDepartmentInfo> picked = shadowOf(children).getResultIntent().getParcelableArrayListExtra("selectedDeptItems");
        assertEquals(2, picked.size());

        // After the select-all button and a tap on the first row, only that row's department is
        // returned.
        children.findViewById(R.id.btnAllSel).performClick();
        tapRow(children, 0);
        children.findViewById(R.id.btnRight).performClick();
        picked = shadowOf(children).getResultIntent().getParcelableArrayListExtra("selectedDeptItems");
        assertEquals("软件工程系", picked.get(0).getName());
        assertEquals(1, picked.size());

        // Tapping the top-level department that has no children selects it, so confirming now
        // returns it instead of showing the toast.
        tapRow(top, 0);
        top.findViewById(R.id.btnRight).performClick();
        picked = shadowOf(top).getResultIntent().getParcelableArrayListExtra("selectedDeptItems");
        assertEquals("教务处", picked.get(0).getName());
    }
}
