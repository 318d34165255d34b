/*
 * Exercises the personal center page inside the main tab activity, against a local backend server
 * and a bound account service. setUp resets the server and zeroes the CommonUtils fast-click
 * timestamp by reflection. It also registers the account service's binder, because Robolectric
 * does not create the service itself. Tests sign a user in through LoginManager and start the
 * activity. They then read the name label and the avatar request's model, tap rows and inspect the
 * started intent, or push changes through the binder and EventBus. tap() sleeps past the
 * fast-click window, which lets the single unslept click in rowsOpenTheirScreens be the one that
 * gets ignored.
 */
package com.elnoren.mobile.main.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.backend.BackendServer;
import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.SwipeBackFragmentContainerActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFileListActivity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.group.HomeGroupContainerActivity;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.QrCodeDialog;
import com.elnoren.mobile.main.Model.TabClickEvent;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.mobileoa.schedule.ScheduleFragment;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.resource.CreateSubjectFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The binder is kept so tests can call logout and updateUserInfo, which the page receives as
     * account changes.
     */
    private AccountService.AccountBinder binder;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        // Zeroing the static timestamp means the first tap of a test is not treated as a repeat of
        // an earlier test's tap.
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // onBind(null) returns the binder that setUp then hands to the application for binding.
        binder = (AccountService.AccountBinder) Robolectric.buildService(AccountService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AccountService.class), binder);
    }

    private static UserInfo user(String id, String name) {
        // The user is built from JSON, so id, realName and avatarUrl are set directly. The avatar
        // points at the server's /person/<name>.png path.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"realName\":\"" + name
                + "\",\"avatarUrl\":\"" + AppUrls.getBaseUrl() + "/person/" + name + ".png\"}", UserInfo.class);
    }

    /** The address the avatar is loaded from: the model of the image request on the view. */
    private String avatar() throws Exception {
        Object request = activity.findViewById(R.id.ivPhoto).getTag();
        // getDeclaredField only searches the tag object's own class, so the lookup throws if the
        // model field is declared on a superclass.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Idling runs the work the fragment posted while starting, so its views are filled before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This polls up to 400 times, 50 ms apart, which is about 20 seconds. Each pass idles the
        // looper so replies from background requests are delivered. The final assert fails if the
        // condition never becomes true.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String name() {
        return ((TextView) activity.findViewById(R.id.tvName)).getText().toString();
    }

    /** Taps after the fast-click window (500 ms of the wall clock) has passed. */
    private Intent tap(int id) {
        try {
            // 510 ms is 10 ms beyond the 500 ms window, so every tap made through this helper is
            // accepted.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        activity.findViewById(id).performClick();
        // getNextStartedActivity returns null when the click started nothing. It also consumes the
        // intent, so each call sees only later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(int row, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), tap(row).getComponent().getClassName());
    }

    @Test
    public void startShowsSignedInUserOrSignsInOnTap() throws Exception {
        LoginManager.getInstance(app).signIn(user("local", "Ann"));
        start();
        assertEquals("Ann", name());
        // The avatar is requested with w=256 and h=256 appended to the user's address.
        assertEquals(AppUrls.getBaseUrl() + "/person/Ann.png?w=256&h=256", avatar());
        final View stats = activity.findViewById(R.id.statisView);
        // The statistics row appears only after the backend replies, so the test waits for it.
        waitFor(() -> stats.getVisibility() == View.VISIBLE);
        assertEquals("花 12", ((TextView) ((android.view.ViewGroup) stats).getChildAt(0)).getText().toString());

        LoginManager.getInstance(app).signOut();
        start();
        assertEquals("未登录", name());
        // While signed out, a header tap starts no screen, yet the name then reads "local". So the
        // tap signs a user in on the page itself.
        assertNull(tap(R.id.rlTop));
        assertEquals("local", name());
    }

    @Test
    public void rowsOpenTheirScreens() {
        LoginManager.getInstance(app).signIn(user("u1", "Ann"));
        start();
        assertOpens(R.id.myCourse, WebAppViewerActivity.class);
        assertOpens(R.id.myBorrow, WebAppViewerShowSoftKeyActivity.class);
        assertOpens(R.id.mySubscrip, ResourceActivity.class);
        assertOpens(R.id.myGroup, HomeGroupContainerActivity.class);
        assertOpens(R.id.myPurse, WebAppViewerActivity.class);
        assertOpens(R.id.myDownload, DownloadCenterActivity.class);
        assertOpens(R.id.yunPan, CloudFileListActivity.class);
        assertOpens(R.id.setting, AppSettingActivity.class);
        // The note and schedule rows pass the fragment class in the "fragment" extra; only the
        // schedule intent's target activity is checked.
        Intent note = tap(R.id.note);
        assertEquals(NoteListFragment.class.getName(), note.getStringExtra("fragment"));
        Intent schedule = tap(R.id.schedule);
        assertEquals(SwipeBackFragmentContainerActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(ScheduleFragment.class.getName(), schedule.getStringExtra("fragment"));
        assertOpens(R.id.interactTool, WebAppViewerActivity.class);
        assertEquals(CreateSubjectFragment.class.getName(), tap(R.id.createSubject).getStringExtra("fragment"));

        // This click comes right after the previous tap, inside the fast-click window, so no
        // screen opens.
        activity.findViewById(R.id.myGroup).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the service logs out, a myGroup tap starts nothing, and LoginManager reports a
        // signed-in user afterwards.
        binder.logout();
        assertNull(tap(R.id.myGroup));
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void headerOpensProfileAndQrIconShowsCode() throws Exception {
        LoginManager.getInstance(app).signIn(user("local", "Ann"));
        start();
        // The QR code depends on a backend reply, so the tap is repeated until a QrCodeDialog is
        // the latest dialog. Each try adds tap's 510 ms sleep.
        waitFor(() -> {
            tap(R.id.ivQRCode);
            return ShadowDialog.getLatestDialog() instanceof QrCodeDialog;
        });
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is the invite code the backend returns for user "local". The same code is
        // expected in the profile intent below.
        assertEquals("LOCAL-2026", dialog.tvCode.getText().toString());
        assertNotNull(dialog.ivQrCode.getDrawable());

        Intent profile = tap(R.id.rlTop);
        assertEquals(PersonProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("LOCAL-2026", ((UserProfile) profile.getSerializableExtra("qrcodeinfo")).getInviteCode());
        // Bea is signed in before the profile result arrives, so the name shown after RESULT_OK
        // must come from LoginManager on that result.
        LoginManager.getInstance(app).signIn(user("local", "Bea"));
        shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, null);
        assertEquals("Bea", name());
    }

    @Test
    public void accountEventsUpdateThePage() throws Exception {
        LoginManager.getInstance(app).signIn(user("u1", "Ann"));
        start();
        // No idle is needed here: the binder's update reaches the page synchronously.
        binder.updateUserInfo(user("u1", "Bea"));
        assertEquals("Bea", name());
        assertEquals(AppUrls.getBaseUrl() + "/person/Bea.png?w=256&h=256", avatar());
        binder.logout();
        assertEquals("未登录", name());
    }

    @Test
    public void tabClickScrollsToTheTop() {
        start();
        View content = activity.findViewById(R.id.svContent);
        content.scrollTo(0, 200);
        // Tab index 1 leaves the scroll at 200, and only index 2 brings it back to 0.
        EventBus.getDefault().post(new TabClickEvent(1));
        assertEquals(200, content.getScrollY());
        EventBus.getDefault().post(new TabClickEvent(2));
        assertEquals(0, content.getScrollY());
    }

    @Test
    public void eventsStillArriveAfterTheViewIsRebuilt() {
        LoginManager.getInstance(app).signIn(user("u1", "Ann"));
        start();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching rebuilds the fragment's view. The checks below show that account
        // changes and tab events still reach the new view.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        binder.updateUserInfo(user("u1", "Bea"));
        assertEquals("Bea", name());
        View content = activity.findViewById(R.id.svContent);
        content.scrollTo(0, 200);
        EventBus.getDefault().post(new TabClickEvent(2));
        assertEquals(0, content.getScrollY());
    }
}
