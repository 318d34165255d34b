/*
 * Checks the expandable schedule adapter and the DAO's reminder count, with the store reset before
 * each test through ScheduleFragmentTest.resetStore. addReminded inserts a schedule with
 * ScheduleFragmentTest.add and then switches on its reminder at a given time. Group 0 holds undone
 * schedules and group 1 done ones. The undone header is gone and the done header visible. Checking
 * a row moves it to group 1 and stores done state 1.
 */
package com.elnoren.mobile.mobileoa.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleExpandableAdapterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() throws Exception {
        ScheduleFragmentTest.resetStore();
    }

    /**
     * add sets no reminder fields, so the row is read back by id, given reminder state 1 and a
     * time, and updated.
     */
    private int addReminded(String title, int done, long remindTime) {
        int id = ScheduleFragmentTest.add(app, title, done, 0);
        ScheduleInfo info = ScheduleDao.getInstance(app).getById(id);
        info.setRemindState(1);
        info.setRemindTime(remindTime);
        ScheduleDao.getInstance(app).update(info);
        return id;
    }

    @Test
    public void groupsShowSchedulesAndCheckingStores() {
        // The reminder is one hour ahead, so the time text and icon are shown without the item
        // being due.
        long at = System.currentTimeMillis() + 3600000;
        int id = addReminded("a", 0, at);
        ScheduleFragmentTest.add(app, "b", 1, 0);
        ExpandableListView listView = new ExpandableListView(app);
        ScheduleExpandableAdapter adapter = new ScheduleExpandableAdapter(app, null, listView);
        // Position 0 of queryDoneByPosition gives the undone list and 1 the done list, matching
        // the adapter's two groups.
        adapter.setUndoneList(ScheduleDao.getInstance(app).queryDoneByPosition(0));
        adapter.setDoneList(ScheduleDao.getInstance(app).queryDoneByPosition(1));
        assertEquals(View.GONE, adapter.getGroupView(0, true, null, listView).getVisibility());
        assertEquals(View.VISIBLE, adapter.getGroupView(1, true, null, listView).getVisibility());

        View child = adapter.getChildView(0, 0, false, null, listView);
        assertEquals("a", ((TextView) child.findViewById(R.id.schedule_title)).getText().toString());
        assertEquals(ScheduleTimeFormatter.format(app, at), ((TextView) child.findViewById(R.id.schedule_happen_time)).getText().toString());
        assertNotNull(((ImageView) child.findViewById(R.id.schedule_remind_icon)).getDrawable());
        assertEquals("b", ((TextView) adapter.getChildView(1, 0, true, null, listView).findViewById(R.id.schedule_title)).getText().toString());

        // Once checked, group 0 is empty and "a" sits at index 0 of group 1, ahead of "b". The
        // stored done state is also 1.
        child.findViewById(R.id.schedule_done_state).performClick();
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals("a", adapter.getScheduleAt(1, 0).getTitle());
        assertEquals(1, ScheduleDao.getInstance(app).getById(id).getDonestate());
    }

    @Test
    public void dueRemindersCountUntilRead() {
        // A remind time of 1000 ms after the epoch is long past, so this row is due; the other is
        // an hour away. The count is therefore 1 until updateReadState marks the due row read.
        int id = addReminded("due", 0, 1000);
        addReminded("later", 0, System.currentTimeMillis() + 3600000);
        assertEquals(1, ScheduleDao.getInstance(app).countRemindDue());
        ScheduleDao.getInstance(app).updateReadState(1, id);
        assertEquals(0, ScheduleDao.getInstance(app).countRemindDue());
    }
}
