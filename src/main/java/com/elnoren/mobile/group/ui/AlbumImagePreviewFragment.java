package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.fanzhou.common.ImageItem;

/**
 * A page of the album preview: its "imageItem" argument is an ImageItem, shown from the server
 * URL or from the local file.
 */
public class AlbumImagePreviewFragment extends ImagePreviewFragment {

    public static AlbumImagePreviewFragment newInstance(Bundle args) {
        AlbumImagePreviewFragment fragment = new AlbumImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getImageUrl() {
        // Overrides the base read: under the same "imageItem" key this page holds an ImageItem,
        // not a TopicImage.
        ImageItem image = getArguments().getParcelable("imageItem");
        // A local image has no server URL, so its file path is given to the loader instead.
        return image.isFromServer() ? image.getImgUrl() : image.getImagePath();
    }
}
