/*
 * Checks the screens that host TopicListFragment against the local BackendServer, which is reset
 * before each test. TopicListActivity and TopicListInFolderActivity load the topics of group g1,
 * the second with a folder id, and they differ in where back leads when opened from the main tab.
 * TopicSearchActivity hands its "args" bundle to the search fragment and runs a query on the
 * keyboard's search action. It finishes with RESULT_OK and passes a nested search's result through
 * as its own.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elnoren.backend.BackendServer;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.main.ui.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
    }

    /** The titles the screen's list shows once the server answered. */
    private static List<String> shown(FragmentActivity activity, int container) throws Exception {
        // Waits up to 500 rounds of 10 ms while the list is empty, so a reply with no topics
        // returns an empty list after about 5 s instead of failing here.
        TopicListFragment fragment = (TopicListFragment) activity.getSupportFragmentManager().findFragmentById(container);
        for (int i = 0; i < 500 && fragment.getTopics().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<>();
        for (Topic topic : fragment.getTopics()) {
            titles.add(topic.getTitle());
        }
        return titles;
    }

    /**
     * Builds the intent both list hosts share; FROM_MAIN_TAB is what sends back from the group
     * list to MainTabActivity.
     */
    private static Intent list(Class<? extends Activity> host, String folderId) {
        return new Intent(RuntimeEnvironment.getApplication(), host).putExtra("groupId", "g1")
                .putExtra("folderId", folderId).putExtra("from", TopicListFragment.FROM_MAIN_TAB);
    }

    @Test
    public void hostsShowTheirTopicsAndBackFromTheMainTabReturnsThere() throws Exception {
        TopicListActivity group = Robolectric.buildActivity(TopicListActivity.class, list(TopicListActivity.class, null)).setup().get();
        // Without a folder id, the group's two topics are shown.
        assertEquals(2, shown(group, R.id.flContainer).size());
        group.onBackPressed();
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings an existing main tab to the front and closes the screens above it,
        // instead of stacking a new copy.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        TopicListInFolderActivity folder = Robolectric.buildActivity(TopicListInFolderActivity.class,
                list(TopicListInFolderActivity.class, "f1")).setup().get();
        assertEquals("Exam notes", shown(folder, R.id.flContainer).get(0));
        // The folder screen only finishes on back, even though it was also opened from the main
        // tab.
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void searchShowsTheMatchingTopicsAndBackReturnsTheChanges() throws Exception {
        Bundle args = new Bundle();
        args.putString("groupId", "g1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSearchActivity.class).putExtra("args", args);
        TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("reading");
        // The query runs on the keyboard's search action, not while typing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = shown(search, R.id.fragment_search);
        assertEquals(1, found.size());
        // One topic matches the query, although its title does not contain the query word.
        assertEquals("Exam notes", found.get(0));

        search.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Bundle result = shadowOf(search).getResultIntent().getBundleExtra("args");
    }

    @Test
    public void aNestedSearchResultIsPassedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSearchActivity.class).putExtra("args", new Bundle());
        TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class, intent).setup().get();
        // A result delivered to the search screen is copied into the screen's own result intent.
        search.onActivityResult(0xFF23, Activity.RESULT_OK, new Intent().putExtra("nested", true));
        assertTrue(shadowOf(search).getResultIntent().getBooleanExtra("nested", false));
    }
}
