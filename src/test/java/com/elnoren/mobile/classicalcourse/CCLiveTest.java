/*
 * Robolectric tests that drive the course live screen end to end. Before each test a user is
 * signed in and a plain Activity is built as host. CCLauncher.launchLive is checked for the Intent
 * it starts, and CCLivePlayActivity is built from that Intent, given a surface, and run through
 * its chat, danmaku, share, orientation, network and pause flows. Many views are found by child
 * position inside doc_container, so the tests rely on the order in which the activity adds those
 * children.
 */
package com.elnoren.mobile.classicalcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.live.DanmakuLayout;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CCLiveTest {

    private final CCParams params = new CCParams("u1", "r1", "l1", "rec1", "Poetry",
            new CCShareParams("Poetry live", "Tang poems", "http://img/x.png", "http://course/9"));
    private Activity host;

    @Before
    public void signIn() {
        UserInfo user = new UserInfo();
        user.setId("7");
        user.setPuid("p7");
        user.setNickName("Li");
        // LoginManager holds this user for the application under test, so the launches below run
        // while signed in.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).signIn(user);
        // setup runs create, start and resume, so the host can start activities that its shadow
        // records.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void launchLiveOpensThePlayerOnlyAfterLogin() {
        CCLauncher.launchLive(host, params);
        // idle runs the main-thread work launchLive posted, after which the started Intent is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CCLivePlayActivity.class.getName(), intent.getComponent().getClassName());
        // The CCParams travel as a Parcelable extra named "params".
        assertEquals("r1", ((CCParams) intent.getParcelableExtra("params")).getRoomId());

        // Uses the same first id, but an empty second id and null third, fourth and sixth
        // arguments. The test expects no player and the login error toast instead.
        CCLauncher.launchLive(host, new CCParams("u1", "", null, null, "x", null));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes each Intent it returns, so null here means this second
        // call started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.cc_login_error), ShadowToast.getTextOfLatestToast());
    }

    private ActivityController<CCLivePlayActivity> liveController() {
        CCLauncher.launchLive(host, params);
        shadowOf(Looper.getMainLooper()).idle();
        // The player is built from the exact Intent launchLive started, so its extras match what a
        // real launch carries.
        return Robolectric.buildActivity(CCLivePlayActivity.class, shadowOf(host).getNextStartedActivity());
    }

    private CCLivePlayActivity startLive() {
        return startLive(liveController());
    }

    private CCLivePlayActivity startLive(ActivityController<CCLivePlayActivity> controller) {
        // setup creates and resumes the activity. The surface callback then supplies a 640x360
        // texture, and 500 ms of main-looper time lets the posted playback start.
        controller.setup();
        controller.get().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    private static DanmakuLayout danmaku(CCLivePlayActivity activity) {
        // Child 1 of doc_container is the danmaku layer.
        return (DanmakuLayout) ((ViewGroup) activity.findViewById(R.id.doc_container)).getChildAt(1);
    }

    @Test
    public void liveScreenPlaysSwapsTogglesAndHidesItsBars() {
        CCLivePlayActivity activity = startLive();
        assertTrue(controls(activity).isPlaying());
        TextView userCount = activity.findViewById(R.id.user_count);
        // Once the stream runs, a user count of "1" is shown in portrait.
        assertEquals("1", userCount.getText().toString());
        assertEquals(View.VISIBLE, userCount.getVisibility());

        // One click of the switch puts the DocView first in doc_container. A second click switches
        // back, and after 200 ms the chat layout fills its parent in both directions.
        activity.findViewById(R.id.switch_video_doc).performClick();
        assertTrue(((ViewGroup) activity.findViewById(R.id.doc_container)).getChildAt(0) instanceof DocView);
        activity.findViewById(R.id.switch_video_doc).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup.LayoutParams chatSize = activity.findViewById(R.id.chat_layout).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, chatSize.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, chatSize.height);

        // From the start state, two clicks leave danmaku shown and a third hides it. INVISIBLE
        // keeps the layer's space in the layout.
        activity.findViewById(R.id.switch_danmaku).performClick();
        activity.findViewById(R.id.switch_danmaku).performClick();
        assertEquals(View.VISIBLE, danmaku(activity).getVisibility());
        activity.findViewById(R.id.switch_danmaku).performClick();
        assertEquals(View.INVISIBLE, danmaku(activity).getVisibility());

        // Five seconds without a touch hide the top bar; a click on the bar's parent shows it
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.top_bar).getVisibility());
        ((View) activity.findViewById(R.id.top_bar).getParent()).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
    }

    @Test
    public void chatIsListedAsDanmakuAndNotRepeated() {
        CCLivePlayActivity activity = startLive();
        EditText edit = activity.findViewById(R.id.edit_chat);
        edit.setText("hello");
        activity.findViewById(R.id.send).performClick();
        CCChatLayout chat = activity.findViewById(R.id.chat_layout);
        // One send adds one row to the chat list and one TextView as the first child of the
        // danmaku layer.
        assertEquals(1, chat.getChatRecyclerView().getAdapter().getItemCount());
        assertEquals("hello", ((TextView) danmaku(activity).getChildAt(0)).getText().toString());

        edit.setText("hello");
        activity.findViewById(R.id.send).performClick();
        // The same text sent again is refused with the not-repeat toast and is not added; the
        // count of 3 below confirms this.
        assertEquals(activity.getString(R.string.cc_chat_not_repeat), ShadowToast.getTextOfLatestToast());

        // Messages sent straight through the DWLive singleton also reach the list. CCChatManager
        // keeps them by index in send order.
        DWLive.getInstance().sendPublicChatMsg("second");
        DWLive.getInstance().sendPublicChatMsg("third");
        assertEquals(3, chat.getChatRecyclerView().getAdapter().getItemCount());
        assertEquals("third", CCChatManager.getInstance().get(2).getContent());
        assertEquals("second", CCChatManager.getInstance().get(1).getContent());
    }

    @Test
    public void shareHandsTheCourseLinkToEachTarget() {
        CCLivePlayActivity activity = startLive();
        activity.findViewById(R.id.share).performClick();
        // The share button opens a popup, which is the latest popup window recorded by the
        // application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        int[] targets = {R.id.wx_zone, R.id.wx_friend, R.id.qq_zone, R.id.qq_friend};
        // The expected package for each target, matched by array position; the first two targets
        // share one package.
        String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.qzone", "com.tencent.mobileqq"};
        for (int i = 0; i < targets.length; i++) {
            popup.getContentView().findViewById(targets[i]).performClick();
            // Each target starts one Intent whose subject comes from the share params and whose
            // text is the course link with AppConfig.appId appended as the appId query parameter.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(packages[i], sent.getPackage());
            assertEquals("Poetry live", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("http://course/9?appId=com.elnoren.mobile", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    private static CCPlayOperationView controls(Activity activity) {
        // Child 2 of doc_container is the play control view.
        return (CCPlayOperationView) ((ViewGroup) activity.findViewById(R.id.doc_container)).getChildAt(2);
    }

    @Test
    public void chatEditorSendsItsTextAndACancelStillLetsThePlayerPause() {
        ActivityController<CCLivePlayActivity> controller = liveController();
        CCLivePlayActivity activity = startLive(controller);
        CCChatLayout chat = activity.findViewById(R.id.chat_layout);
        ((ViewGroup) chat.getInputLayout()).getChildAt(0).performClick();
        // The first child of the input layout starts the chat editor for a result.
        Intent toEditor = shadowOf(activity).getNextStartedActivityForResult().intent;
        CCChatEditorLiveActivity editor = Robolectric.buildActivity(CCChatEditorLiveActivity.class, toEditor).setup().get();
        // The editor's content is a single row: child 0 is its EditText and child 1 sends.
        ViewGroup editorRow = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) editorRow.getChildAt(0)).setText("from editor");
        editorRow.getChildAt(1).performClick();
        // The editor's result Intent is handed back to the player with RESULT_OK, and its text
        // becomes the first chat message.
        shadowOf(activity).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("from editor", CCChatManager.getInstance().get(0).getContent());

        ((ViewGroup) chat.getInputLayout()).getChildAt(0).performClick();
        // A cancelled editor returns with no data, after which the player must still respond to a
        // pause.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        controller.pause();
        // Pausing the activity stops playback in the control view.
        assertFalse(controls(activity).isPlaying());
    }

    @Test
    public void landscapeShowsTheUserCountWithTheBarsAndOffWifiPromptsBeforePlaying() {
        ActivityController<CCLivePlayActivity> controller = liveController();
        CCLivePlayActivity activity = startLive(controller);
        // Views that only the portrait layout shows, and views that only the landscape layout
        // shows.
        int[] portraitOnly = {R.id.zoom, R.id.switch_video_doc}, landscapeOnly = {R.id.edit_chat, R.id.send, R.id.switch_danmaku};
        assertVisibility(activity, portraitOnly, View.VISIBLE);
        assertVisibility(activity, landscapeOnly, View.GONE);
        activity.findViewById(R.id.zoom).performClick();
        // The zoom button only requests landscape. The test then switches the resource qualifiers
        // and delivers the configuration change itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Six seconds of idle time let the bars hide, and the user count hides with them; a click
        // on the controls shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertVisibility(activity, landscapeOnly, View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.zoom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_count).getVisibility());
        controls(activity).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_count).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network plus the connectivity broadcast makes the player stop and
        // hide its controls before it plays on cellular data.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controls(activity).isPlaying());
        assertEquals(View.GONE, controls(activity).getVisibility());
    }

    private static boolean streamPlays(CCLivePlayActivity activity) {
        // Reads the private livePlayer field by reflection to ask the player itself whether it is
        // playing.
        return ((DWLivePlayer) ReflectionHelpers.getField(activity, "livePlayer")).isPlaying();
    }

    @Test
    public void reloadAfterALostNetworkAndResumeAfterAPauseBringTheStreamBack() {
        ActivityController<CCLivePlayActivity> controller = liveController();
        CCLivePlayActivity activity = startLive(controller);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast stops the stream and shows a prompt as child 3 of
        // doc_container; the prompt's second child holds the reload text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(streamPlays(activity));
        ViewGroup prompt = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.doc_container)).getChildAt(3);
        assertEquals(activity.getString(R.string.cc_reload), ((TextView) prompt.getChildAt(1)).getText().toString());
        // Clicking the reload text starts the stream again.
        prompt.getChildAt(1).performClick();
        assertTrue(streamPlays(activity));

        // After a pause and a resume, a click on play brings the stream back.
        controller.pause().resume();
        activity.findViewById(R.id.play).performClick();
        assertTrue(streamPlays(activity));
    }

    private static void assertVisibility(Activity activity, int[] ids, int visibility) {
        for (int id : ids) {
            // The resource entry name labels a failed assertion with the view whose visibility was
            // wrong.
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
        }
    }
}
