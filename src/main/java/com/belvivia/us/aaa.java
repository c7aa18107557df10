/*
 * Bare activity that only shows the activity_aaa layout, with no fields, listeners or other logic.
 */
package com.belvivia.us;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class aaa extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaa);
    }

}
