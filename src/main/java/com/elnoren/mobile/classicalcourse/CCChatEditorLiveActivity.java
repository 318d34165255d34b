/*
 * Returns a result: the caller starts it for a result, and both the send button and the back key
 * finish with RESULT_OK, so the caller can tell the two apart only by the flag extra.
 */
package com.elnoren.mobile.classicalcourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * Edits the chat draft of the live screen: "content" and "focus_position" come in; the text
 * ("input_content"), the cursor and a flag come back, "1" to send it, "0" to keep it as the draft.
 */
public class CCChatEditorLiveActivity extends Activity {

    private EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        inputView = new EditText(this);
        inputView.setText(getIntent().getCharSequenceExtra("content"));
        // Clamped to the text length so an out-of-range saved position cannot make setSelection
        // throw; e.g. position 20 with 5 characters puts the cursor at 5. Only the upper end is
        // clamped.
        inputView.setSelection(Math.min(getIntent().getIntExtra("focus_position", 0), inputView.length()));
        Button sendButton = new Button(this);
        sendButton.setText(R.string.cc_send);
        layout.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(sendButton);
        setContentView(layout);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("1");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super: finishWith ends the activity itself and returns RESULT_OK instead
        // of the default RESULT_CANCELED.
        finishWith("0");
    }

    private void finishWith(String flag) {
        Intent data = new Intent();
        // The text goes back even when empty, and on back as well as on send, so the caller can
        // keep it as the draft.
        data.putExtra("input_content", inputView.getText());
        data.putExtra("focus_position", inputView.getSelectionStart());
        data.putExtra("flag", flag);
        setResult(RESULT_OK, data);
        finish();
    }
}
