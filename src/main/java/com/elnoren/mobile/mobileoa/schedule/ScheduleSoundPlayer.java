/*
 * Plays a short acknowledgement tone on the notification stream through one ToneGenerator shared
 * by all callers.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short sound that confirms a schedule was checked.
 */
public class ScheduleSoundPlayer {

    private static ToneGenerator toneGenerator;

    public static void playDoneSound(Context context) {
        // Created on first use and kept for later calls; 80 is the volume out of 100, and each
        // tone lasts 150 ms.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 150);
    }
}
