/*
 * Shows the live-streaming agreement page inside a web fragment, with a "no" button on the left
 * and an agree button. Agreeing stores a per-user flag in the "liveProtocol" preferences and
 * finishes with RESULT_OK. The left button finishes without setting a result.
 */
package com.elnoren.mobile.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

public class LiveProtocolActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_AGREE = 1;
    public static final int RESULT_DISAGREE = 0;

    /**
     * Computed once, when the activity instance is created, before onCreate runs.
     */
    private final String protocolUrl = AppUrls.getLiveProtocolUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_protocol);
        initViews();
    }

    private void initViews() {
        Button btnBack = findViewById(R.id.btnLeft);
        TextView tvTitle = findViewById(R.id.tvTitle);
        Button btnAgree = findViewById(R.id.btnAgree);

        // Removes the button's icons so the left button shows only its blue "no" text.
        btnBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        btnBack.setText(R.string.btn_no);
        btnBack.setTextColor(Color.parseColor("#0099ff"));
        tvTitle.setText(R.string.live_protocol_title);
        loadProtocol();
        btnBack.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    private void loadProtocol() {
        String title = getIntent().getStringExtra("title");
        WebViewerParams params = new WebViewerParams();
        params.setUrl(protocolUrl);
        params.setTitle(title);
        params.setUseClientTool(0);
        params.setScalability(false);
        WebAppViewerFragment webAppViewerFragment = WebAppViewerFragment.newInstance(params);
        // Replaces whatever the container holds. After recreation this means a fresh fragment
        // replaces the restored one, and the state-loss variant lets the commit go through even
        // after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, webAppViewerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAgree) {
            saveAgreement();
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.btnLeft) {
            // No setResult here, so the caller receives Android's default RESULT_CANCELED.
            finish();
        }
    }

    private void saveAgreement() {
        UserInfo userInfo = LoginManager.getInstance(this).getCurrentUser();
        // The key is per user, for example "status_42" for user id 42, with value 1. commit()
        // writes synchronously, so the flag is stored before the activity finishes.
        getSharedPreferences("liveProtocol", MODE_PRIVATE).edit()
                .putInt("status_" + userInfo.getId(), 1).commit();
    }
}
