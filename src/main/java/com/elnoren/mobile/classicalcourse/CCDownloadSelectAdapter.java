/*
 * Lists chapters with their index, name and teacher so the user can pick which ones to download. A
 * checkbox writes the choice into the chapter entity and then notifies an optional listener. The
 * chapter's stored download status decides what the row shows: a pending label, a downloading
 * label for running or idle, or a downloaded label with a second index background for completed.
 * The checkbox appears only for other status values, so only those chapters can be picked.
 */
package com.elnoren.mobile.classicalcourse;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.liulishuo.okdownload.StatusUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CCDownloadSelectAdapter extends RecyclerView.Adapter<CCDownloadSelectAdapter.SelectViewHolder> {

    /**
     * Selection state is kept on the entities of this list, not in the adapter, so it survives row
     * recycling.
     */
    private List<CCChapterEntity> chapterList;
    /**
     * Optional; while null, checkbox changes are only written to the entities.
     */
    private OnSelectChangedListener changeListener;

    public CCDownloadSelectAdapter(List<CCChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cc_select_download, parent, false);
        return new SelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectViewHolder holder, int position) {
        final CCChapterEntity entity = chapterList.get(position);
        holder.chapterIndexView.setText(String.valueOf(entity.getChapterIndex()));
        holder.chapterTitleView.setText(entity.getChapterName());

        try {
            // The teacher field is a JSON string; if it does not parse or lacks "teacherName", the
            // error is logged and the teacher text is cleared.
            JSONObject teacher = new JSONObject(entity.getTeacher());
            holder.teacherNameView.setText(teacher.getString("teacherName"));
        } catch (JSONException e) {
            holder.teacherNameView.setText("");
            Log.e("cc", Log.getStackTraceString(e));
        }

        // detach the recycled holder's old listener so it does not change the previous item
        holder.selectBox.setOnCheckedChangeListener(null);
        // This runs while no listener is attached, so restoring the stored state does not count as
        // a user change.
        holder.selectBox.setChecked(entity.isSelected());
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every user toggle writes to the entity first, so the listener below sees the
                // updated selection.
                entity.setSelected(isChecked);

                if (changeListener != null) {
                    changeListener.onSelectChanged();
                }
            }
        });

        // The status field stores the ordinal of okdownload's StatusUtil.Status, so it is compared
        // with the ordinals of the enum values.
        if (entity.getDownloadStatus() == StatusUtil.Status.PENDING.ordinal()) {
            holder.selectBox.setVisibility(View.GONE);
            holder.downloadedLabel.setVisibility(View.GONE);
            holder.downloadingLabel.setVisibility(View.GONE);
            holder.pendingLabel.setVisibility(View.VISIBLE);
            holder.chapterIndexView.setBackgroundResource(R.drawable.bg_cc_chapter);
        } else if (entity.getDownloadStatus() == StatusUtil.Status.RUNNING.ordinal()
                || entity.getDownloadStatus() == StatusUtil.Status.IDLE.ordinal()) {
            holder.selectBox.setVisibility(View.GONE);
            holder.downloadedLabel.setVisibility(View.GONE);
            holder.downloadingLabel.setVisibility(View.VISIBLE);
            holder.pendingLabel.setVisibility(View.GONE);
            holder.chapterIndexView.setBackgroundResource(R.drawable.bg_cc_chapter);
        } else if (entity.getDownloadStatus() == StatusUtil.Status.COMPLETED.ordinal()) {
            holder.selectBox.setVisibility(View.GONE);
            holder.downloadedLabel.setVisibility(View.VISIBLE);
            holder.downloadingLabel.setVisibility(View.GONE);
            holder.pendingLabel.setVisibility(View.GONE);
            holder.chapterIndexView.setBackgroundResource(R.drawable.bg_cc_chapter2);
        } else {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.downloadedLabel.setVisibility(View.GONE);
            holder.downloadingLabel.setVisibility(View.GONE);
            holder.pendingLabel.setVisibility(View.GONE);
            holder.chapterIndexView.setBackgroundResource(R.drawable.bg_cc_chapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return chapterList == null ? 0 : chapterList.size();
    }

    /**
     * Can be set or replaced at any time; each checkbox change reads the listener current at that
     * moment.
     */
    public void setChangeListener(OnSelectChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {

        private TextView chapterIndexView;
        private TextView chapterTitleView;
        private TextView teacherNameView;
        private CheckBox selectBox;
        private TextView downloadedLabel;
        private TextView downloadingLabel;
        private TextView pendingLabel;

        SelectViewHolder(View itemView) {
            super(itemView);
            chapterIndexView = itemView.findViewById(R.id.chapter_index);
            chapterTitleView = itemView.findViewById(R.id.chapter_title);
            teacherNameView = itemView.findViewById(R.id.teacher_name);
            selectBox = itemView.findViewById(R.id.select);
            downloadedLabel = itemView.findViewById(R.id.has_downloaded);
            downloadingLabel = itemView.findViewById(R.id.is_downloading);
            pendingLabel = itemView.findViewById(R.id.is_download_pending);
        }
    }

    /**
     * Called with no arguments after each user toggle, so the receiver must read the entities'
     * selected flags to learn the new selection.
     */
    public interface OnSelectChangedListener {

        void onSelectChanged();

    }

}
