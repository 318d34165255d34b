/*
 * Runs the group-create upload task once against the local backend server and once against a port
 * with no listener. upload attaches a listener that keeps the onPostExecute result, then waits on
 * the task's future. It then idles the main looper, because the post-execute callback is delivered
 * there. The first run checks the reply and the group fields the server recorded. The second run
 * expects a failed reply carrying the network-error string.
 */
package com.elnoren.mobile.group.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elnoren.backend.BackendServer;
import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Response;
import com.fanzhou.task.TaskListener;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultipartUploadTaskTest {

    @SuppressWarnings("unchecked")
    private static Response<Group> upload(Context context, String url, String file) throws Exception {
        // The callback writes into this array, since anonymous classes can only capture
        // effectively final locals.
        final Object[] heard = new Object[1];
        MultipartUploadTask task = new MultipartUploadTask(context);
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                heard[0] = result;
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }
        });
        // The arguments run URL, file path, member ids, group name and department ids. The
        // assertions below read back "501,502" as uids, "Readers" in the reply message and "11,12"
        // as deptids.
        task.execute(url, file, "501,502", "Readers", "11,12").get();
        // get() only waits for the background work, and onPostExecute is queued on the main
        // looper. Without this idle, heard[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return (Response<Group>) heard[0];
    }

    @Test
    public void uploadCreatesTheGroupOrGivesTheNetworkMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        // Resetting clears earlier state, so the created group is the first entry in the groups
        // array.
        server.reset();
        File file = File.createTempFile("members", ".xls");
        Files.write(file.toPath(), "501\n502\n".getBytes());

        Response<Group> reply = upload(context, AppUrls.getBaseUrl() + "/group/create", file.getPath());
        assertTrue(reply.getResult());
        assertEquals("created Readers", reply.getMsg());
        JsonObject group = server.state.getAsJsonObject("topics").getAsJsonArray("groups").get(0).getAsJsonObject();
        assertEquals("501,502", group.get("uids").getAsString());
        assertEquals("11,12", group.get("deptids").getAsString());
        assertTrue(group.get("hasFile").getAsBoolean());

        // Binding port 0 takes a free port, and closing the socket leaves it with no listener. The
        // second upload then gets a refused connection instead of a reply.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // No file path is given here, because the call is expected to fail at connect time.
        reply = upload(context, "http://127.0.0.1:" + closed + "/group/create", null);
        assertFalse(reply.getResult());
        assertEquals(context.getString(R.string.exception_network_error), reply.getMsg());
    }
}
