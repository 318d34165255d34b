/*
 * A screen with no code of its own beyond Activity.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;

public class TeacherCourseKnowledgeActivity extends Activity {
}
