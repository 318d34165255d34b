/*
 * Binds chapter download records to rows that show the course category, course and chapter names,
 * the downloaded and total size, and a progress bar. Each row's button flips the entity's
 * start-download flag when the finger is lifted. Turning the flag on starts CCDownloadService with
 * an intent built for that one chapter. Turning it off posts a CCDownloadCancelEvent with the
 * chapter tag on the default EventBus. One adapter-wide touching flag records whether a finger is
 * down on a download button, and isTouching reads it.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CCDownloadManagerAdapter extends RecyclerView.Adapter<CCDownloadManagerAdapter.DownloadViewHolder> {

    private Context context;
    private List<CCChapterEntity> chapters;
    /**
     * Formats megabytes with at least one integer digit and one decimal, e.g. 1572864 bytes / 1024
     * / 1024 = 1.5 gives "1.5".
     */
    private final DecimalFormat sizeFormat = new DecimalFormat("#0.0");
    /**
     * Shared by all rows, not kept per row: set true on ACTION_DOWN and false on ACTION_UP or
     * ACTION_CANCEL on any row's download button.
     */
    private boolean touching;

    /**
     * The list is stored as given, not copied, so the entities bound here are the same objects
     * whose download flag the buttons change.
     */
    public CCDownloadManagerAdapter(Context context, List<CCChapterEntity> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cc_download_manager, parent, false);
        return new DownloadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DownloadViewHolder holder, int position) {
        final CCChapterEntity entity = chapters.get(position);

        try {
            // The classify field holds a JSON string; if it does not parse or lacks "cname", the
            // category text is cleared and the error is logged.
            JSONObject classify = new JSONObject(entity.getClassify());
            holder.courseTypeView.setText(classify.getString("cname"));
        } catch (JSONException e) {
            holder.courseTypeView.setText("");
            Log.e("cc", Log.getStackTraceString(e));
        }
        holder.courseNameView.setText(entity.getCourseName());
        holder.chapterNameView.setText(entity.getChapterName());

        // Byte counts become megabytes, e.g. 5242880 bytes gives 5.0 and the text "5.0M".
        double currentSize = (double) entity.getCurrentSize() / 1024 / 1024;
        String currentText = sizeFormat.format(currentSize) + "M";

        double totalSize = (double) entity.getTotalSize() / 1024 / 1024;
        String totalText = sizeFormat.format(totalSize) + "M";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(currentText + "/" + totalText);
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_cc_publisher));
        // Only the downloaded part is colored, e.g. in "2.5M/10.0M" the span covers the first four
        // characters, "2.5M".
        spannableStringBuilder.setSpan(textColorSpan, 0, currentText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.spaceView.setText(spannableStringBuilder);

        // Max and progress are both in bytes, so the bar shows the downloaded fraction without
        // converting units.
        holder.progressBar.setMax((int) entity.getTotalSize());
        holder.progressBar.setProgress((int) entity.getCurrentSize());

        // A flag value of 1 means downloading; any other value shows the idle icon.
        if (entity.getStartDownload() == 1) {
            setDownloadIcon(holder, R.drawable.cc_downloading);
        } else {
            setDownloadIcon(holder, R.drawable.cc_download);
        }

        // The listener returns true for every event, so the button consumes the whole gesture and
        // the flag flips only on ACTION_UP.
        holder.downloadButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Toggles 1 to 0 and any other value to 1; the icon and the start or
                        // cancel action below both read the new value.
                        entity.setStartDownload(entity.getStartDownload() == 1 ? 0 : 1);
                        if (entity.getStartDownload() == 1) {
                            setDownloadIcon(holder, R.drawable.cc_downloading);
                        } else {
                            setDownloadIcon(holder, R.drawable.cc_download);
                        }
                        // Turning on starts the service for this one chapter; turning off asks
                        // listeners of the cancel event to stop the task with this tag.
                        if (entity.getStartDownload() == 1) {
                            startDownloadService(entity);
                        } else {
                            EventBus.getDefault().post(new CCDownloadCancelEvent(entity.getTag()));
                        }
                        touching = false;
                        break;
                }

                return true;
            }
        });
    }

    /**
     * setCompoundDrawables draws the icon at its bounds, so the bounds are set to the drawable's
     * minimum size before it is placed to the left of the text.
     */
    private void setDownloadIcon(DownloadViewHolder viewHolder, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.downloadButton.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Builds one service intent for a single chapter: the chapter's timestamp, the course row
     * found by the chapter's course id, a one-element chapter list, a tag-to-URL map and the share
     * info. The first matching course row is used, and an empty query result makes get(0) throw.
     */
    private void startDownloadService(CCChapterEntity chapterEntity) {
        Intent intent = new Intent(context, CCDownloadService.class);

        intent.putExtra("time_stamp", chapterEntity.getTimeStamp());
        String courseWhere = "id=" + chapterEntity.getCourseId();
        CCCourseInfoEntity courseInfoEntity = CCCourseDao.getInstance(context).queryWhere(courseWhere).get(0);
        intent.putExtra("course_info", courseInfoEntity);
        List<CCChapterEntity> chapterInfoEntities = new ArrayList<>(1);
        chapterInfoEntities.add(chapterEntity);
        // The list is created as an ArrayList, so the cast succeeds; the chapter entities are sent
        // as Parcelables.
        intent.putParcelableArrayListExtra("chapter_info", (ArrayList<? extends Parcelable>) chapterInfoEntities);

        Map<String, String> downloadInfo = new HashMap<>(1);
        downloadInfo.put(chapterEntity.getTag(), chapterEntity.getDownloadUrl());
        // HashMap is Serializable, which lets the single tag-to-URL entry travel as a Serializable
        // extra.
        intent.putExtra("download_info", (Serializable) downloadInfo);

        intent.putExtra("share_info", chapterEntity.getShare());

        context.startService(intent);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return chapters == null ? 0 : chapters.size();
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Looks up each row's views once when the row is created, so binding does not repeat
     * findViewById.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView courseTypeView;
        private TextView courseNameView;
        private TextView chapterNameView;
        private TextView spaceView;
        private SeekBar progressBar;
        private TextView downloadButton;

        DownloadViewHolder(View itemView) {
            super(itemView);
            courseTypeView = itemView.findViewById(R.id.course_type);
            courseNameView = itemView.findViewById(R.id.course_name);
            chapterNameView = itemView.findViewById(R.id.chapter_name);
            spaceView = itemView.findViewById(R.id.has_download_space);
            progressBar = itemView.findViewById(R.id.download_progress);
            downloadButton = itemView.findViewById(R.id.download_btn);
        }
    }
}
