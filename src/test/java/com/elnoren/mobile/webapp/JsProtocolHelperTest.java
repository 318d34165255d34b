/*
 * Checks that the JS protocol registry looks up entries by exact, case-sensitive name and returns
 * the matching protocol class for three client commands. Lower case, empty, null and unknown names
 * all yield null.
 */
package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.mobile.webapp.jsprotocal.OpenTopic;
import com.elnoren.mobile.webapp.jsprotocal.OpenTopicView;
import com.elnoren.mobile.webapp.jsprotocal.OpenUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsProtocolHelperTest {

    @Test
    public void findsTheFirstEntryRegisteredUnderAnExactName() {
        // The helper is obtained as a shared instance built from the application context.
        JsProtocolHelper helper = JsProtocolHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(OpenUrl.class, helper.findEntry("CLIENT_OPEN_URL").getProtocolClass());
        assertEquals(OpenTopic.class, helper.findEntry("CLIENT_OPEN_TOPIC").getProtocolClass());
        assertEquals(OpenTopicView.class, helper.findEntry("CLIENT_OPEN_TOPIC_VIEW").getProtocolClass());
        // Matching is case-sensitive: the lower-case form of a registered name finds nothing.
        assertNull(helper.findEntry("client_open_url"));
        assertNull(helper.findEntry(""));
        // A null name must return null rather than throw.
        assertNull(helper.findEntry(null));
        assertNull(helper.findEntry("CLIENT_UNKNOWN"));
    }
}
