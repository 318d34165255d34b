/*
 * Checks SelPersonInfo, a selection that holds persons, departments and groups. A repeated person
 * counts once, items come back in a fixed order, a Parcel round-trip keeps them, and removal by
 * uid or puid removes the persons while the department and group stay.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.elnoren.mobile.group.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelPersonInfoTest {

    private static ContactPersonInfo person(String uid, String puid) {
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(uid);
        person.setPuid(puid);
        return person;
    }

    @Test
    public void selectionCountsListsRemovesAndSurvivesAParcel() {
        SelPersonInfo selection = new SelPersonInfo();
        ContactPersonInfo first = person("501", "9501");
        ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.setId("11");
        Group group = new Group();
        selection.addItem(first);
        selection.addItem(person("502", "9502"));
        // This person has the same uid and puid as first, so the size stays 4 and getItem(2) must
        // still be the first object.
        selection.addItem(person("501", "9501"));
        selection.addItem(dept);
        selection.addItem(group);

        assertEquals(4, selection.getSize());
        assertEquals(4, selection.getSelDataInfo().size());
        // Expected order: group, department, then the two persons with 501 before 502.
        assertSame(group, selection.getItem(0));
        assertSame(dept, selection.getItem(1));
        assertSame(first, selection.getItem(2));
        assertEquals("502", ((ContactPersonInfo) selection.getItem(3)).getUid());

        Parcel parcel = Parcel.obtain();
        selection.writeToParcel(parcel, 0);
        // The read position is set back to 0 before reading back what was written.
        parcel.setDataPosition(0);
        SelPersonInfo copy = SelPersonInfo.CREATOR.createFromParcel(parcel);
        assertEquals(4, copy.getSize());
        assertEquals("9502", ((ContactPersonInfo) copy.getItem(3)).getPuid());

        selection.removeAllPersonByUid("501");
        selection.removeAllPersonByPuid("9502");
        // Removing uid 501 and puid 9502 takes both persons and leaves the department and the
        // group; getSelDataInfo must shrink along with getSize.
        assertEquals(2, selection.getSize());
        assertEquals(2, selection.getSelDataInfo().size());
    }
}
