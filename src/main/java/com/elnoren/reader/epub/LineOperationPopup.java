/*
 * A popup that offers share, draw-line, copy and write-note actions for selected text, with an
 * optional color selector and an arrow pointing at the selection. The constructor inflates the
 * layout and caches its views, then callers toggle which actions show and position the popup.
 * setArrowUp must be called before setArrowPosition, because the stored arrow direction decides
 * which arrow is moved. The content width depends on whether the color selector is visible, so
 * visibility should be set before positioning. The share and note methods pass the work to
 * CReader, and one click listener serves all four buttons.
 */
package com.elnoren.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.widget.EpubColorSelectorView;
import com.fanzhou.util.DensityUtils;

/**
 * 用来显示“分享”、“做标注”、“写笔记”的弹框
 *
 */
public class LineOperationPopup extends PopupWindow {

    //分享
    private TextView shareText;
    //划线
    private TextView drawLineText;
    //拷贝
    private TextView copyText;
    //记笔记
    private TextView writeNoteText;

    /**
     * Used for resources and dp conversion, and cast to Activity by the share and note methods.
     */
    private Context context;
    /**
     * One listener is shared by all four action buttons, so the caller must tell them apart by the
     * clicked view.
     */
    private View.OnClickListener clickListener;
    //上方的三角形
    private ImageView arrowUp;
    /**
     * Decoded once and used only for its width, which centers either arrow on the touch x,
     * including the down arrow.
     */
    private Bitmap arrowUpBitmap;

    //划线颜色选择框view
    private EpubColorSelectorView colorSelector;
    //view的布局，用来动态设置宽度
    private LinearLayout contentLayout;
    //下方的三角形
    private ImageView arrowDown;
    /**
     * Set by setArrowUp; it decides which arrow setArrowPosition moves.
     */
    private boolean arrowUpShown;
    /**
     * Read once in initViews and used to keep the content from running past the right edge.
     */
    private int screenWidth;
    //为false时始终隐藏写笔记按钮
    private boolean noteEnabled = true;

    public LineOperationPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.lib_reader_epub_line_operation_popup,null);
        setContentView(contentView);
        initViews(contentView);

        // The window spans the full width, and the content is placed horizontally by the left
        // margins set in setArrowPosition.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.lib_reader_AnimationScaleFade);
    }

    private void initViews(View contentView){
        colorSelector = contentView.findViewById(R.id.colorSelectorView);
        shareText = contentView.findViewById(R.id.shareTv);
        drawLineText = contentView.findViewById(R.id.drawLineTv);
        copyText = contentView.findViewById(R.id.copyTv);
        writeNoteText = contentView.findViewById(R.id.writeNoteTv);
        contentLayout = contentView.findViewById(R.id.read_progress_bg_layout);
        arrowDown = contentView.findViewById(R.id.arrowDownIv);
        arrowUp = contentView.findViewById(R.id.arrowUpIv);
        arrowUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_reader_popup_window_arrow_up);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setShareVisible(boolean visible){
        if (visible){
            shareText.setVisibility(View.VISIBLE);
        }else {
            shareText.setVisibility(View.GONE);
        }
    }

    public EpubColorSelectorView getColorSelector() {
        return colorSelector;
    }

    public void setWriteNoteVisible(boolean visible){
        // noteEnabled overrides the request, so a disabled note button stays hidden even when
        // visible is true.
        if (visible && noteEnabled){
            writeNoteText.setVisibility(View.VISIBLE);
        }else {
            writeNoteText.setVisibility(View.GONE);
        }
    }

    public void setWriteNoteText(boolean hasNote){
        // hasNote switches the label between opening an existing note and writing a new one.
        writeNoteText.setText(hasNote ? context.getResources().getString(R.string.lib_reader_open_note) : context.getResources().getString(R.string.lib_reader_write_note));
    }

    public void setColorSelectorVisible(boolean visible){
        colorSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The draw-line button is always shown again here, which undoes showColorSelectorOnly.
        drawLineText.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // A fixed 280dp width while the selector shows, the same value getContentWidth reports, so
        // positioning matches the layout.
        if (colorSelector.getVisibility() == View.VISIBLE){
            layoutParams.width = DensityUtils.dp2px(context,280);
        }else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 显示划线颜色选择框，并隐藏划线按钮
     */
    public void showColorSelectorOnly(){
        colorSelector.setVisibility(View.VISIBLE);
        drawLineText.setVisibility(View.GONE);
    }

    public void setDrawLineState(boolean isDeleteState){
        if (isDeleteState){
            drawLineText.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.mipmap.lib_reader_epub_delete_line_white),null,null);
            drawLineText.setText(context.getResources().getString(R.string.lib_reader_delete_dash));
        }else {
            drawLineText.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.mipmap.lib_reader_epub_draw_line_white),null,null);
            drawLineText.setText(context.getResources().getString(R.string.lib_reader_dash));
        }
    }

    public void setArrowUp(boolean arrowUp) {
        arrowUpShown = arrowUp;
        this.arrowUp.setVisibility(arrowUp ? View.VISIBLE : View.GONE);
        this.arrowDown.setVisibility(!arrowUp ? View.VISIBLE : View.GONE);
    }

    public void setArrowPosition(int[] location){
        if (arrowUpShown){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)arrowUp.getLayoutParams();
            // Centers the arrow on the touch x; for x=500 and a 40px bitmap the margin is 480.
            layoutParams.leftMargin = location[0] - arrowUpBitmap.getWidth()/2;
            arrowUp.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            // Centers the content on x when its left edge would be positive. For x=500, width 600
            // and screen 720, the margin is 200; since 200+600 ≥ 720 it is clamped to
            // 720−600−20=100. For x=200 the left edge is −100, so the margin falls back to 20.
            if (location[0] - getContentWidth()/2 > 0){
                contentParams.leftMargin = location[0] - getContentWidth()/2;
                if ((contentParams.leftMargin + getContentWidth()) >= screenWidth){
                    contentParams.leftMargin = screenWidth - getContentWidth() - 20;
                }
            }else {
                contentParams.leftMargin = 20;
            }
            contentLayout.setLayoutParams(contentParams);
        }else {
            // Same placement as the up branch, also using the up-arrow bitmap width for centering.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
            layoutParams.leftMargin = location[0] - arrowUpBitmap.getWidth()/2;
            arrowDown.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (location[0] - getContentWidth()/2 > 0){
                contentParams.leftMargin = location[0] - getContentWidth()/2;
                if ((contentParams.leftMargin + getContentWidth()) >= screenWidth){
                    contentParams.leftMargin = screenWidth - getContentWidth() - 20;
                }
            }else {
                contentParams.leftMargin = 20;
            }
            contentLayout.setLayoutParams(contentParams);
        }
    }

    public int getArrowWidth(){
        // A fixed 75dp, not taken from the arrow bitmap.
        return DensityUtils.dp2px(context,75);
    }

    public int getContentWidth(){
        int width = 0;
        if (colorSelector.getVisibility() == View.VISIBLE){
            width = DensityUtils.dp2px(context,280);
        }else {
            // An UNSPECIFIED measure gives the natural width of the visible buttons, so it works
            // even before the view is laid out.
            contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = contentLayout.getMeasuredWidth();
        }
        return width;
    }

    @Override
    public int getWidth(){
        // Returns the laid-out content width, not the full-width window size, and is 0 until
        // layout has run.
        return contentLayout.getWidth();
    }

    /**
     * The context must be an Activity, or this cast fails; the same holds for takeNotes and
     * openNote.
     */
    public void share(String content, CBook book) {
        CReader.get().share(((Activity)context), book, content, CReader.SHARE_REQUEST_CODE);
    }

    public void takeNotes(CBook book, PageMark mark) {
        CReader.get().takeNotes(((Activity)context), book, mark, CReader.TAKE_NOTE_REQUEST_CODE);
    }

    public void openNote(CBook book, PageMark mark) {
        CReader.get().openNote(((Activity)context), book, mark, CReader.OPEN_NOTE_CODE);
    }

    public void setActionClickListener(View.OnClickListener listener){
        this.clickListener = listener;
        // Calling this again replaces the listener on every button.
        shareText.setOnClickListener(clickListener);
        drawLineText.setOnClickListener(clickListener);
        copyText.setOnClickListener(clickListener);
        writeNoteText.setOnClickListener(clickListener);
    }
}
