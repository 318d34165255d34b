/*
 * Shows ImageItem pictures, passed in the Serializable "selectedBmp" extra, in the parent viewer's
 * pager, one AlbumImagePreviewFragment per image. The user can delete or replace pictures, and
 * either change sets modified. On leaving, a changed session returns "selectedBmp" with RESULT_OK
 * and an unchanged one returns RESULT_CANCELED. In preview mode 1 the starting list is kept in
 * selectedImages and each image is tagged with its starting position. A delete then writes opt 1
 * and a replace writes opt 2 into the matching entry's PreviewResult, and that full list is
 * returned instead.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.PreviewResult;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现相册图片预览
 */
public class AlbumGalleryActivity extends TopicImageViewerActivity {

    /**
     * In mode 1 results are synced into selectedImages; with any other value the edited images
     * list is returned.
     */
    public static final String EXTRA_PREVIEW_MODE = "previewMode";

    private List<ImageItem> images;
    /**
     * Decides in finishWithResult between RESULT_OK with data and RESULT_CANCELED.
     */
    private boolean modified = false;

    private int galleryPreviewMode;    //预览模式，为1时把修改结果同步到 selectedImages
    private List<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private View deleteButton;

    @Override
    protected boolean readArguments() {
        Intent dataSourceIntent = getIntent();
        if (dataSourceIntent == null) {
            return false;
        }
        startOffset = dataSourceIntent.getIntExtra("position", 0);
        //selectedBmp ：传入ImageItem的列表
        images = (List<ImageItem>) dataSourceIntent.getSerializableExtra("selectedBmp");
        galleryPreviewMode = dataSourceIntent.getIntExtra(EXTRA_PREVIEW_MODE, 0);
        // With nothing to show the screen closes at once, and since modified is still false the
        // result is RESULT_CANCELED.
        if (images == null || images.isEmpty()) {
            ToastUtils.show(this, "没有图片可以显示");
            onBackPressed();
            return false;
        }
        if (galleryPreviewMode == 1) {
            markOriginalPositions();
            // This copies the references, so the results set by markOriginalPositions are shared
            // with images. Removing from images later does not shrink selectedImages.
            selectedImages.addAll(images);
        }
        return true;
    }

    /**
     * Writes each image's index into its PreviewResult, reusing an existing result or creating
     * one. syncResult later uses that index to find the entry in selectedImages even after images
     * has shrunk.
     */
    private void markOriginalPositions() {
        for (int i = 0; i < images.size(); i++) {
            ImageItem imageItem = images.get(i);
            PreviewResult result = imageItem.getResult();
            if (result == null) {
                result = new PreviewResult();
            }
            result.setPosition(i);
            imageItem.setResult(result);
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        deleteButton = findViewById(R.id.gallery_del);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentImage();
            }
        });
    }

    private void deleteCurrentImage() {
        modified = true;
        // Deleting index 2 of 5 leaves four images and keeps index 2, which now holds the image
        // that was at index 3.
        int index = viewPager.getCurrentItem();
        if (index >= 0 && index < images.size()) {
            // Syncing happens before removal so the item is still at hand with its recorded
            // position.
            if (galleryPreviewMode == 1) {//针对话题回复图片预览添加的特异功能处理
                syncResult(1, images.get(index));
            }
            images.remove(index);
        }
        // Removing the last image closes the screen, and since modified is already true the empty
        // list is returned.
        if (images.isEmpty()) {
            onBackPressed();
            return;
        }
        // Every fragment is rebuilt because each carries its offset and totalCount, and both
        // change after a removal.
        rebuildPages();
        viewPager.setCurrentItem(index);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void buildFragments() {
        rebuildPages();
    }

    /**
     * buildFragments also comes here, so the first build and each rebuild fill the inherited
     * fragments list the same way.
     */
    private void rebuildPages() {
        if (!fragments.isEmpty()) {
            fragments.clear();
        }
        for (int i = 0; i < images.size(); i++) {
            ImageItem imageItem = images.get(i);//每一张图片（ImageItem）对应一个AlbumImagePreviewFragment
            Bundle args = new Bundle();
            args.putParcelable("imageItem", imageItem);
            args.putInt("offset", i);
            args.putInt("totalCount", images.size());
            args.putBoolean("canCheckOriImg", false);
            fragments.add(AlbumImagePreviewFragment.newInstance(args));
        }
    }

    /**
     * 把图片的操作结果回填到 selectedImages 中对应的项
     */
    private void syncResult(int opt, ImageItem imageItem) {
        // With a PreviewResult the entry is taken by its recorded position. Without one it is the
        // first selectedImages entry from the same source with the same URL (server) or path
        // (local).
        if (imageItem == null || selectedImages.isEmpty()) return;
        ImageItem item = null;
        PreviewResult result = imageItem.getResult();
        //没有结果时按图片地址查找对应项
        if (result == null) {
            boolean fromServer = imageItem.isFromServer();
            for (ImageItem candidate : selectedImages) {
                if (fromServer) {
                    if (!candidate.isFromServer() || !StringUtils.isEqual(candidate.getImgUrl(), imageItem.getImgUrl())) {
                        continue;
                    }
                } else {
                    if (candidate.isFromServer() || !StringUtils.isEqual(candidate.getImagePath(), imageItem.getImagePath())) {
                        continue;
                    }
                }
                item = candidate;
                break;
            }
        } else {//有结果时按记录的位置取对应项
            // The position comes from markOriginalPositions and indexes selectedImages, which
            // never shrinks.
            item = selectedImages.get(result.getPosition());
        }
        // Whichever way it was found, the entry must still match by URL or path, otherwise nothing
        // is written.
        if (item == null) return;
        if (item.isFromServer()) {
            if (!StringUtils.isEqual(item.getImgUrl(), imageItem.getImgUrl())) return;
        } else {
            if (!StringUtils.isEqual(item.getImagePath(), imageItem.getImagePath())) return;
        }
        // The entry's own result is updated, so the position set by markOriginalPositions is kept.
        result = item.getResult();
        if (result == null) {
            result = new PreviewResult();
        }
        //这里重置了Opt
        result.setOpt(opt);
        result.setFromService(imageItem.isFromServer());
        result.setImagePath(imageItem.getImagePath());
        result.setUrl(imageItem.getImgUrl());
        item.setResult(result);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            // Consumes back, so super never handles it. finishWithResult has already decided the
            // result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mode 1 returns every starting image, with deleted or replaced ones flagged in their results;
     * other modes return images with deleted ones gone.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (modified) {
            if (galleryPreviewMode == 1) {
                intent.putExtra("selectedBmp", (Serializable) selectedImages);
            } else {
                intent.putExtra("selectedBmp", (Serializable) images);
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Out-of-range positions are ignored. Syncing runs before the item is changed, because
     * syncResult matches entries by the old path or URL. The item then becomes a local file at
     * croppedPath and the screen closes right away.
     */
    public void replaceImage(String croppedPath, int position) {
        if (position < 0 || position >= images.size()) return;
        if (galleryPreviewMode == 1) {
            syncResult(2, images.get(position));
        }
        modified = true;
        ImageItem item = images.get(position);
        item.setFromServer(false);
        item.setImagePath(croppedPath);
        item.setThumbnailPath(croppedPath);
        finishWithResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_camera;
    }
}
