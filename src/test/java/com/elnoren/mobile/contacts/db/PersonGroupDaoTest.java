/*
 * Tests the person-group store and the group-member store. setUp empties the member store before
 * each test, so the counts below start from zero. The first test saves group 7 with two members
 * plus one person of gid 0, then removes one member and the group. The second checks how
 * savePerson handles one uid in two groups and a save after a delete.
 */
package com.elnoren.mobile.contacts.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.PersonGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonGroupDaoTest {

    private static ContactPersonInfo member(String uid, int gid) {
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(uid);
        person.setName("member " + uid);
        person.setGid(gid);
        return person;
    }

    @Before
    public void setUp() {
        PersonInGroupDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
    }

    @Test
    public void groupsAndMembersAreStoredListedAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PersonGroupDao groups = PersonGroupDao.getInstance(context);
        PersonInGroupDao members = PersonInGroupDao.getInstance(context);
        PersonGroup group = new PersonGroup();
        group.setId(7);
        group.setName("Readers");
        group.setCnt(2);

        groups.saveGroup(group);
        members.insertAll(Arrays.asList(member("501", 7), member("502", 7), member("601", 0)));

        assertEquals("Readers", groups.getById(7).getName());
        // queryInGroup(false) must return the two gid-7 members in insertion order, and
        // queryInGroup(true) must return the gid-0 person.
        List<ContactPersonInfo> grouped = members.queryInGroup(false);
        assertEquals(2, grouped.size());
        assertEquals("member 502", grouped.get(1).getName());
        assertEquals("601", members.queryInGroup(true).get(0).getUid());

        // Deleting uid 501 from group 7 leaves only 502, and deleting group 7 makes getById return
        // null.
        members.deleteByUids("501", null, "7");
        groups.deleteById("7");
        assertEquals(1, members.queryInGroup(false).size());
        assertNull(groups.getById(7));
    }

    @Test
    public void savingAMemberKeepsItsOtherGroupsAndSavesItAgainAfterADelete() {
        PersonInGroupDao members = PersonInGroupDao.getInstance(RuntimeEnvironment.getApplication());
        // Uid 701 saved for groups 7 and 8 must give two rows, the second save not replacing the
        // first.
        members.savePerson(member("701", 7));
        members.savePerson(member("701", 8));
        assertEquals(2, members.queryInGroup(false).size());

        members.savePerson(member("702", 9));
        // 702 is saved, deleted and saved again, and must count once: two rows for 701 plus one
        // for 702 make 3.
        members.deleteByUids("702", null, "9");
        members.savePerson(member("702", 9));
        assertEquals(3, members.queryInGroup(false).size());
    }
}
