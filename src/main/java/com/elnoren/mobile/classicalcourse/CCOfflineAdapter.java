/*
 * Binds downloaded courses to rows showing the category, name, cover image, completed download
 * count and size, and expiry. For each bind it queries the chapter table for this course's
 * completed chapters and sums their sizes. It computes the days left from the course's stored
 * timestamp to its expiry time. If the device clock is a day or more away from that timestamp, it
 * shows TIME_ERROR_TEXT instead of a day count. The result is also written back to the entity and
 * drives an expired badge.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.UiUtils;
import com.liulishuo.okdownload.StatusUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CCOfflineAdapter extends RecyclerView.Adapter<CCOfflineAdapter.OfflineViewHolder> {

    /**
     * Shown in place of a day count when the stored timestamp is missing, cannot be parsed, or is
     * a day or more from the device clock.
     */
    public static final String TIME_ERROR_TEXT = "系统时间有误";

    private Context context;
    private List<CCCourseInfoEntity> courses;

    public CCOfflineAdapter(Context context, List<CCCourseInfoEntity> courses) {
        this.context = context;
        this.courses = courses;
    }

    @NonNull
    @Override
    public OfflineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cc_offline_download, parent, false);
        return new OfflineViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final OfflineViewHolder holder, int position) {
        final CCCourseInfoEntity entity = courses.get(position);
        String classify = entity.getClassify();

        try {
            JSONObject jsonObject = new JSONObject(classify);
            holder.courseTypeView.setText(jsonObject.getString("cname"));
        } catch (JSONException e) {
            holder.courseTypeView.setText("");
            Log.e("cc", Log.getStackTraceString(e));
        }
        holder.courseNameView.setText(entity.getCourseName());
        // Only completed chapters are counted as downloaded here.
        String where = "course_id=" + entity.getId() + " and download_status=" + StatusUtil.Status.COMPLETED.ordinal();
        // A database query runs on every bind of this row.
        List<CCChapterEntity> chapters = CCChapterDao.getInstance(context).queryWhere(where);
        String sizeTotal = totalSizeText(chapters);
        StringBuilder downloadText = new StringBuilder();
        // E.g. 3 completed chapters of 12.5 MB in a course of 10 chapters gives "已下载 3(12.5 M) |
        // 全部 10".
        downloadText.append("已下载 ").append(chapters.size()).append("(").append(sizeTotal).append(" M) | 全部 ").append(entity.getChapterCount());
        holder.downloadCountView.setText(downloadText);

        // Keeps only the text before the first space, i.e. the date part of a "yyyy-MM-dd
        // HH:mm:ss" value.
        String[] times = entity.getExpiryTime().split(" ");
        String timeText = times[0];
        String timeCount = computeRemainingTime(entity);
        // The computed text is stored on the entity, so other code reading it gets the same value
        // shown here.
        entity.setRemainingTime(timeCount);
        if (TIME_ERROR_TEXT.equals(timeCount)) {
            int start = timeText.length();
            String endText = " 到期 ";
            // Three spans: the date in the publisher color, the fixed " 到期 " in gray, and the
            // error text in the publisher color.
            SpannableStringBuilder builder = new SpannableStringBuilder().append(timeText).append(endText).append(timeCount);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_cc_publisher));
            builder.setSpan(colorSpan, 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
            builder.setSpan(colorSpan, start, start + endText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_cc_publisher));
            builder.setSpan(colorSpan, start + endText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.remainingTimeView.setText(builder);
        } else {
            int start = timeText.length(), countStart;
            SpannableStringBuilder builder = new SpannableStringBuilder().append(timeText).append(" 到期 距离到期还有").append(timeCount).append("天");
            // Found with lastIndexOf because only "天" follows the count, so the last match is the
            // count even if the date holds the same digits.
            countStart = builder.toString().lastIndexOf(timeCount);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_cc_publisher));
            builder.setSpan(colorSpan, 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
            builder.setSpan(colorSpan, start, countStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_cc_publisher));
            builder.setSpan(colorSpan, countStart, countStart + timeCount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
            // This last gray span covers exactly the one trailing character "天".
            builder.setSpan(colorSpan, countStart + timeCount.length(), countStart + timeCount.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.remainingTimeView.setText(builder);
        }

        // The badge shows only for "0", i.e. expiry is not after the stored timestamp; the error
        // text never shows it.
        holder.expiredBadge.setVisibility("0".equals(timeCount) ? View.VISIBLE : View.GONE);

        UiUtils.loadImage(context, entity.getCoverImg(), holder.courseImage, R.drawable.icon_user_head_portrait);
    }

    /**
     * The stored timestamp must be within 24 hours of the device clock, either way. If it is, the
     * days left are counted from that timestamp, not from now, to the expiry time. The count is
     * whole days plus one: 36 hours gives 1 + 1 = 2, and any positive time under a day gives 1.
     * Zero or negative gives "0". A failed expiry parse leaves end at 0, so the difference is
     * negative and the result is "0". Both parses use the device's default time zone.
     */
    private String computeRemainingTime(CCCourseInfoEntity entity) {
        String timeStamp = entity.getTimeStamp();
        long stamp = 0;
        try {
            // A parse failure leaves stamp at 0, far from the current time, so the clock check
            // below fails and the error text is returned.
            stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 24 * 60 * 60 * 1000 = 86400000 ms, one day, which fits in an int.
        if (Math.abs(System.currentTimeMillis() - stamp) < 24 * 60 * 60 * 1000) {
            long end = 0;
            try {
                end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(entity.getExpiryTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long remaining = end - stamp;
            return "" + (remaining > 0 ? (int) (remaining / 1000 / 60 / 60 / 24) + 1 : 0);
        } else {
            return TIME_ERROR_TEXT;
        }
    }

    /**
     * Sums the chapters' total sizes in bytes and formats them as megabytes with one decimal; an
     * empty list gives "0.0".
     */
    private String totalSizeText(List<CCChapterEntity> chapters) {
        double total = 0;
        for (CCChapterEntity entity : chapters) {
            total += entity.getTotalSize();
        }
        DecimalFormat format = new DecimalFormat("#0.0");
        return format.format(total / 1024 / 1024);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return courses == null ? 0 : courses.size();
    }

    class OfflineViewHolder extends RecyclerView.ViewHolder {

        TextView courseTypeView;
        TextView courseNameView;
        TextView downloadCountView;
        TextView remainingTimeView;
        ImageView courseImage;
        ImageView expiredBadge;

        OfflineViewHolder(View itemView) {
            super(itemView);
            courseTypeView = itemView.findViewById(R.id.course_type);
            courseNameView = itemView.findViewById(R.id.course_name);
            downloadCountView = itemView.findViewById(R.id.download_count);
            remainingTimeView = itemView.findViewById(R.id.remaining_time);
            courseImage = itemView.findViewById(R.id.course_image);
            expiredBadge = itemView.findViewById(R.id.expired);
        }
    }
}
