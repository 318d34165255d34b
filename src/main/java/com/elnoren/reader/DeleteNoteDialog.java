/*
 * Confirmation dialog for deleting a note, configured through its Builder. The builder's message,
 * confirm text, cancelable flag and click listener are copied in the constructor, while the views
 * are looked up and filled only in onCreate, when the dialog is first shown.
 */
package com.elnoren.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class DeleteNoteDialog extends Dialog {

    private String message;
    private String confirmText;
    private boolean cancelable;
    private View.OnClickListener clickListener;

    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Package-private, so code outside this package must go through Builder.build(); setCancelable
     * is applied here so the flag holds from the start.
     */
    DeleteNoteDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.lib_reader_dialog_style);
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        setCancelable(cancelable);
        this.confirmText = builder.confirmText;
        this.clickListener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_reader_delete_dialog);

        initViews();
    }

    /**
     * One listener serves both confirm and cancel, so it must tell them apart by the clicked
     * view's id, and nothing here dismisses the dialog on either click; with a null listener
     * neither button reacts.
     */
    private void initViews() {
        confirmView = findViewById(R.id.tv_confirm);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.tv_cancel);

        if (clickListener != null) {
            confirmView.setOnClickListener(clickListener);
            cancelView.setOnClickListener(clickListener);
        }

        // An empty message or confirm text keeps the layout's default text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    /**
     * Cancelable defaults to true; message and confirm text stay null unless set.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String confirmText;
        private boolean cancelable = true;
        private View.OnClickListener listener;

        /**
         * The listener is fixed at construction, while the optional setters return this for
         * chaining.
         */
        public Builder(Context context, View.OnClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DeleteNoteDialog build() {
            return new DeleteNoteDialog(context, this);
        }
    }
}
