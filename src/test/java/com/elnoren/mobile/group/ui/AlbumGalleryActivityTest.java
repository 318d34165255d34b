/*
 * Checks AlbumGalleryActivity, which pages through the images given in the "selectedBmp" extra,
 * starting at "position". Deleting the shown image and then pressing back returns RESULT_OK with
 * the remaining images under the same extra. Going back without a change returns RESULT_CANCELED.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumGalleryActivityTest {

    /**
     * Opens at index 1, so the first image shown is b.jpg.
     */
    private AlbumGalleryActivity open() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            ImageItem item = new ImageItem();
            item.setImagePath("/sdcard/" + name + ".jpg");
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumGalleryActivity.class)
                .putExtra("position", 1).putExtra("selectedBmp", items);
        return Robolectric.buildActivity(AlbumGalleryActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deleteShownImageAndReturnTheRest() {
        AlbumGalleryActivity gallery = open();
        // Removes b.jpg, the image at the start position, and leaves a and c in their original
        // order.
        gallery.findViewById(R.id.gallery_del).performClick();
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        List<ImageItem> left = (List<ImageItem>) shadowOf(gallery).getResultIntent().getSerializableExtra("selectedBmp");
        assertEquals(2, left.size());
        assertEquals("/sdcard/a.jpg", left.get(0).getImagePath());
        assertEquals("/sdcard/c.jpg", left.get(1).getImagePath());
    }

    @Test
    public void backWithoutChangeIsCancelled() {
        AlbumGalleryActivity gallery = open();
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }
}
