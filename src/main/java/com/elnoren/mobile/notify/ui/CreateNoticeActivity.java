/*
 * Reads a title and a content field, posts them on a background thread to the create-notice URL,
 * and back on the main thread passes the new notice's id to loadNotice, or shows a network-error
 * toast. onCreate reads the intent's "mode", binds every view field, and then runs two overridable
 * hooks that hide the class-select view and the attachment bar. Subclasses change what is sent by
 * overriding createUploadParam. They change the step after a successful create by overriding
 * loadNotice, which by default reports RESULT_OK and closes the screen.
 */
package com.elnoren.mobile.notify.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.mobile.common.ActivityModes;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeUploadParam;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

/**
 * The create-notice screen: a title and a content field; send posts them to the server and, once
 * the notice exists, loads it. Screens for other kinds of notices set pageTitle before onCreate
 * and the intent's "mode".
 */
public class CreateNoticeActivity extends BaseActivity {

    /**
     * Read only once, in onCreate, so a value assigned after super.onCreate never reaches tvTitle;
     * left unset it is null.
     */
    protected String pageTitle;
    /**
     * Comes from the intent extra "mode", with ActivityModes.MODE_CREATE when the extra is absent;
     * nothing in this class reads it after onCreate.
     */
    protected int mode;
    protected TextView tvTitle;
    protected View categoryBar;
    protected View draftView;
    protected View classSelectView;
    protected View noticeTitleView;
    protected View attachmentBar;
    protected View contentView;
    protected EditText etTitle;
    protected EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice);
        mode = getIntent().getIntExtra("mode", ActivityModes.MODE_CREATE);
        tvTitle = findViewById(R.id.tvTitle);
        // pageTitle must already be assigned here, since this is the only place the header text is
        // set.
        tvTitle.setText(pageTitle);
        categoryBar = findViewById(R.id.categoryBar);
        draftView = findViewById(R.id.draftView);
        classSelectView = findViewById(R.id.classSelectView);
        noticeTitleView = findViewById(R.id.noticeTitleView);
        attachmentBar = findViewById(R.id.attachmentBar);
        contentView = findViewById(R.id.contentView);
        etTitle = findViewById(R.id.etTitle);
        etContent = findViewById(R.id.etContent);
        // The left button closes the screen without sending; only the right button starts send.
        findViewById(R.id.btnLeft).setOnClickListener(v -> finish());
        findViewById(R.id.btnRight).setOnClickListener(v -> send());
        // Both hooks run after every view field is bound, so an override may show, hide or fill
        // any of them.
        hideOptionalViews();
        hideAttachmentBar();
    }

    /** Hides what only a class notice offers. */
    protected void hideOptionalViews() {
        classSelectView.setVisibility(View.GONE);
    }

    protected void hideAttachmentBar() {
        attachmentBar.setVisibility(View.GONE);
    }

    /**
     * Both values are trimmed, so whitespace-only input becomes an empty string; nothing here
     * rejects empty fields before they are posted.
     */
    protected NoticeUploadParam createUploadParam() {
        NoticeUploadParam param = new NoticeUploadParam();
        param.setTitle(etTitle.getText().toString().trim());
        param.setContent(etContent.getText().toString().trim());
        return param;
    }

    private void send() {
        // The parameters are built here on the main thread, before the task starts, so the
        // EditText contents are read off the UI thread only once and never from doInBackground.
        final NoticeUploadParam param = createUploadParam();
        new AsyncTask<Void, Void, TMsg<NoticeInfo>>() {
            @Override
            protected TMsg<NoticeInfo> doInBackground(Void... voids) {
                String json = null;
                // A failed post is only logged, which leaves json null for the parse below.
                try {
                    json = HttpUtils.post(AppUrls.getCreateNoticeUrl(CreateNoticeActivity.this), param.toParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return JsonHelper.getInstance().fromJson(json, new TypeToken<TMsg<NoticeInfo>>() {
                }.getType());
            }

            @Override
            protected void onPostExecute(TMsg<NoticeInfo> msg) {
                // Success needs all three checks: a parsed reply, a result of exactly 1, and a
                // non-null notice. A reply with result 0, or one whose notice is missing, gets the
                // same toast as a failed connection.
                if (msg != null && msg.getResult() == 1 && msg.getMsg() != null) {
                    // Runs on the main thread with the id the server gave the new notice.
                    loadNotice(msg.getMsg().getId());
                } else {
                    ToastUtils.show(CreateNoticeActivity.this, getString(R.string.exception_network_error));
                }
            }
        }.execute();
    }

    /** Called with the new notice's id once it is created. */
    protected void loadNotice(int noticeId) {
        // The default reports success to the caller's onActivityResult and closes the screen;
        // subclasses override this to do more with noticeId.
        setResult(RESULT_OK);
        finish();
    }
}
