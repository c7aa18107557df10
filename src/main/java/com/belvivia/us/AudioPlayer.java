/*
 * Plays a ringing progress tone on the voice-call stream and stops it again, keeping at most one
 * ToneGenerator alive; while the tone plays the activity's volume keys control that stream, and
 * stopping hands them back to the default stream.
 */
package com.belvivia.us;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class AudioPlayer {

    public Activity activity;
    public ToneGenerator toneGenerator;

    public AudioPlayer(Activity activity) {
        this.activity = activity;
    }

    public void playProgresstone() {
        // Releasing any earlier generator first means repeated calls never stack tones or keep an
        // old generator alive.
        stopProgresstone();
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
            toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // If creating or starting the generator fails, the field is cleared so that
            // stopProgresstone later does nothing.
            toneGenerator = null;
        }
    }

    public void stopProgresstone() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
