/*
 * Drives the note image widget with Robolectric, inflating it from its XML layout and checking
 * which image slots and rows it shows for one, three and five images. The layout's height is
 * compared with the width of its square cells. A second test feeds it a video attachment parsed
 * from JSON and checks the cover, the formatted length and size, and that a click with Wi-Fi as
 * the active network starts the player with the attachment.
 */
package com.elnoren.mobile.note.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.ui.VideoViewActivity;
import com.fanzhou.util.DensityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ShareDynamicItemImageLayoutTest {

    /**
     * One started activity per test instance gives the inflater and the click handlers a real
     * context and a shadow to read started intents from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A throwaway FrameLayout parent lets the XML layout params be built without attaching the
     * view.
     */
    private ShareDynamicItemImageLayout inflate() {
        return (ShareDynamicItemImageLayout) LayoutInflater.from(activity)
                .inflate(R.layout.view_share_dynamic_images, new FrameLayout(activity), false);
    }

    private static List<NoteImage> images(int count) {
        List<NoteImage> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NoteImage image = new NoteImage();
            // Each image gets a loopback URL and a fixed 100x100 thumbnail size, so layout depends
            // only on the count and no outside host is reached.
            image.setLitimg("http://127.0.0.1:1/img" + i + ".jpg");
            image.setLitWidth(100);
            image.setLitHeight(100);
            images.add(image);
        }
        return images;
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void laysOutOneLargeThreeInARowFiveInTwoRows() {
        ShareDynamicItemImageLayout one = inflate();
        // With one image, the large single slot is shown and the grid of small images is hidden.
        one.setAttachmentImages(images(1), null, false);
        assertEquals(View.VISIBLE, visibility(one, R.id.iv_image0));
        assertEquals(View.GONE, visibility(one, R.id.ll_images));

        ShareDynamicItemImageLayout three = inflate();
        three.setAttachmentImages(images(3), null, false);
        assertEquals(View.GONE, visibility(three, R.id.iv_image0));
        assertEquals(View.GONE, visibility(three, R.id.ll_images1));
        // The first cell's width serves as the unit that the other widths and the layout height
        // are checked against.
        int cell = three.findViewById(R.id.iv_image).getLayoutParams().width;
        assertEquals(cell, three.findViewById(R.id.iv_image_3).getLayoutParams().width);
        assertEquals(View.VISIBLE, visibility(three, R.id.iv_image_3));
        // Three images fill one row, so the layout is exactly one cell tall.
        assertEquals(cell, three.getLayoutParams().height);

        ShareDynamicItemImageLayout five = inflate();
        five.setAttachmentImages(images(5), null, false);
        assertEquals(View.VISIBLE, visibility(five, R.id.ll_images1));
        assertEquals(View.VISIBLE, visibility(five, R.id.iv_image_5));
        // The unused sixth slot stays INVISIBLE rather than GONE, so it still holds its share of
        // the second row.
        assertEquals(View.INVISIBLE, visibility(five, R.id.iv_image_6));
        // Two rows plus the 5dp gap between them; for example, with 100px cells and 10px for 5dp,
        // the height is 210.
        assertEquals(cell * 2 + DensityUtils.dp2px(activity, 5), five.getLayoutParams().height);
    }

    @Test
    public void videoShowsCoverWithLengthAndOpensPlayerOnWifi() {
        // Only the att_video block and the type code are given; the cover URL, length in seconds
        // and byte size feed the checks below.
        Attachment att = new Gson().fromJson("{\"attachmentType\":29,\"att_video\":{\"objectId\":\"v1\","
                + "\"coverUrl\":\"http://127.0.0.1:1/c.jpg?rw=720&rh=1280\",\"videoLength\":65,"
                + "\"fileLength\":10485760}}", Attachment.class);
        ShareDynamicItemImageLayout layout = inflate();
        layout.setAttachmentImages(null, att, false);
        assertEquals(View.VISIBLE, visibility(layout, R.id.rl));
        // 65 seconds are shown as one minute and five seconds.
        assertEquals("01:05", ((TextView) layout.findViewById(R.id.tvTime)).getText().toString());
        // 10485760 bytes is 10 x 1048576, which is shown with one decimal as 10.0MB.
        assertEquals("10.0MB", ((TextView) layout.findViewById(R.id.tvVideoSize)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The click path reads the active network, so Wi-Fi must be in place before the click for
        // the player to open directly.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        layout.findViewById(R.id.rl).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        // The player receives the same attachment as a parcelable under the key "videoAttachment".
        Attachment sent = started.getParcelableExtra("videoAttachment");
        assertEquals("v1", sent.getAtt_video().getObjectId());
    }
}
