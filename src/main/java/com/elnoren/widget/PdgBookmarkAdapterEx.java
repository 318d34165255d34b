/*
 * Lists one book's bookmarks sorted by page type and then page number, and lets the user delete
 * one after confirming in a dialog. The constructor takes reader info from the context, which must
 * implement BookReaderListener, and fills mBookmarkList through getBookmark. getView binds each
 * row from that list. refresh clears and reloads it, then notifies both the list view and the
 * optional OnBookmarkChangedListener. bookmarkMgr, mBookmarkList and isEditable come from
 * BookmarkAdapterEx and are shared with it.
 */
package com.elnoren.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.ResourceUtils;
import com.elnoren.core.util.DialogManager;
import com.elnoren.dao.BookmarkManager;
import com.elnoren.document.BookmarkElement;
import com.elnoren.reader.bookreader.BookReaderInfo;
import com.elnoren.reader.bookreader.BookReaderListener;
import com.elnoren.readerex.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * pdg书签列表适配器
 *
 */
public class PdgBookmarkAdapterEx extends BookmarkAdapterEx {

    /**
     * 列表项控件缓存
     *
     */
    private class ViewHolder {
        public TextView tvPageType;//页码类型

        public ImageView ivDel;//删除按钮

        public TextView tvTime;//时间

        public TextView tvPageNum;//页码
    }

    private BookReaderListener readerListener;// 阅读器监听

    private BookReaderInfo mBookReaderInfo;// 图书信息类

    private LayoutInflater mInflater;// 布局渲染器
    private Context mContext;// 上下文
    private int layoutResId;// 布局资源ID
    private String ssid;// 图书ssid

    /**
     * Only the value 1 selects the night text colour in getView; 0, the default, and any other
     * value use the normal colour.
     */
    private int mReadMode = 0;

    private int nightModeTextColor;//夜间模式文字显示颜色
    private int normalModeTextColor;//普通模式文字显示颜色
    private OnBookmarkChangedListener onBookmarkChangedListener;// 书签改变监听器


    /**
     * Orders by page type, then by page number ascending, by subtracting the ints; for example
     * (type 1, page 5) comes before (type 1, page 12), and any type 0 entry comes before both.
     */
    Comparator<BookmarkElement> comp = new Comparator<BookmarkElement>() {
        @Override
        public int compare(BookmarkElement lhs, BookmarkElement rhs) {
            if (lhs.getPageType() == rhs.getPageType()) {
                return lhs.getPageNo() - rhs.getPageNo();
            } else {
                return lhs.getPageType() - rhs.getPageType();
            }
        }
    };

    public PdgBookmarkAdapterEx() {

    }


    /**
     * The context is cast to BookReaderListener, so a context that does not implement it throws
     * ClassCastException here. bookmarkMgr and the empty list must be assigned before getBookmark
     * runs, since it queries one and appends to the other.
     */
    public PdgBookmarkAdapterEx(Context context, int layoutResId, String ssid, BookmarkManager bkMgr) {
        this.mContext = context;
        readerListener = (BookReaderListener) mContext;
        mBookReaderInfo = readerListener.getBookReaderInfo();
        this.layoutResId = layoutResId;
        this.mInflater = LayoutInflater.from(context);
        this.ssid = ssid;
        bookmarkMgr = bkMgr;
        mBookmarkList = new ArrayList<BookmarkElement>();
        getBookmark(this.ssid);

        nightModeTextColor = mContext.getResources().getColor(R.color.night_mode_text_color);
        normalModeTextColor = mContext.getResources().getColor(R.color.read_set_text_color);
    }


    @Override
    public int getCount() {
        return this.mBookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bookmark, so code that needs the element must
        // index mBookmarkList itself.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {// 如果没有可重用的view 新建
            // Views are looked up by name through ResourceUtils only when a new row is inflated
            // and are cached in the tag, so recycled rows skip the lookups.
            convertView = mInflater.inflate(layoutResId, null);
            viewHolder = new ViewHolder();

            // 初始化书签控件
            viewHolder.tvPageType = convertView.findViewById(ResourceUtils.getResourceId(mContext, "id",
                    "note_tv_pageType"));
            viewHolder.tvTime = convertView.findViewById(ResourceUtils.getResourceId(
                    mContext, "id", "note_tv_time"));
            viewHolder.tvPageNum = convertView.findViewById(ResourceUtils.getResourceId(mContext,
                    "id", "note_tv_pageNum"));
            viewHolder.ivDel = convertView.findViewById(ResourceUtils.getResourceId(
                    mContext, "id", "imageDelete"));

            convertView.setTag(viewHolder);
        } else { // 如果有可重用的view直接重用
            viewHolder = (ViewHolder) convertView.getTag();
        }


        BookmarkElement bkElement = mBookmarkList.get(position);


        int pageType = bkElement.getPageType();    //页码类型
        int pageNo = bkElement.getPageNo();		//页码
        long time = bkElement.getUpdateTime();		// 时间

        // 设置相应的标志和文字
        String pageTypeName = bookmarkMgr.getPageTypeName(pageType);
        // A name longer than two characters that ends with the page suffix loses that last
        // character, so a four-character name shows three; a two-character name is kept whole.
        if (pageTypeName.length() > 2 && pageTypeName.endsWith("页")) {
            pageTypeName = pageTypeName.substring(0, pageTypeName.length() - 1);
        }
        if (mReadMode == 1) {
            viewHolder.tvPageType.setTextColor(nightModeTextColor);
        } else {
            viewHolder.tvPageType.setTextColor(normalModeTextColor);
        }
        viewHolder.tvPageType.setText(pageTypeName);

        String timeStr;
        // Both the bookmark time and the current time are formatted as day strings, so any update
        // earlier on the same calendar day shows the today label instead of a date.
        timeStr = DateFormat.format("yyyy-MM-dd", time).toString();
        // 设置为今天
        if (DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString().equals(timeStr)) {
            timeStr = "今天";
        }
        // 设置时间
        viewHolder.tvTime.setText(timeStr);

        viewHolder.tvPageNum.setText(String.valueOf(pageNo));


        // isEditable is inherited and is read on every bind, so a change shows only after rows are
        // rebound.
        if (isEditable) {
            viewHolder.ivDel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDel.setVisibility(View.GONE);
        }

        // 删除书签
        viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is created on each bind and captures this row's position; the
                // element is read again by that position only when the user confirms.
                AlertDialog alertDlg = new AlertDialog.Builder(mInflater.getContext())
                        .setTitle(ResourceUtils.getResourceId(mContext, "string", "warning"))
                        .setMessage(ResourceUtils.getResourceId(mContext, "string", "delete_bookmark_alert"))// 确定要删除该书签？
                        .setPositiveButton(ResourceUtils.getResourceId(mContext, "string", "yes"), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                BookmarkElement bkElement = mBookmarkList.get(position);
                                String ssid = bkElement.getSsId();
                                // The bookmark is removed from storage by ssid, page type and page
                                // number; the list entry is removed only if that call reports
                                // success.
                                boolean isBkSuc = bookmarkMgr.deleteBookmark(ssid, bkElement.pageType, bkElement.pageNo);
                                if (isBkSuc) {

                                    mBookmarkList.remove(position);

                                    // Redraws the rows so that those after the removed entry
                                    // rebind with their new positions and click listeners.
                                    notifyDataSetChanged();
                                    if (onBookmarkChangedListener != null) {
                                        onBookmarkChangedListener.onDelete(bkElement.getPageType(), bkElement.getPageNo());
                                    }
                                } else {
                                    // On a failed delete the list is left unchanged and only a
                                    // short toast is shown.
                                    Toast.makeText(mInflater.getContext(), ResourceUtils.getResourceId(mContext, "string", "delete_bookmark_fail"),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton(ResourceUtils.getResourceId(mContext, "string", "no"), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消删除书签
                            }
                        }).show();
                // The shown dialog is handed to DialogManager.
                DialogManager.getInstance().add(alertDlg);
            }
        });


        return convertView;
    }


    /**
     * 获取书签列表
     *
     * @param ssid
     */
    @Override
    public void getBookmark(String ssid) {
        // Columns are read by index 0 to 7 as id, ssid, page type, page number, chapter title,
        // text, create time and update time, so the query's column order must match. Rows are
        // appended without clearing the list, so a reload must clear it first, as refresh does.
        Cursor cursor = bookmarkMgr.queryBookmarks(ssid);
        BookmarkElement bkElement;
        if (cursor.moveToFirst()) {
            do {
                String _id = cursor.getString(0);
                String ssId = cursor.getString(1);
                int pageType = cursor.getInt(2);
                int pageNo = cursor.getInt(3);
                String chapterTitle = cursor.getString(4);
                String textcontent = cursor.getString(5);
                long createTime = cursor.getLong(6);
                long updateTime = cursor.getLong(7);
                bkElement = new BookmarkElement(_id, ssId,
                        pageType, pageNo, chapterTitle, textcontent, createTime, updateTime);

                mBookmarkList.add(bkElement);
            } while (cursor.moveToNext());
            // The cursor is closed on both branches, including when it has no rows.
            cursor.close();
        } else {
            cursor.close();
        }
        // Sorts the whole list, including entries already present before this call.
        Collections.sort(mBookmarkList, comp);

    }

    /**
     * 刷新书签列表
     *
     */
    @Override
    public void refresh() {
        // Clearing first keeps getBookmark from adding a second copy of every bookmark.
        mBookmarkList.clear();

        getBookmark(ssid);
        notifyDataSetChanged();
        if (onBookmarkChangedListener != null) {
            onBookmarkChangedListener.onChange();
        }
    }

    /**
     * 设置阅读模式
     *
     * @param readMode 阅读模式
     */
    @Override
    public void setReadMode(int readMode) {
        // Affects only rows bound afterwards; existing rows keep their colour until the list is
        // redrawn.
        mReadMode = readMode;
    }

    /**
     * 获取夜间文字颜色
     *
     * @return 夜间文字颜色
     */
    @Override
    public int getNightModeTextColor() {
        return nightModeTextColor;
    }

    /**
     * 修改夜间文字颜色
     *
     * @param nightModeTextColor 夜间文字颜色
     */
    @Override
    public void setNightModeTextColor(int nightModeTextColor) {
        // Read in getView, so rows already on screen keep the old colour until they are rebound.
        this.nightModeTextColor = nightModeTextColor;
    }

    /**
     * 获取普通模式文字颜色
     *
     * @return 普通模式文字颜色
     */
    @Override
    public int getNormalModeTextColor() {
        return normalModeTextColor;
    }

    /**
     * 修改普通模式文字颜色
     *
     * @param normalModeTextColor 普通模式文字颜色
     */
    @Override
    public void setNormalModeTextColor(int normalModeTextColor) {
        this.normalModeTextColor = normalModeTextColor;
    }

    /**
     * 设置删除书签监听
     *
     * @param onBookmarkChangedListener 删除书签监听器
     */
    public void setOnDeleteBookmarkListener(OnBookmarkChangedListener onBookmarkChangedListener) {
        this.onBookmarkChangedListener = onBookmarkChangedListener;
    }

    /**
     * 书签改变监听
     *
     */
    public interface OnBookmarkChangedListener {
        /**
         * Called only after a successful delete, with the removed bookmark's page type and page
         * number.
         */
        void onDelete(int type, int pageIndex);

        void onChange();
    }
}
