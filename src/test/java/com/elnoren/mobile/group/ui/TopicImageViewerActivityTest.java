/*
 * Tests TopicImageViewerActivity, which startViewer opens with a URL list and a start offset, and
 * the reports it sends to the local BackendServer. When the signed-in user's preview-mode
 * preference is 1, opening, paging and closing each post one report, which GroupImageEndpoints
 * exposes as a growing JSON array. Without that preference no reports are sent. An empty list
 * shows a toast and finishes at once. Reports arrive asynchronously, so await() polls the array
 * while idling the main looper.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.elnoren.backend.BackendServer;
import com.elnoren.backend.GroupImageEndpoints;
import com.elnoren.fanya.common.CommonConstants;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.SharedPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicImageViewerActivityTest {

    private static final List<String> URLS = Arrays.asList("http://127.0.0.1:1/a.png",
            "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png");

    /**
     * A plain host activity; the intent it starts is captured and used to build the viewer.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the controller and not the activity, so tests can drive pause, stop and destroy.
     */
    private ActivityController<TopicImageViewerActivity> open(List<String> urls, int offset) {
        TopicImageViewerActivity.startViewer(host, urls, offset);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TopicImageViewerActivity.class, intent).setup();
    }

    @Test
    public void opensOnOffsetAndPagesWithoutReports() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        ActivityController<TopicImageViewerActivity> controller = open(URLS, 1);
        ViewPager pager = controller.get().findViewById(R.id.vpImage);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(controller.get().isFinishing());
        // Closing without preview mode must send nothing either, and the sleep gives any request
        // time to arrive before the count is checked.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        assertEquals(0, GroupImageEndpoints.reports(server).size());
    }

    @Test
    public void emptyListToastsAndFinishes() {
        TopicImageViewerActivity viewer = open(Collections.<String>emptyList(), 0).get();
        assertEquals("没有图片可以显示", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void previewModeReportsOpenPageAndClose() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        UserInfo user = new UserInfo();
        user.setId("u5");
        LoginManager.getInstance(host).signIn(user);
        // The key is prefixed with the user id, so preview mode applies only to u5, who was signed
        // in just above.
        SharedPrefs.putInt(host, "u5_" + CommonConstants.PREVIEW_MODE_KEY, 1);

        ActivityController<TopicImageViewerActivity> controller = open(URLS, 0);
        JsonArray reports = GroupImageEndpoints.reports(server);
        // The array is not fetched again, so await() relies on it growing as the server records
        // each report.
        await(reports, 1);
        ((ViewPager) controller.get().findViewById(R.id.vpImage)).setCurrentItem(2);
        await(reports, 2);
        controller.pause().stop().destroy();
        await(reports, 3);

        // The open report carries all three URLs. The page report carries only the shown URL, with
        // showIndex 2 and optNo 1, and the close report has opt 0.
        JsonObject opened = reports.get(0).getAsJsonObject();
        assertEquals(3, opened.getAsJsonArray("urls").size());
        assertEquals(URLS.get(0), opened.getAsJsonArray("urls").get(0).getAsString());
        JsonObject paged = reports.get(1).getAsJsonObject();
        assertEquals(URLS.get(2), paged.getAsJsonArray("urls").get(0).getAsString());
        assertEquals(2, paged.getAsJsonObject("imgPreviewInfo").get("showIndex").getAsInt());
        assertEquals(1, paged.getAsJsonObject("imgPreviewInfo").get("optNo").getAsInt());
        assertEquals(0, reports.get(2).getAsJsonObject().get("opt").getAsInt());
    }

    /**
     * Idles and then sleeps, up to 200 rounds of 50 ms (about 10 s), and asserts the exact count,
     * so an extra report also fails.
     */
    static void await(JsonArray reports, int count) throws InterruptedException {
        for (int i = 0; i < 200 && reports.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, reports.size());
    }
}
