/*
 * Tests ContactRepository's refresh of the contact stores against the in-process BackendServer,
 * covering a good server, a dead one, one that fails partway, and the version check that decides
 * whether to refresh. ContactTaskTest also uses signedIn and serverDown. signedIn resets the
 * server and the store singletons and signs a user in. serverDown points the elnoren.server
 * property at a closed port and returns the old value for the caller to restore. refresh starts a
 * refresh and uses drain to wait for the repository's static executor and then the main looper, so
 * the listener's result is in place when refresh returns.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elnoren.backend.BackendServer;
import com.elnoren.backend.ContactsEndpoints;
import com.elnoren.mobile.contacts.db.ContactDepartmentDao;
import com.elnoren.mobile.contacts.db.ContactsDbHelper;
import com.elnoren.mobile.contacts.db.MultipleUnitsDao;
import com.elnoren.mobile.contacts.db.PersonGroupDao;
import com.elnoren.mobile.contacts.db.PersonInGroupDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.SharedPrefs;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {

    private Context context;

    /** Signs in user 501 of unit 1001 on a fresh server and fresh stores. */
    public static Context signedIn() throws Exception {
        // Later tests call start() again to reach this server and change its state, which reset()
        // restores.
        BackendServer.start().reset();
        // Each of these store classes keeps its singleton in a static field named instance;
        // clearing it keeps an object from an earlier test from being handed out again.
        for (Class<?> dao : new Class<?>[]{ContactDepartmentDao.class, MultipleUnitsDao.class,
                ContactsDbHelper.class, PersonGroupDao.class, PersonInGroupDao.class}) {
            Field instance = dao.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId("501");
        LoginManager.getInstance(context).signIn(user);
        return context;
    }

    /** Points the app at a port where no server listens. */
    static String serverDown() throws Exception {
        String server = System.getProperty("elnoren.server");
        // Binding port 0 finds a free port, and closing the socket at the end of the try leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("elnoren.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // The old value is returned so the caller can put it back in a finally block.
        return server;
    }

    @Before
    public void setUp() throws Exception {
        context = signedIn();
    }

    /** Waits for the repository's queued work, then runs what it posted to the main thread. */
    private void drain() throws Exception {
        Field field = ContactRepository.class.getDeclaredField("executor");
        field.setAccessible(true);
        // Each round queues an empty task and blocks until it has run; the second round also waits
        // behind work queued while the first was pending.
        for (int i = 0; i < 2; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            ((Executor) field.get(null)).execute(done);
            done.get();
        }
        // Anything the work posted to the main thread is delivered only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object refresh() throws Exception {
        // "nothing" stays in place if onPostExecute is never called, so a null return means the
        // listener really received null.
        final Object[] heard = {"nothing"};
        new ContactRepository(context).refreshContacts(new TaskListener() {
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
        drain();
        return heard[0];
    }

    private static List<String> names(List<ContactsDepartmentInfo> depts) {
        List<String> names = new ArrayList<>();
        for (ContactsDepartmentInfo dept : depts) {
            names.add(dept.getName());
        }
        return names;
    }

    @Test
    public void refreshFillsTheStoresFromTheServer() throws Exception {
        // A full refresh reports result 1 and stores two units, four persons, contact version 3,
        // three top departments, two departments under 12 and one custom group.
        assertEquals(1, ((TMsg<?>) refresh()).getResult());

        assertEquals(2, MultipleUnitsDao.getInstance(context).queryAll().size());
        assertEquals(4, ContactsDbHelper.getInstance(context).getCount(true));
        assertEquals(3, SharedPrefs.get(context, "contactVersion", 0));
        ContactDepartmentDao depts = ContactDepartmentDao.getInstance(context);
        assertEquals(Arrays.asList("教务处", "计算机学院", "初一年级"), names(depts.queryDepartments(true)));
        assertEquals(Arrays.asList("软件工程系", "网络工程系"), names(depts.queryByPid("12")));
        assertEquals(Arrays.asList("My reading group"), names(depts.queryDepartments(false)));
    }

    @Test
    public void failedRefreshKeepsTheStores() throws Exception {
        // A good refresh fills the stores first; the failed refresh must deliver null and leave
        // them as they were.
        refresh();
        String server = serverDown();
        try {
            assertNull(refresh());
        } finally {
            System.setProperty("elnoren.server", server);
        }
        assertEquals(2, MultipleUnitsDao.getInstance(context).queryAll().size());
        assertEquals(4, ContactsDbHelper.getInstance(context).getCount(true));
        // 6 departments: 3 top ones, 2 under 12 and 1 custom group.
        assertEquals(6, ContactDepartmentDao.getInstance(context).queryAll().size());
    }

    @Test
    public void aLaterRefreshStillStoresEveryPersonOfEachUnit() throws Exception {
        // With the second unit gone from the server, the second of two refreshes still reports 1,
        // and the store holds that unit's 3 persons.
        BackendServer.start().state.getAsJsonObject("contacts").getAsJsonArray("units").remove(1);
        refresh();
        assertEquals(1, ((TMsg<?>) refresh()).getResult());
        assertEquals(3, ContactsDbHelper.getInstance(context).getCount(false));

        // With the stores kept (the custom departments fail), each unit is asked only what
        // changed since its own list: nothing.
        BackendServer.start().reset();
        refresh();
        BackendServer.start().state.getAsJsonObject("contacts").remove("custom");
        refresh();
        assertEquals(4, ContactsDbHelper.getInstance(context).getCount(false));
    }

    @Test
    public void aLaterUnitsFailedPersonRequestIsReported() throws Exception {
        BackendServer server = BackendServer.start();
        String up = System.getProperty("elnoren.server");
        // The server goes away after unit 1002's departments, before its persons are asked for.
        server.route("/contacts/depts", r -> {
            if ("1002".equals(r.param("fid"))) {
                serverDown();
            }
            return "{\"result\":1,\"msg\":[]}";
        });
        try {
            // The refresh must report 0; the finally restores the property and the real contact
            // routes for the tests that follow.
            assertEquals(0, ((TMsg<?>) refresh()).getResult());
        } finally {
            System.setProperty("elnoren.server", up);
            ContactsEndpoints.register(server);
        }
        // The 3 stored persons match the count in the single-unit case above, so persons fetched
        // before the failure are kept.
        assertEquals(3, ContactsDbHelper.getInstance(context).getCount(false));
    }

    @Test
    public void refreshIfNeededRefreshesOnlyAnOldStore() throws Exception {
        // One unit and one person are seeded with contactVersion 3, the version a full refresh
        // stores; no refresh may follow, so one unit remains.
        MultipleUnitsInfo unit = new MultipleUnitsInfo();
        unit.setFid("1001");
        MultipleUnitsDao.getInstance(context).insertUnit(unit);
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid("501");
        ContactsDbHelper.getInstance(context).insertAll(Arrays.asList(person));
        SharedPrefs.put(context, "contactVersion", 3);

        new ContactRepository(context).refreshIfNeeded();
        drain();
        assertEquals(1, MultipleUnitsDao.getInstance(context).queryAll().size());

        // Lowering the stored version to 2 must trigger a refresh that brings in both server
        // units.
        SharedPrefs.put(context, "contactVersion", 2);
        new ContactRepository(context).refreshIfNeeded();
        drain();
        assertEquals(2, MultipleUnitsDao.getInstance(context).queryAll().size());
    }
}
