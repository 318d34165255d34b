/*
 * Tests the schedule list screen end to end against its DAO. resetStore clears the DAO and DB
 * helper singletons by reflection so no instance from an earlier test is reused. It also runs
 * AsyncTask work inline through Runnable::run. add inserts a row with a title, done state and
 * order position. open starts the screen through BaseFragment the way the app does and keeps the
 * fragment. row lays out the recycler view so view holders exist, and shown reads each row's title
 * or header label. Tests drive the add dialog, the done box, the reminder dialog, the swipe menu,
 * the drag callback and the sort popup, then compare the rows with the stored data.
 */
package com.elnoren.mobile.mobileoa.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ScheduleFragment fragment;

    @Before
    public void freshStore() throws Exception {
        resetStore();
    }

    static void resetStore() throws Exception {
        for (Class<?> c : new Class<?>[] {ScheduleDao.class, ScheduleDbHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // With Runnable::run as executor, each AsyncTask's background work runs on the calling
        // thread during execute, so saves are finished when the test checks the store.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static int add(Context context, String title, int done, int order) {
        ScheduleInfo info = new ScheduleInfo();
        info.setTitle(title);
        info.setDonestate(done);
        info.setOrderposition(order);
        // The id insert returns is what getById and updateReadState take later.
        return ScheduleDao.getInstance(context).insert(info);
    }

    /** Opens the screen the way BaseFragment.startFragmentForSwipeBackActivity does. */
    private void open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment starter = new BaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(starter, "starter").commitNow();
        // The starter fragment builds the container intent itself, and the test captures it
        // instead of starting it for real.
        starter.startFragmentForSwipeBackActivity(new Intent(host, ScheduleFragment.class));
        Intent intent = shadowOf(host).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(SwipeBackFragmentContainerActivity.class, intent).setup().get();
        // The container's first fragment is the schedule screen.
        fragment = (ScheduleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Measuring and laying out on every call picks up adapter changes since the last call.
        // 1600 px is tall enough for these short lists. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the next access would then throw.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 480, 1600);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles the rows show, headers included. */
    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getAdapter().getItemCount(); i++) {
            TextView title = row(i).findViewById(R.id.schedule_title);
            // Header rows have no schedule_title view, so their group label text is used instead.
            titles.add((title != null ? title : (TextView) row(i).findViewById(R.id.schedule_group_lab)).getText().toString());
        }
        return titles;
    }

    private String timeShown(int position) {
        return ((TextView) row(position).findViewById(R.id.schedule_happen_time)).getText().toString();
    }

    private void swipeMenu(int position, int index) {
        SwipeMenuLayout layout = (SwipeMenuLayout) row(position);
        // Opening the right menu and running computeScroll moves the layout so the menu buttons
        // can be clicked. Index 0 deletes and index 1 cancels the reminder.
        layout.smoothOpenRightMenu(0);
        layout.computeScroll();
        ((ViewGroup) layout.findViewById(R.id.swipe_right)).getChildAt(index).performClick();
        idle();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void listShowsUndoneThenDividerThenDone() {
        open();
        // An empty store shows the no-data tips. The screen is opened again after the inserts so
        // it reloads.
        assertEquals(View.VISIBLE, fragment.noDataTips.getVisibility());
        add(app, "a", 0, 0);
        add(app, "b", 1, 1);
        add(app, "c", 0, 2);
        open();
        assertEquals(View.GONE, fragment.noDataTips.getVisibility());
        // Undone rows come first in order position (a at 0, c at 2), then the divider label, then
        // the done row b.
        assertEquals(Arrays.asList("a", "c", "已完成", "b"), shown());
    }

    @Test
    public void addDialogAddsNonBlankTextAtTheTop() {
        add(app, "old", 0, 0);
        open();
        fragment.rightButton.performClick();
        // Blank input is refused: the dialog stays open and the store still holds one undone row.
        fragment.inputDialog.input.setText("  ");
        fragment.inputDialog.addButton.performClick();
        assertTrue(fragment.inputDialog.isShowing());
        assertEquals(1, ScheduleDao.getInstance(app).queryDoneByPosition(0).size());
        fragment.inputDialog.input.setText("new");
        fragment.inputDialog.addButton.performClick();
        idle();
        // The new entry goes above the existing one on screen and in stored order.
        assertEquals(Arrays.asList("new", "old"), shown());
        assertEquals("new", ScheduleDao.getInstance(app).queryDoneByPosition(0).get(0).getTitle());
    }

    @Test
    public void checkingMovesBelowTheDivider() {
        int id = add(app, "a", 0, 0);
        add(app, "b", 0, 1);
        open();
        row(0).findViewById(R.id.schedule_done_state).performClick();
        idle();
        assertEquals(Arrays.asList("b", "已完成", "a"), shown());
        assertEquals(1, ScheduleDao.getInstance(app).getById(id).getDonestate());
    }

    @Test
    public void reminderIsStoredShownAndCancelled() {
        int id = add(app, "a", 0, 0);
        open();
        row(0).performClick();
        RemindTimeDialog dialog = (RemindTimeDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January in both DatePicker and Calendar, so the expected value below uses the
        // same month index.
        dialog.datePicker.updateDate(2030, 0, 2);
        dialog.timePicker.setHour(9);
        dialog.timePicker.setMinute(30);
        press(AlertDialog.BUTTON_POSITIVE);
        Calendar at = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the expected millis match a picker time that
        // has none.
        at.clear();
        at.set(2030, 0, 2, 9, 30);
        ScheduleInfo stored = ScheduleDao.getInstance(app).getById(id);
        assertEquals(1, stored.getRemindState());
        assertEquals(at.getTimeInMillis(), stored.getRemindTime());
        assertEquals(ScheduleTimeFormatter.format(app, at.getTimeInMillis()), timeShown(0));
        assertFalse(timeShown(0).isEmpty());

        swipeMenu(0, 1);
        assertEquals(0, ScheduleDao.getInstance(app).getById(id).getRemindState());
        // After the reminder is cancelled, the time text is empty, not a formatted time.
        assertEquals("", timeShown(0));
    }

    @Test
    public void swipeDeleteConfirmsAndDragOrderIsKept() throws Exception {
        int id = add(app, "a", 0, 0);
        add(app, "b", 0, 1);
        add(app, "c", 0, 2);
        open();
        swipeMenu(0, 0);
        // Swiping to delete only asks for confirmation, so all three rows remain until the
        // positive button is pressed.
        assertEquals(3, shown().size());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("b", "c"), shown());
        assertNull(ScheduleDao.getInstance(app).getById(id));

        // The library keeps its touch helper in a private field. Calling onItemMove directly acts
        // as dragging row 0 onto row 1.
        Field helper = SwipeMenuRecyclerView.class.getDeclaredField("mDefaultItemTouchHelper");
        helper.setAccessible(true);
        RecyclerView.ViewHolder first = fragment.recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = fragment.recyclerView.findViewHolderForAdapterPosition(1);
        ((DefaultItemTouchHelper) helper.get(fragment.recyclerView)).getOnItemMoveListener().onItemMove(first, second);
        idle();
        // Reopening reloads from the store, so seeing c before b shows the moved order was saved.
        open();
        assertEquals(Arrays.asList("c", "b"), shown());
    }

    @Test
    public void dragOrderIsSavedEvenWhenTheListReloadsFirst() throws Exception {
        ScheduleDao dao = ScheduleDao.getInstance(app);
        String[] titles = {"a", "b", "c"};
        // Happen times differ from insertion order, so sorting by time would give b, c, a.
        long[] times = {3000, 1000, 2000};
        for (int i = 0; i < 3; i++) {
            ScheduleInfo info = new ScheduleInfo();
            info.setTitle(titles[i]);
            info.setHappentime(times[i]);
            info.setOrderposition(i);
            dao.insert(info);
        }
        open();
        assertEquals(Arrays.asList("a", "b", "c"), shown());
        List<Runnable> saves = new ArrayList<>();
        // Saves are collected instead of run, so the reload caused by choosing a sort happens
        // before the drag's save runs.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        Field helper = SwipeMenuRecyclerView.class.getDeclaredField("mDefaultItemTouchHelper");
        helper.setAccessible(true);
        ((DefaultItemTouchHelper) helper.get(fragment.recyclerView)).getOnItemMoveListener().onItemMove(
                fragment.recyclerView.findViewHolderForAdapterPosition(0), fragment.recyclerView.findViewHolderForAdapterPosition(1));
        choose("按时间");
        saves.forEach(Runnable::run);
        idle();
        List<String> saved = new ArrayList<>();
        for (ScheduleInfo info : dao.queryDoneByPosition(0)) {
            saved.add(info.getTitle());
        }
        // The store keeps the dragged order b, a, c and not the time order b, c, a, even though
        // the reload came first.
        assertEquals(Arrays.asList("b", "a", "c"), saved);
    }

    @Test
    public void sortsReorderAndTheChoiceIsKept() {
        ScheduleDao dao = ScheduleDao.getInstance(app);
        int work = dao.insertLabel(label("work"));
        String[] titles = {"late", "early", "urgent"};
        long[] times = {3000, 1000, 2000};
        int[] priorities = {0, 1, 2};
        for (int i = 0; i < 3; i++) {
            ScheduleInfo info = new ScheduleInfo();
            info.setTitle(titles[i]);
            info.setHappentime(times[i]);
            info.setPriority(priorities[i]);
            info.setOrderposition(i);
            // Only "early" gets the work label; the others keep label id 0.
            info.setLableId(i == 1 ? work : 0);
            dao.insert(info);
        }
        open();
        assertEquals(Arrays.asList("late", "early", "urgent"), shown());
        choose("按时间");
        // Time order runs early (1000), urgent (2000), late (3000).
        assertEquals(Arrays.asList("early", "urgent", "late"), shown());
        choose("按优先级");
        // Higher priority comes first: urgent 2, early 1, late 0.
        assertEquals(Arrays.asList("urgent", "early", "late"), shown());
        choose("按标签");
        // Sorting by label adds header rows: "work" above early, then the default label above the
        // two rows with label 0.
        assertEquals(Arrays.asList("work", "early", "默认", "late", "urgent"), shown());
        // Tapping a header row opens no dialog.
        row(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        open();
        // The label sort is still mode 2 after reopening, and the list opens grouped by label.
        assertEquals(2, fragment.sortMode);
        assertEquals("work", shown().get(0));
    }

    private static ScheduleLabelInfo label(String name) {
        ScheduleLabelInfo info = new ScheduleLabelInfo();
        info.setLabelName(name);
        return info;
    }

    private void choose(String sort) {
        // Tapping the title opens the sort popup. Its item whose text equals sort is clicked.
        fragment.titleView.performClick();
        ViewGroup items = (ViewGroup) fragment.sortPopup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(sort)) {
                items.getChildAt(i).performClick();
            }
        }
        idle();
    }
}
