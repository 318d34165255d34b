/*
 * Renders a CCChatMessage as one spanned line. The optional role label, a space and the display
 * name share the role colour, and the message text follows directly in the role's text colour.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * One chat line: the role label and the sender's name in the role's colour, then the message.
 */
public class CCRichTextView extends AppCompatTextView {

    public CCRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(CCChatMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(message.getRoleLabel())) {
            builder.append(message.getRoleLabel()).append(' ');
        }
        builder.append(message.getDisplayName());
        // Example: label "T", name "N" and content "hi" give "T Nhi", with the role colour over 0
        // to 3 and the text colour over 3 to 5.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(message.getRoleColor())), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = builder.length();
        builder.append(message.getContent());
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(message.getRoleTextColor())), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }
}
