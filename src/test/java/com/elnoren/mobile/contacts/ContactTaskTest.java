/*
 * Checks ContactTask's reply for a unit the server rejects and for a server that cannot be
 * reached. execute sets a listener, runs the task to completion with get(), and idles the main
 * looper so onPostExecute has stored its TMsg before it is read. It uses ContactRepositoryTest's
 * helpers for a fresh server and a dead port.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elnoren.mobile.AppUrls;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTaskTest {

    private static TMsg<?> execute(String url) throws Exception {
        final TMsg<?>[] heard = new TMsg<?>[1];
        ContactTask task = new ContactTask();
        task.setCallback(new TaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                heard[0] = (TMsg<?>) result;
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }
        });
        task.execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
        return heard[0];
    }

    @Test
    public void executeGivesTheServersReplyOrAnError() throws Exception {
        Context context = ContactRepositoryTest.signedIn();
        // Unit 4040 must be rejected with result 0 and the server's message unknown unit.
        TMsg<?> reply = execute(AppUrls.getUnitDeptListUrl(context, "4040"));
        assertEquals(0, reply.getResult());
        assertEquals("unknown unit", reply.getMsg());

        String server = ContactRepositoryTest.serverDown();
        try {
            // With nothing listening, the task must still deliver a TMsg with result 0, but one
            // that carries no message.
            reply = execute(AppUrls.getUnitDeptListUrl(context, "1001"));
        } finally {
            System.setProperty("elnoren.server", server);
        }
        assertEquals(0, reply.getResult());
        assertNull(reply.getMsg());
    }
}
