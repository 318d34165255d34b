/*
 * Shows chapter entities in a RecyclerView, one inflated row per chapter with its index, name,
 * teacher name and size. The list given to the constructor is kept by reference and read on every
 * bind, so changes to it appear only after the adapter is notified, and a null list gives zero
 * rows. Each bind parses the chapter's teacher field as JSON and formats the byte total as
 * megabytes.
 */
package com.elnoren.mobile.classicalcourse;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CCChapterAdapter extends RecyclerView.Adapter<CCChapterAdapter.ChapterViewHolder> {
    private List<CCChapterEntity> chapters;

    public CCChapterAdapter(List<CCChapterEntity> chapters) {
        this.chapters = chapters;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cc_offline_download_chapter,
                parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        CCChapterEntity chapterEntity = chapters.get(position);
        holder.indexView.setText(String.valueOf(chapterEntity.getChapterIndex()));
        holder.titleView.setText(chapterEntity.getChapterName());
        // The unit suffix is added here, so formatSize returns only the number.
        holder.sizeView.setText(formatSize(chapterEntity) + "M");
        try {
            // The teacher field holds a JSON object; if it fails to parse, the exception is logged
            // and the teacher view is cleared.
            JSONObject json = new JSONObject(chapterEntity.getTeacher());
            // getString also throws JSONException when the key teacherName is absent, which ends
            // in the same catch.
            holder.teacherView.setText(json.getString("teacherName"));
        } catch (JSONException e) {
            holder.teacherView.setText("");
            Log.e("cc", Log.getStackTraceString(e));
        }
    }

    private String formatSize(CCChapterEntity chapterEntity) {
        // Bytes to mebibytes: 5,242,880 gives 5.0 and 1,572,864 gives 1.5. The cast to double
        // keeps the fraction that long division would drop.
        double size = (double) chapterEntity.getTotalSize() / 1024.0 / 1024.0;
        // The pattern #0.0 always prints one decimal and at least one integer digit, so 40,000
        // bytes (about 0.04) prints as 0.0. DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(size);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0: chapters.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binds only set text and do no view
     * lookups.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView titleView;
        private TextView teacherView;
        private TextView sizeView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.chapter_index);
            titleView = itemView.findViewById(R.id.chapter_title);
            teacherView = itemView.findViewById(R.id.teacher_name);
            sizeView = itemView.findViewById(R.id.size);
        }
    }
}
