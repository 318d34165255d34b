package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.fanzhou.common.ImageItem;

/**
 * A page of the album preview: its "imageItem" argument is an ImageItem, shown from the server
 * URL or from the local file.
 */
public class ImagePreviewFragment2 extends ImagePreviewFragment {

    public static ImagePreviewFragment2 newInstance(Bundle args) {
        ImagePreviewFragment2 fragment = new ImagePreviewFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getImageUrl() {
        ImageItem image = getArguments().getParcelable("imageItem");
        return image.isFromServer() ? image.getImgUrl() : image.getImagePath();
    }
}
