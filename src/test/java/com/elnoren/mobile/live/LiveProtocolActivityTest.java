/*
 * Opens the live agreement screen for signed-in user u1 and checks both exits. Agreeing writes 1
 * under "status_u1" in the "liveProtocol" preferences, sets RESULT_OK and finishes the activity.
 * The left button finishes with RESULT_CANCELED and writes no key. The title shown comes from the
 * string resource, not from the "title" extra in the intent, and the web view loads the protocol
 * address.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveProtocolActivityTest {

    private LiveProtocolActivity open() {
        UserInfo user = new UserInfo();
        user.setId("u1");
        // The preference key checked later carries this user's id, so a user has to be signed in
        // before launch.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveProtocolActivity.class)
                .putExtra("title", "Live agreement");
        return Robolectric.buildActivity(LiveProtocolActivity.class, intent).setup().get();
    }

    @Test
    public void showsProtocolAndAgreeStoresFlag() {
        LiveProtocolActivity activity = open();
        assertEquals(activity.getString(R.string.live_protocol_title),
                ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The web view is not found by id; it is read as the container's first child.
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(AppUrls.getLiveProtocolUrl(), shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.btnAgree).performClick();
        // The default 0 makes a missing key read as not agreed, so only a stored 1 passes.
        assertEquals(1, activity.getSharedPreferences("liveProtocol", Context.MODE_PRIVATE).getInt("status_u1", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesWithoutAgreeing() {
        LiveProtocolActivity activity = open();
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.getSharedPreferences("liveProtocol", Context.MODE_PRIVATE).contains("status_u1"));
    }
}
