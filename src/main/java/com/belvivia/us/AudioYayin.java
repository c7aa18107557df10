/*
 * Shows the activity_audio_yayin layout and does nothing else.
 */
package com.belvivia.us;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AudioYayin extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_yayin);
    }
}
