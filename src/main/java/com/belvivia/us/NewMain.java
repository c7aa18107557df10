/*
 * Activity whose only added behavior is showing the activity_new_main layout once it is created.
 */
package com.belvivia.us;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NewMain extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
    }
}
