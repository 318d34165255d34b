/*
 * Shows one image as a zoomable PhotoView, loaded through UiUtils.loadImage from an address with a
 * default image drawable. Subclasses change only where the address comes from, by overriding
 * getImageUrl; the album page does this.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.widget.photoview.PhotoView;
import com.fanzhou.util.UiUtils;

/**
 * One page of the image viewer: shows the "imageItem" argument, a TopicImage, zoomable.
 */
public class ImagePreviewFragment extends Fragment {

    public static ImagePreviewFragment newInstance(Bundle args) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getContext());
        UiUtils.loadImage(getContext(), getImageUrl(), photoView, R.drawable.ic_default_image);
        return photoView;
    }

    /**
     * Requires the "imageItem" argument to hold a TopicImage. The address is that image's
     * full-size URL, not its thumbnail.
     */
    protected String getImageUrl() {
        TopicImage image = getArguments().getParcelable("imageItem");
        return image.getImgUrl();
    }
}
