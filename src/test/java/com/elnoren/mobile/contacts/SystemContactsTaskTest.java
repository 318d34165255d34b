/*
 * Runs SystemContactsTask's search against a fake phone contacts provider registered under the
 * com.android.contacts authority. PhoneContacts answers every query with the same seven rows for
 * three contacts, naming its columns after the projection. The task's projection must therefore
 * list contact id, kind and value in that order. The test checks how the task merges rows into one
 * person and which contacts a name, pinyin, phone-digit or empty query returns.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemContactsTaskTest {

    /** The phone's contacts: data rows of contact id, kind and value, by contact id. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its column names from the caller's projection, and the rows ignore
            // selection, args and order.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"1", "vnd.android.cursor.item/name", "张伟"});
            rows.addRow(new Object[]{"1", "vnd.android.cursor.item/phone_v2", "+86 138-0000-0001"});
            rows.addRow(new Object[]{"1", "vnd.android.cursor.item/email_v2", "zhang@example.org"});
            // A second email row holding no address; contact 1 is expected to keep the valid one.
            rows.addRow(new Object[]{"1", "vnd.android.cursor.item/email_v2", "not an address"});
            rows.addRow(new Object[]{"2", "vnd.android.cursor.item/name", "Li Na"});
            rows.addRow(new Object[]{"2", "vnd.android.cursor.item/phone_v2", "13900000002"});
            // Contact 3 has a name but no phone row.
            rows.addRow(new Object[]{"3", "vnd.android.cursor.item/name", "No Phone"});
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<ContactPersonInfo> search(String query) throws Exception {
        return new SystemContactsTask(RuntimeEnvironment.getApplication()).execute(query).get();
    }

    @Test
    public void findsThePhoneContactsMatchingTheQuery() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");

        List<ContactPersonInfo> byName = search("张");
        assertEquals(1, byName.size());
        ContactPersonInfo zhang = byName.get(0);
        assertEquals("sys_1", zhang.getUid());
        // The uid is sys_ plus the contact id, and the phone keeps only 13800000001 from +86
        // 138-0000-0001, dropping the +86 prefix, spaces and dashes.
        assertEquals("13800000001", zhang.getPhone());
        assertEquals("zhang@example.org", zhang.getEmail());
        // Each syllable of the full pinyin is followed by a space, the last one included.
        assertEquals("zhang wei ", zhang.getFullpinyin());

        assertEquals("sys_1", search("zhang").get(0).getUid());
        assertEquals("Li Na", search("0000002").get(0).getName());
        // An empty query returns contacts 1 and 2 only; contact 3, the one without a phone row, is
        // left out.
        assertEquals(2, search("").size());
    }
}
