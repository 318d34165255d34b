/*
 * Shows header views as full rows above the wrapped adapter's items by counting each header as one
 * row of cells. The first cell of each such row holds the header, stretched to the grid's width,
 * and the row's other cells are invisible fillers of the header's height.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items, each header a row of its own across all columns.
 * Headers are added before setAdapter.
 */
public class HeaderGridView extends GridView {

    /**
     * HeaderAdapter reads this list live on each call, and list order is display order.
     */
    private final List<View> headers = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wraps only when a header exists at the time of this call; otherwise the given adapter is
        // used as it is.
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Kept at 1 or more, so division and modulo on positions never use zero or a negative
        // count.
        return Math.max(1, getNumColumns());
    }

    /** A header's cell: as wide as the grid, so the header spans the row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the grid's width minus this cell's own padding and forces it EXACTLY, so the
            // cell overflows its column and spans the row.
            int width = HeaderGridView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Each header fills the first cell of its row; the row's other cells stay empty. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // Example: 2 headers, 3 columns and 10 items give 6 header cells + 10 = 16.
            return headers.size() * columns() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headers.size() * columns();
            // In that example position 6 maps to item 0; header cells have no item.
            return position < headerCells ? null : adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headers.size() * columns();
            if (position < headerCells) {
                // A header's own cell is IGNORE_ITEM_VIEW_TYPE and never comes back as
                // convertView. Fillers use type count + 1 and are recycled.
                return position % columns() == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getViewTypeCount() + 1;
            }
            return adapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headers.size() * columns();
            if (position >= headerCells) {
                return adapter.getView(position - headerCells, convertView, parent);
            }
            if (position % columns() == 0) {
                FullWidthLayout cell = new FullWidthLayout(parent.getContext());
                View header = headers.get(position / columns());
                // A view can have only one parent, so the header is removed from its previous cell
                // first.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
                return cell;
            }
            View empty = convertView != null ? convertView : new View(parent.getContext());
            // With 3 columns, position 4 is a filler for header 1 (4 / 3). Its height is that
            // header's last measurement, which is 0 before the header is first measured.
            empty.setMinimumHeight(headers.get(position / columns()).getMeasuredHeight());
            empty.setVisibility(INVISIBLE);
            return empty;
        }
    }
}
