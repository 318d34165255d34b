/*
 * Checks two live-screen pickers on a Robolectric activity. The filter list shows one row per name
 * in the live_filters array and checks the position passed to show. It reports a clicked position
 * to its listener and moves the check there. A second show rebuilds the list without adding
 * another child. The quick-remark view's six rows each report their own text, and no two texts are
 * equal.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePickersTest {

    /**
     * The field initializer builds a fresh activity for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void filterPickerChecksCurrentAndReportsChoice() {
        LiveFilterView filterView = new LiveFilterView(activity);
        final List<Integer> chosen = new ArrayList<>();
        filterView.setOnLiveFilterListener(new LiveFilterView.OnLiveFilterListener() {
            public void onFilterSelected(int position) {
                chosen.add(position);
            }
        });
        // The last argument is the position to mark checked, so row 2 is expected checked and row
        // 0 not.
        filterView.show(activity, false, 2);
        activity.setContentView(filterView);
        ListView list = filterView.findViewById(R.id.filter_listview);
        String[] names = activity.getResources().getStringArray(R.array.live_filters);
        assertEquals(names.length, list.getAdapter().getCount());
        CheckedTextView third = (CheckedTextView) list.getAdapter().getView(2, null, list);
        assertEquals(names[2], third.getText().toString());
        assertTrue(third.isChecked());
        assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

        // performItemClick takes no row view, position 3 and id 3, and goes straight to the list's
        // item-click handling.
        list.performItemClick(null, 3, 3);
        assertEquals("[3]", chosen.toString());
        assertTrue(((CheckedTextView) list.getAdapter().getView(3, null, list)).isChecked());

        filterView.show(activity, true, 1);
        // The list is looked up again, because the second show may have inflated a new one and the
        // old reference would be stale.
        list = filterView.findViewById(R.id.filter_listview);
        // A single child shows the earlier content was replaced, not stacked.
        assertEquals(1, filterView.getChildCount());
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
    }

    @Test
    public void everyQuickRemarkReportsItsText() {
        LiveQuickRemarkView remarkView = new LiveQuickRemarkView(activity);
        final List<String> remarks = new ArrayList<>();
        remarkView.setOnLiveQuickRemarkListener(new LiveQuickRemarkView.OnQuickRemarkListener() {
            public void onRemarkSelected(CharSequence remark) {
                remarks.add(remark.toString());
            }
        });
        int[] ids = {R.id.quick_remark_1, R.id.quick_remark_2, R.id.quick_remark_3,
                R.id.quick_remark_4, R.id.quick_remark_5, R.id.quick_remark_6};
        List<String> shown = new ArrayList<>();
        for (int id : ids) {
            TextView remark = remarkView.findViewById(id);
            shown.add(remark.getText().toString());
            remark.performClick();
        }
        assertEquals(shown, remarks);
        // A set of size six shows no remark text repeats, so two ids bound to the same string
        // would fail here.
        assertEquals(6, new java.util.HashSet<>(remarks).size());
    }
}
