package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * The video player screen; the code only starts it with the "videoAttachment" extra.
 */
public class VideoViewActivity extends Activity {
}
