/*
 * Shows one image file, named by the filePath intent extra, full screen in a zoomable view; a tap
 * on the image closes it.
 */
package com.elnoren.reader.epub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.util.ScreenUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ShowImageActivity extends AppCompatActivity {

    public static final String EXTRA_FILE_PATH = "filePath";

    private SubsamplingScaleImageView imageView;
    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window is set up before super.onCreate and the content view.
        ScreenUtils.setupWindow(this, false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_show_image);
        imageView = findViewById(R.id.iv_reader);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(EXTRA_FILE_PATH);
        // An empty or missing path closes the activity at once, before any image is loaded or
        // listener set.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        showImage(new File(imagePath));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 展示并加载图片
     */
    private void showImage(File file) {
        // A finishing activity or a missing file returns silently, as does a failed decode below,
        // leaving the view blank.
        if (isFinishing() || file == null || !file.exists()) {
            return;
        }
        imagePath = file.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 2;
        // The whole file is decoded into one Bitmap on the calling thread, which from onCreate is
        // the main thread.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap != null) {
            imageView.setImage(ImageSource.bitmap(bitmap));
        }
    }
}
