/*
 * Shows a dialog with a grid of course classes headed by a search bar. Tapping a class marks it as
 * the only selected entry, tells the listener and closes the dialog. setClassList fills the list
 * and always puts a synthetic "全部班级" entry with class id "-1" first; appendClassList adds more
 * entries without resetting. Tapping the search header starts a search activity listing every
 * entry except that synthetic one, and handleSelectResult passes the returned class to the same
 * listener.
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.ui.CourseGroupClassSearchActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.widget.HeaderGridView;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassSelectDialog extends Dialog {

    /**
     * Backs the grid adapter directly; once setClassList has run, the first entry is the synthetic
     * one.
     */
    private List<CourseGroupClassItem> classItems = new ArrayList<>();
    private HeaderGridView classGrid;
    /**
     * Kept for creating views and for starting the search activity for a result, which needs an
     * Activity.
     */
    private Context context;
    private ClassItemAdapter adapter;
    private OnClassSelectedListener selectListener;

    public ClassSelectDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ClassSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_course_topiclist);
        classGrid = findViewById(R.id.gvClass);
        // The top bar and, below, the outer container both close the dialog on tap.
        findViewById(R.id.topBarView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.llContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        View searchView = LayoutInflater.from(context).inflate(R.layout.search_bar_normal, null);
        SearchBar searchBar = searchView.findViewById(R.id.searchBar);
        // Adds 10 dp of horizontal padding, converted to pixels, on both sides of the search
        // field.
        int horizontalMargin = DensityUtils.dp2px(context, 10.0F);
        searchBar.setSearchPadding(horizontalMargin, 0, horizontalMargin, 0);
        // The whole inflated header, not just the search field, opens search on tap.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        adapter = new ClassItemAdapter();
        classGrid.addHeaderView(searchView);
        classGrid.setAdapter(adapter);
    }

    private void openSearch() {
        ArrayList<CourseGroupClassItem> classItems = getSelectableClasses();
        Intent intent = new Intent(getContext(), CourseGroupClassSearchActivity.class);
        intent.putParcelableArrayListExtra("classInfos", classItems);
        // Nothing starts unless the context is an Activity, since only an Activity can start
        // another for a result; the reply reaches that Activity under request code 0x9041.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0x9041);
        }
    }

    /**
     * Drops the synthetic entry with id "-1", so search offers only real classes.
     */
    private ArrayList<CourseGroupClassItem> getSelectableClasses() {
        ArrayList<CourseGroupClassItem> selectableClass = new ArrayList<>();
        for (int i = 0; i < classItems.size(); i++) {
            CourseGroupClassItem item = classItems.get(i);
            if (!StringUtils.isEqual(item.getClassId(), "-1")) {
                selectableClass.add(item);
            }
        }
        return selectableClass;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Sets the flag on every entry whose id matches and clears it on all others; an empty list or
     * a null item leaves the flags unchanged. Colours follow the flags the next time getView binds
     * each cell.
     */
    public void selectClass(CourseGroupClassItem classItem) {
        if (classItems.isEmpty() || classItem == null) {
            return;
        }
        for (CourseGroupClassItem cls : classItems) {
            if (StringUtils.isEqual(cls.getClassId(), classItem.getClassId())) {
                cls.setSelected(true);
            } else {
                cls.setSelected(false);
            }
        }
    }

    /**
     * The synthetic entry takes its course id and rule from the first item, or "" and 0 when the
     * list is empty or that item is null. addAllClassOption clears the old list first, so this
     * call replaces the contents rather than adding to them.
     */
    public void setClassList(List<CourseGroupClassItem> classList) {
        String courseId = "";
        int rule = 0;
        if (classList != null && !classList.isEmpty()) {
            CourseGroupClassItem classItem = classList.get(0);
            if (classItem != null) {
                courseId = classItem.getCourseId();
                rule = classItem.getRule();
            }
        }
        addAllClassOption(courseId, rule);
        classItems.addAll(classList);
    }

    public void appendClassList(List<CourseGroupClassItem> classList) {
        classItems.addAll(classList);
    }

    private void addAllClassOption(String courseId, int rule) {
        classItems.clear();
        CourseGroupClassItem classItem = new CourseGroupClassItem();
        classItem.setName("全部班级");
        classItem.setCourseId(courseId);
        classItem.setRule(rule);
        classItem.setClassId("-1");
        classItems.add(classItem);
    }

    public void setOnClassSelectedListener(OnClassSelectedListener listener) {
        this.selectListener = listener;
    }

    private class ClassItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classItems.size();
        }

        @Override
        public Object getItem(int position) {
            return classItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain TextViews made in code, so a recycled view can be cast straight
            // back. Every style is set again on each bind because a reused view keeps the previous
            // item's values.
            if (convertView == null) {
                convertView = new TextView(context);
            }
            final CourseGroupClassItem item = classItems.get(position);
            if (item == null) {
                return convertView;
            }

            TextView nameTextView = (TextView) convertView;
            nameTextView.setText(item.getName());
            nameTextView.setBackgroundResource(R.drawable.dynamic_title_item_gray_bg);
            // Caps the width at 92 dp and fixes the height at 35 dp, both converted to pixels for
            // this screen.
            nameTextView.setMaxWidth(DensityUtils.dp2px(context, 92.0F));
            nameTextView.setHeight(DensityUtils.dp2px(context, 35.0F));
            nameTextView.setGravity(Gravity.CENTER);
            nameTextView.setTextSize(13);
            if (item.isSelected()) {
                nameTextView.setTextColor(context.getResources().getColor(R.color.blue_0099ff));
            } else {
                nameTextView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            // The final item is captured for each bind, so every cell reports its own entry when
            // tapped.
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectClass(item);
                    if (selectListener != null) {
                        selectListener.onClassSelected(item);
                    }
                    dismiss();
                }
            });
            return convertView;
        }
    }

    public interface OnClassSelectedListener {
        void onClassSelected(CourseGroupClassItem classItem);
    }

    /**
     * Reads the class returned by the search activity under "selectClass" and passes it to the
     * listener; a null intent, a missing extra or a missing listener is ignored. The selection
     * flags in the grid are left as they were.
     */
    public void handleSelectResult(Intent data) {
        if (data != null) {
            CourseGroupClassItem classItem = data.getParcelableExtra("selectClass");
            if (classItem != null && selectListener != null) {
                selectListener.onClassSelected(classItem);
            }
        }
    }
}
