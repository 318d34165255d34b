/*
 * An Activity subclass with no members, so only the platform's default Activity behaviour applies.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;

public class TeacherCourseActivity extends Activity {
}
