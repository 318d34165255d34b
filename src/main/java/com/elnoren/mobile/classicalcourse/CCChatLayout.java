/*
 * Builds its views in code: a RecyclerView fed from the messages list through CCChatAdapter, and
 * an input row whose field cannot take focus, so a tap reaches the listener's onInputClick instead
 * of opening the keyboard. Text is set from outside through setContent, and send hands it to the
 * listener without clearing it. Following new messages depends on CCChatAdapter's static
 * autoScroll flag. This layout turns the flag off when the user drags but never turns it back on;
 * it only tells the listener when the list comes to rest at the bottom.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Portrait chat: the message list, which follows new messages while auto-scroll is on, and an
 * input whose tap opens the chat editor.
 */
public class CCChatLayout extends LinearLayout {

    /**
     * The same list the adapter is built on; any change to it needs a matching notify call, as
     * addMessage makes.
     */
    private final List<CCChatMessage> messages = new ArrayList<>();
    private final CCChatAdapter adapter = new CCChatAdapter(messages);
    private final RecyclerView chatRecyclerView;
    private final LinearLayout inputLayout;
    private final EditText inputView;
    private ChatListener listener;

    public CCChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chatRecyclerView = new RecyclerView(context);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatRecyclerView.setAdapter(adapter);
        addView(chatRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new LinearLayout(context);
        inputView = new EditText(context);
        // Not focusable, so a touch fires the click listener rather than showing the keyboard.
        inputView.setFocusable(false);
        Button sendButton = new Button(context);
        sendButton.setText(R.string.cc_send);
        inputLayout.addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputLayout.addView(sendButton);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener != null) listener.onInputClick();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever setContent last placed in the field; the field is not cleared
                // here.
                sendMessage(inputView.getText().toString());
            }
        });
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A finger drag stops following for every CCChatLayout at once, because
                    // autoScroll is static.
                    CCChatAdapter.autoScroll = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && listener != null) {
                    // Reached when scrolling stops with no room left downward
                    // (canScrollVertically(1) is false); the listener decides whether to turn
                    // following back on.
                    listener.onAutoScrollEnabled();
                }
            }
        });
    }

    public void setOnChatListener(ChatListener listener) {
        this.listener = listener;
    }

    public RecyclerView getChatRecyclerView() {
        return chatRecyclerView;
    }

    public View getInputLayout() {
        return inputLayout;
    }

    public CharSequence getContent() {
        return inputView.getText();
    }

    public void setContent(CharSequence content) {
        inputView.setText(content);
    }

    public int getSelection() {
        return inputView.getSelectionStart();
    }

    public void setSelection(int position) {
        // The position must lie within the current text, or EditText throws
        // IndexOutOfBoundsException.
        inputView.setSelection(position);
    }

    public void addMessage(CCChatMessage message) {
        messages.add(message);
        // Notifies only the new last row, at index size - 1; e.g. the fourth message is inserted
        // at 3.
        adapter.notifyItemInserted(messages.size() - 1);
        // Scrolls only while following is on; after a drag, new messages land below the visible
        // area until following is turned back on.
        if (CCChatAdapter.autoScroll) {
            chatRecyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    public void sendMessage(String message) {
        // Empty or null text, or no listener set, drops the send without any notice.
        if (!TextUtils.isEmpty(message) && listener != null) {
            listener.onChatLayoutSend(message);
        }
    }

    public interface ChatListener {
        void onChatLayoutSend(String msg);

        void onInputClick();

        void onAutoScrollEnabled();
    }
}
