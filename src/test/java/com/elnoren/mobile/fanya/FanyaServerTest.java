/*
 * Runs ClassScreenHelper and ResourceLookChecker against a local BackendServer and reads its JSON
 * state back. Replies are handled through the main looper, so await() alternates short sleeps with
 * idling that looper until a condition holds. Casting to the screen depends on a per-user
 * preference keyed by the signed-in user's id. Syncing the screen state writes the server's answer
 * into that preference, and once it is 0 later casts stop.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.backend.BackendServer;
import com.elnoren.fanya.common.CommonConstants;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.SharedPrefs;
import com.fanzhou.loader.Result;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FanyaServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // reset() returns the server to its starting state so each test begins from the same data.
        server = BackendServer.start();
        server.reset();
    }

    /**
     * Polls up to 200 times at 20 ms, about 4 s in all, and then fails through the assertion if
     * the condition is still false.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private JsonObject screen() {
        // Reads under the server's lock and returns a deep copy, so the checks do not see later
        // changes to the live state.
        synchronized (server) {
            return server.state.getAsJsonObject("webapp").getAsJsonObject("screen").deepCopy();
        }
    }

    @Test
    public void castsToTheScreenOnlyWhileCastingIsOn() throws Exception {
        UserInfo user = new UserInfo();
        user.setId("u1");
        LoginManager.getInstance(app).signIn(user);
        // The key is prefixed with the user id, so it applies only to u1, who was signed in just
        // above.
        SharedPrefs.putInt(app, "u1_" + CommonConstants.KEY_SCREEN_STATE, 1);

        ClassScreenHelper.sendToScreen(app, "{\"toScreen\":1,\"toScreenUrl\":\"http://h5/ppt\"}");
        await(() -> screen().get("state").getAsInt() == 1 && screen().get("url").getAsString().equals("http://h5/ppt"));
        ClassScreenHelper.closePptScreen(app);
        await(() -> screen().get("state").getAsInt() == 0);

        final Result[] synced = new Result[1];
        // The reply's data is 0 because the screen was closed just before, and the same value
        // lands in the preference.
        ClassScreenHelper.syncScreenState(app, "同步投屏状态", result -> synced[0] = result);
        await(() -> synced[0] != null);
        assertEquals(0, synced[0].getData());
        assertEquals(0, SharedPrefs.getInt(app, "u1_" + CommonConstants.KEY_SCREEN_STATE, -1));

        ClassScreenHelper.sendToScreen(app, "{\"toScreen\":1,\"toScreenUrl\":\"http://h5/other\"}");
        // With the preference now 0, the screen still shows the first URL after the wait.
        Thread.sleep(300);
        assertEquals("http://h5/ppt", screen().get("url").getAsString());
    }

    @Test
    public void refreshesResourcesOnlyWhenTheServerAnswersLooked() throws Exception {
        ResourceLookChecker checker = new ResourceLookChecker(app);
        // For k2 the server does not answer that the resource was looked at, so no refresh
        // broadcast is sent.
        checker.refreshLookStatus("c1", "k2");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());

        checker.refreshLookStatus("c1", "k1");
        // k1 is answered as looked at and sends exactly one broadcast, and the lookup by id 7 adds
        // a second.
        await(() -> shadowOf(app).getBroadcastIntents().size() == 1);
        checker.refreshLookStatusById("c1", 7);
        await(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        assertEquals(ResourceManager.ACTION_REFRESH, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
