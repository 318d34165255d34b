/*
 * Runs the topic-creation screen end to end against the backend and checks the notice adapter's
 * rows. In the screen test, a publish tap with empty fields must leave the screen open with a
 * toast. Filling the title and content and tapping again must finish with RESULT_OK, return the
 * created notice as an attachment and leave the notice in the backend's stored state. The adapter
 * test checks the order of its rows: notice, sort bar, then one row per reply.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.backend.BackendServer;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactRepositoryTest;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.NoticeFooterBar;
import com.elnoren.mobile.notify.widget.NoticeItemView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicDiscussionActivityTest {

    /**
     * The loop polls up to 500 times, sleeping 10 ms and draining the main looper each time, so
     * callbacks posted from other threads run. That gives roughly five seconds; it does not fail
     * on timeout, so callers assert afterwards.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void createsTheTopicThroughTheServerAndFinishesOnSuccessOnly() throws Exception {
        // Reuses another test class's signed-in setup before the screen is built.
        ContactRepositoryTest.signedIn();
        TopicDiscussionActivity screen = Robolectric.buildActivity(TopicDiscussionActivity.class).setup().get();
        assertEquals("发起话题", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        // Publishing with empty title and content must produce a toast and leave the screen open.
        screen.findViewById(R.id.btnRight).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.etTitle)).setText("Reading plan");
        ((EditText) screen.findViewById(R.id.etContent)).setText("Chapters 1 to 3");
        screen.findViewById(R.id.btnRight).performClick();
        // Finishing marks a successful publish; waiting on it, rather than on a toast, avoids
        // matching the earlier validation toast.
        await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the created topic as a list of attachments whose notice is
        // tagged "topicDiscuss".
        ArrayList<Attachment> attachments = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("attachmentList");
        assertEquals("topicDiscuss", attachments.get(0).getAtt_notice().getTag());
        // The backend's stored state is read directly to confirm the notice reached the server
        // with its title and tag.
        JsonObject notice = BackendServer.start().state.getAsJsonObject("topics").getAsJsonArray("notices")
                .get(0).getAsJsonObject();
        assertEquals("Reading plan", notice.get("title").getAsString());
        assertEquals("topicDiscuss", notice.get("tag").getAsString());
    }

    @Test
    public void noticeAdapterShowsTheNoticeTheSortBarAndTheReplies() {
        NoticeInfo notice = new Gson().fromJson("{\"id\":1,\"reply\":[{\"title\":\"Reading plan\",\"content\":\"Chapters\"}]}",
                NoticeInfo.class);
        ShowNoticeAdapter adapter = new ShowNoticeAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new TopicReply("first"), new TopicReply("second")), new OperationAuth());
        adapter.setNotice(notice);
        adapter.setReplyOrder(new TopicReplyOrder(Arrays.asList("oldest", "newest")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // One notice row, one sort bar and two replies give a count of 4.
        assertEquals(4, adapter.getCount());
        NoticeItemView item = (NoticeItemView) adapter.getView(0, null, parent);
        // The notice row shows the content of the notice's first reply entry, here "Chapters".
        assertEquals("Chapters", item.getContentView().getText().toString());
        NoticeFooterBar bar = (NoticeFooterBar) adapter.getView(1, null, parent);
        // The sort bar joins the order names with " / ".
        assertEquals("oldest / newest", bar.getReplyOrderView().getText().toString());
        assertEquals("first", ((TextView) adapter.getView(2, null, parent)).getText().toString());
        assertEquals("second", ((TextView) adapter.getView(3, null, parent)).getText().toString());
    }
}
