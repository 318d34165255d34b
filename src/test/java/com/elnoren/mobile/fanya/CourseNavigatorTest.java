/*
 * Checks that CourseNavigator parses one course JSON string into a Clazz or a Course and starts
 * the matching screen with that object as an extra. Each open call starts an activity from the
 * host, and the test reads the intent back from Robolectric's record of started activities.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.aphone.ui.course.StudentCourseActivity;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseNavigatorTest {
    /**
     * The assertions expect "x_fy_12" to yield class id "12" and "c_fy_34" to yield course id
     * "34".
     */
    private static final String JSON = "{\"classid\":\"x_fy_12\",\"courseid\":\"c_fy_34\",\"bbsid\":\"b9\","
            + "\"coursename\":\"物理\",\"teacherfactor\":\"王老师\",\"isthirdaq\":1}";

    @Test
    public void opensTheCourseScreensWithTheBuiltClassOrCourse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseNavigator.openStudentCourse(activity, JSON);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentCourseActivity.class.getName(), intent.getComponent().getClassName());
        Clazz clazz = (Clazz) intent.getSerializableExtra("clazz");
        assertEquals("12", clazz.id);
        // The JSON has isthirdaq 1, yet the student Clazz is expected to carry 0.
        assertEquals(0, clazz.isthirdaq);
        assertEquals("b9", clazz.bbsid);
        assertEquals("34", clazz.course.id);
        assertEquals("物理", clazz.course.name);

        CourseNavigator.openTeacherCourse(activity, JSON);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherCourseActivity.class.getName(), intent.getComponent().getClassName());
        // The teacher screen receives a Parcelable Course, while the student screen receives a
        // Serializable Clazz.
        Course course = intent.getParcelableExtra("course");
        assertEquals("34", course.id);
        assertEquals("王老师", course.teacherfactor);

        // When the flag is true, openCourse goes to the teacher knowledge screen and not to
        // TeacherCourseActivity.
        CourseNavigator.openCourse(activity, JSON, true);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherCourseKnowledgeActivity.class.getName(), intent.getComponent().getClassName());
    }
}
