/*
 * Opens course screens from a JSON string of course fields. Ids may carry a prefix ending in _fy_,
 * and only the text after that marker is kept. For a non-mirror course (isMirror absent or not 1),
 * the shared mirror info in CommonConstants is cleared before the activity starts. A mirror course
 * leaves that info as it was set elsewhere. Malformed JSON is printed and no screen opens.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.elnoren.fanya.aphone.ui.course.StudentCourseActivity;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.common.CommonConstants;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.fanzhou.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseNavigator {

    /**
     * Builds a Clazz with its Course nested inside and starts StudentCourseActivity with it as the
     * Serializable extra clazz.
     */
    public static void openStudentCourse(Context context, String courseInfo){
        Clazz clazz = new Clazz();
        Course course = new Course();
        try {
            JSONObject json = new JSONObject(courseInfo);
            String classId = json.optString("classid");
            String courseId = json.optString("courseid");
            String chatId = json.optString("bbsid");
            String courseName = json.optString("coursename");
            String teacherName = json.optString("teacherfactor");
            String imgUrl = json.optString("imageUrl");
            int isthirdaq = json.optInt("isthirdaq");

            clazz.id = classId;
            clazz.isthirdaq=isthirdaq;
            if (!StringUtils.isEmpty(clazz.id)) {
                int index = clazz.id.indexOf("_fy_");
                if (index > -1) {
                    // Skips the 4-character marker: for classid abc_fy_123 the index is 3 and the
                    // id becomes 123. Such ids also force isthirdaq to 0, whatever the JSON says.
                    clazz.id = clazz.id.substring(index + 4);
                    clazz.isthirdaq=0;
                }
            }
            clazz.bbsid = chatId;

            course.id = courseId;
            if (!StringUtils.isEmpty(course.id)) {
                int index = course.id.indexOf("_fy_");
                if (index > -1) {
                    course.id = course.id.substring(index + 4);
                }
            }

            course.isMirror = json.optInt("isMirror", 0);
            if (course.isMirror == 1) {
                // 镜像班级
            } else {
                CommonConstants.setMirrorInfo(null, null, null, null, null, null);
            }

            course.name = courseName;
            course.imageurl = imgUrl;
            course.teacherfactor = teacherName;
            clazz.course = course;
            Intent intent = new Intent(context, StudentCourseActivity.class);
            intent.putExtra("clazz", (Serializable) clazz);
            context.startActivity(intent);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Teacher entry point that always opens the regular teacher course screen.
     */
    public static void openTeacherCourse(Context context, String extra) {
        openCourse(context, extra, false);
    }

    /**
     * isKnowledge selects TeacherCourseKnowledgeActivity instead of TeacherCourseActivity. Unlike
     * openStudentCourse, no Clazz is built, and the Course goes out as the Parcelable extra
     * course.
     */
    public static void openCourse(Context context, String extra, boolean isKnowledge) {
        Course course = new Course();
        try {
            JSONObject json = new JSONObject(extra);
            String courseId = json.optString("courseid");
            String courseName = json.optString("coursename");
            String teacherName = json.optString("teacherfactor");
            String imgUrl = json.optString("imageUrl");

            course.id = courseId;
            if (!StringUtils.isEmpty(course.id)) {
                int index = course.id.indexOf("_fy_");
                if (index > -1) {
                    course.id = course.id.substring(index + 4);
                }
            }
            course.isMirror = json.optInt("isMirror", 0);
            if (course.isMirror == 1) {
                // 镜像班级
            } else {
                CommonConstants.setMirrorInfo(null, null, null, null, null, null);
            }
            course.name = courseName;
            course.imageurl = imgUrl;
            course.teacherfactor = teacherName;
            Intent intent;
            if(isKnowledge){
                intent = new Intent(context, TeacherCourseKnowledgeActivity.class);
            }else{
                intent = new Intent(context, TeacherCourseActivity.class);
            }
            intent.putExtra("course", (Parcelable) course);
            context.startActivity(intent);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
