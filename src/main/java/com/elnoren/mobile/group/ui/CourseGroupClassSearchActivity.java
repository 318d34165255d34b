package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * The class search screen that the class picker opens with its "classInfos".
 */
public class CourseGroupClassSearchActivity extends Activity {
}
