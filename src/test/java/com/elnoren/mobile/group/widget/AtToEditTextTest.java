/*
 * Tests AtToEditText's mention handling. Typing "@" calls the callback set with
 * setCallbackListener. setSelectedAtToData puts each chosen display name in place as one coloured
 * span, and deleting into a mention removes it whole. getRemindList and getAtToNameJsonString list
 * the mentions still in the text, and the JSON string is empty when none are left.
 */
package com.elnoren.mobile.group.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import com.elnoren.mobile.group.AtToInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtToEditTextTest {

    @Test
    public void mentionsAreAskedForInsertedColouredDeletedWholeAndListed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtToEditText edit = new AtToEditText(activity);
        final boolean[] asked = {false};
        edit.setCallbackListener(() -> asked[0] = true);

        edit.getText().append("Hi ");
        // The typed "@" is replaced by the chosen display name, which has its own "@", so "Hi @"
        // becomes "Hi @Tom ".
        edit.getText().append("@");
        assertTrue(asked[0]);

        AtToInfo tom = new AtToInfo();
        tom.setDisplayName("@Tom ");
        tom.setUid("501");
        ArrayList<AtToInfo> chosen = new ArrayList<>();
        chosen.add(tom);
        edit.setSelectedAtToData(chosen);
        Editable text = edit.getText();
        assertEquals("Hi @Tom ", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 3, right after "Hi ", where the mention begins.
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals("[{\"displayName\":\"@Tom \",\"uid\":\"501\"}]", edit.getAtToNameJsonString());

        // Removing one character inside the mention, from 6 to 7, deletes the whole "@Tom " and
        // drops it from the JSON.
        edit.getText().delete(6, 7);
        assertEquals("Hi ", edit.getText().toString());
        assertEquals("", edit.getAtToNameJsonString());
    }

    private static void mention(AtToEditText edit, String name, String uid) {
        edit.getText().append("@");
        AtToInfo info = new AtToInfo();
        info.setDisplayName(name);
        info.setUid(uid);
        info.setPuid("9" + uid);
        ArrayList<AtToInfo> chosen = new ArrayList<>();
        chosen.add(info);
        edit.setSelectedAtToData(chosen);
    }

    @Test
    public void mentionsDeletedWithASelectionAreNoLongerListed() {
        AtToEditText edit = new AtToEditText(Robolectric.buildActivity(Activity.class).setup().get());
        edit.getText().append("Hi ");
        mention(edit, "@Tom ", "501");
        mention(edit, "@Ann ", "502");
        assertEquals("Hi @Tom @Ann ", edit.getText().toString());

        // Deleting the first eight characters, "Hi @Tom ", leaves only Ann's mention in the list.
        edit.getText().delete(0, 8);
        assertEquals(1, edit.getRemindList().size());
        assertEquals("502", edit.getRemindList().get(0).getUid());

        // With all text cleared no mention is left, so the JSON string is empty instead of an
        // empty array.
        edit.getText().delete(0, edit.getText().length());
        assertEquals("", edit.getAtToNameJsonString());
    }
}
