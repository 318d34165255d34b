/*
 * Checks that the class picker dialog puts an "all classes" entry ahead of the given classes. It
 * also checks that tapping a class passes that item to the listener, marks it selected and
 * dismisses the dialog. The item helper builds classes under one course. After show, the main
 * looper is idled so work posted while showing has run before the grid's adapter is read.
 */
package com.elnoren.mobile.group.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassSelectDialogTest {

    private static CourseGroupClassItem item(String id, String name) {
        CourseGroupClassItem item = new CourseGroupClassItem();
        item.setClassId(id);
        item.setCourseId("c1");
        item.setName(name);
        return item;
    }

    @Test
    public void listsAllClassesFirstAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClassSelectDialog dialog = new ClassSelectDialog(activity);
        CourseGroupClassItem second = item("7", "Class 2");
        dialog.setClassList(Arrays.asList(item("6", "Class 1"), second));
        // A one-element array lets the lambda store the reported item, because a captured local
        // has to stay effectively final.
        final CourseGroupClassItem[] chosen = new CourseGroupClassItem[1];
        dialog.setOnClassSelectedListener(classItem -> chosen[0] = classItem);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = dialog.findViewById(R.id.gvClass);
        ListAdapter adapter = grid.getAdapter();
        // The adapter opens with one cell per column before the entries. With n columns the count
        // is n header cells, plus the all entry, plus two classes, which makes n + 3.
        int header = grid.getNumColumns();
        assertEquals(header + 3, adapter.getCount());
        assertEquals("全部班级", ((TextView) adapter.getView(header, null, grid)).getText().toString());
        assertEquals("Class 1", ((TextView) adapter.getView(header + 1, null, grid)).getText().toString());

        // Position header + 2 is the second class, "7", so clicking it has to report exactly that
        // instance.
        adapter.getView(header + 2, null, grid).performClick();
        assertSame(second, chosen[0]);
        assertTrue(second.isSelected());
        assertFalse(dialog.isShowing());
    }
}
