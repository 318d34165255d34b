/*
 * Binds chat messages to RecyclerView rows, each showing an avatar and a rich-text bubble. The
 * adapter keeps the very list passed to its constructor, so items added to that list appear once
 * the adapter is notified. onCreateViewHolder records the parent's context, and onBindViewHolder
 * later uses it to load images and convert dp values. Bubble corners are set only after layout,
 * when the text's line count is known.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.UiUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class CCChatAdapter extends RecyclerView.Adapter {

    /**
     * Shared by the chat views of the live screen: whether the list follows new messages, whether
     * following was stopped from landscape, and whether a back press is pending.
     */
    public static boolean autoScroll = true;
    public static boolean stopped;
    public static boolean pendingBack;

    private Context context;
    /**
     * Null is allowed and is treated as an empty list.
     */
    private List<CCChatMessage> entities;

    public CCChatAdapter(List<CCChatMessage> entities) {
        this.entities = entities;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder, which has no parent view to read it from.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cc_chat_adapter, parent, false);
        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
        CCChatMessage message = this.entities.get(position);
        // Only the student role gets the user placeholder; every other role, including null, falls
        // back to the publisher head image.
        if ("student".equals(message.getRole())) {
            UiUtils.loadImage(this.context, message.getAvatar(), chatViewHolder.avatar, R.drawable.icon_user_head_portrait);
        } else {
            UiUtils.loadImage(this.context, message.getAvatar(), chatViewHolder.avatar, R.drawable.cc_publisher_head);
        }
        chatViewHolder.content.setContent(message);
        // 根据行数调整气泡背景的圆角
        chatViewHolder.content.post(new Runnable() {
            @Override
            public void run() {
                // Assumes the bubble background is a GradientDrawable; it is mutated first so the
                // radii stay on this bubble and not on the state other bubbles share.
                GradientDrawable drawable = (GradientDrawable) chatViewHolder.content.getBackground().mutate();
                // Multi-line bubbles get 5dp on all four corners. A single line gets radii of 5,
                // 20, 20 and 5dp in top-left, top-right, bottom-right, bottom-left order, so it is
                // rounder on the right side.
                if (chatViewHolder.content.getLineCount() > 1) {
                    float radius = DensityUtils.dp2px(context, 5.0F);
                    drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                } else {
                    float smallRadius = DensityUtils.dp2px(context, 5.0F);
                    float largeRadius = DensityUtils.dp2px(context, 20.0F);
                    drawable.setCornerRadii(new float[]{smallRadius, smallRadius, largeRadius, largeRadius, largeRadius, largeRadius, smallRadius, smallRadius});
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return null == this.entities ? 0 : this.entities.size();
    }

    /**
     * Looks up the bubble and avatar views once per row, so binding only has to set their content.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {

        private CCRichTextView content;

        private CircleImageView avatar;

        ChatViewHolder(View itemView) {
            super(itemView);
            this.content = itemView.findViewById(R.id.content);
            this.avatar = itemView.findViewById(R.id.avatar);
        }
    }

}
