/*
 * Shows a full-screen two-step usage guide over the reader and records that it was shown. A tap on
 * the menu step hides it and reveals the top-mark step. A tap on that step stores the shown flag
 * through GuideHelper and closes the screen with no transition animation.
 */
package com.elnoren.reader.epub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.util.GuideHelper;

public class GuideActivity extends AppCompatActivity {

    private LinearLayout topMarkContainer;
    private LinearLayout menuContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so this and the fullscreen
        // flag come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_guide);
        initViews();
    }

    private void initViews() {
        topMarkContainer = findViewById(R.id.topMarkContainer);
        menuContainer = findViewById(R.id.menuContainer);
        //  底部菜单栏
        menuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuContainer.setVisibility(View.GONE);
                topMarkContainer.setVisibility(View.VISIBLE);
            }
        });
        //  顶部导航标识页
        topMarkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only when the user reaches the second step; leaving earlier
                // with back leaves it unset.
                GuideHelper.markGuideShown(GuideActivity.this);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Passing 0 and 0 right after finish turns off the exit animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
