/*
 * Inflates the bookmark pull-down header layout into this FrameLayout and keeps references to its
 * tip text and icons. Callers then set the icon and the pull-down or release wording from a
 * hasBookmark flag, and switch between day and night colors. In every text setter, true picks the
 * delete wording and false picks the add wording.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;

public class BookmarkHeaderView extends FrameLayout {
    private TextView tipsText;
    private ImageView arrowIcon;
    private ImageView bookmarkIcon;

    public BookmarkHeaderView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // find its children. Every other method dereferences these fields, so the lookups must
        // succeed before any setter runs.
        View root = LayoutInflater.from(context).inflate(R.layout.lib_reader_bookmark_header, this);
        tipsText = root.findViewById(R.id.tipsTv);
        arrowIcon = root.findViewById(R.id.arrowIv);
        bookmarkIcon = root.findViewById(R.id.bookmarkIconIv);
    }

    /**
     * INVISIBLE rather than GONE keeps the views' space, so the header's layout does not shift
     * when the tip and icon are hidden. The arrow icon is left as it is by both this method and
     * showTipsAndIcon.
     */
    public void hideTipsAndIcon() {
        bookmarkIcon.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.INVISIBLE);
    }

    public void showTipsAndIcon() {
        bookmarkIcon.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
    }

    /**
     * Updates icon visibility, icon image and pull-down wording together from one flag. The tip
     * text is the same text that setPullDownText sets.
     */
    public void setBookmarkState(boolean hasBookmark) {
        bookmarkIcon.setVisibility(hasBookmark ? View.INVISIBLE : View.VISIBLE);
        bookmarkIcon.setImageResource(hasBookmark ?
                R.mipmap.lib_reader_header_bookmark_add_icon :
                R.mipmap.lib_reader_header_bookmark_unadd_icon);
        tipsText.setText(hasBookmark ?
                getContext().getResources().getString(R.string.lib_reader_pull_down_delete_bookmark) :
                getContext().getResources().getString(R.string.lib_reader_pull_down_add_bookmark));
    }

    public void setPullDownText(boolean hasBookmark) {
        tipsText.setText(hasBookmark ?
                getContext().getResources().getString(R.string.lib_reader_pull_down_delete_bookmark) :
                getContext().getResources().getString(R.string.lib_reader_pull_down_add_bookmark));
    }

    public void setReleaseText(boolean hasBookmark) {
        tipsText.setText(hasBookmark ?
                getContext().getResources().getString(R.string.lib_reader_release_delete_bookmark) :
                getContext().getResources().getString(R.string.lib_reader_release_add_bookmark));
    }

    /**
     * Every theme value other than 3 gets the day colors.
     */
    public void applyTheme(int theme) {
        // 3 selects the night colors
        if (theme == 3) {
            applyNightTheme();
        } else {
            applyDayTheme();
        }
    }

    private void applyNightTheme() {
        setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color_night));
        tipsText.setTextColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color_night));
    }

    private void applyDayTheme() {
        setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color));
        tipsText.setTextColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color));
    }

    /**
     * Returns the header to the no-bookmark state: the icon is visible, with the unadded image and
     * the add prompt.
     */
    public void resetBookmarkState() {
        setBookmarkState(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        tipsText.setTextColor(color);
    }
}
