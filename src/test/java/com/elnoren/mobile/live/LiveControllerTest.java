/*
 * Drives the live controller through play, pause, resume, back and release. Every callback is
 * recorded as a string in events, so the whole sequence can be compared at once. setUp signs in a
 * user with puid 7 and installs the recording callback. params(7) therefore describes the
 * signed-in user's own stream, which yields a streamer, and params(8) another user's stream, which
 * yields a player. The tests also check that resume after release and play with null params raise
 * LiveException.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveControllerTest {

    /**
     * JUnit makes a new test instance per method, so this list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();
    private LiveController controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId("u7");
        user.setPuid("7");
        // The user is signed in before the controller is built, so the controller sees puid 7 as
        // the current user.
        LoginManager.getInstance(app).signIn(user);
        controller = new LiveController(app);
        controller.setOnLiveCallback(new LiveCallback() {
            public void onStreamStart(LiveParams p) { events.add("start"); }
            public void onStreamStop(LiveParams p) { events.add("stop"); }
            public void onWindowChanged(LiveParams p, WindowStyle s, int o, int d) { events.add("window"); }
            public void onStreamRequested(LiveParams p, String link) { events.add("requested " + link); }
            public void onStreamEnd(LiveParams p) { events.add("end"); }
            public void onPlayWindowChanged(LiveParams p, WindowStyle s, int o, int d) { events.add("playWindow " + s); }
            // Only the sound flag is recorded, so the "controls" entries track how sound is
            // switched across the later calls.
            public void onControlsChanged(boolean close, boolean beauty, boolean camera, boolean sound) {
                events.add("controls " + sound);
            }
        });
    }

    private static LiveParams params(int puid) {
        LiveParams params = new LiveParams();
        params.setPuid(puid);
        params.setStreamName("s" + puid);
        return params;
    }

    @Test
    public void ownLivePushesAndReleaseEndsIt() throws Exception {
        controller.play(params(7), "7", true);
        assertNotNull(controller.getLiveStreamer());
        assertNull(controller.getLivePlayer());
        controller.pause();
        controller.resume();
        assertTrue(controller.handleBack());
        controller.release();
        // The full order is compared as one string, so an extra, missing or reordered callback
        // fails the test.
        assertEquals("[start, controls false, controls true, end, stop]", events.toString());
        try {
            controller.resume();
            fail("resume after release must be refused");
        } catch (LiveException expected) {
        }
    }

    @Test
    public void otherLivePlaysAndNullParamsThrow() throws Exception {
        controller.play(params(8), "7", false);
        assertNotNull(controller.getLivePlayer());
        assertNull(controller.getLiveStreamer());
        controller.pause();
        controller.resume();
        assertFalse(controller.handleBack());
        controller.release();
        // In the viewer case the stream is requested by the name "s8" that params builds, and the
        // play window comes up NORMAL. Sound then goes off, on and off again over the following
        // calls.
        assertEquals("[requested s8, playWindow NORMAL, controls false, controls true, controls false]", events.toString());
        try {
            controller.play(null, "7", false);
            fail("null params must throw");
        } catch (LiveException expected) {
        }
    }
}
