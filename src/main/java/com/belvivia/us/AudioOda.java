/*
 * Opens a room screen: it saves the channel id and owner name passed in the starting intent to
 * shared preferences, then looks up its back buttons, pager and tab bar without wiring them up.
 */
package com.belvivia.us;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class AudioOda extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SharedPreferences sharedPreferences;
    public ImageView geri,finisgeri;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_oda);
        sharedPreferences = this.getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        // The intent must carry extras, since getExtras() returns null otherwise and this line
        // throws; each value is saved in its own edit.
        sharedPreferences.edit().putString("kanal", getIntent().getExtras().getString("id")).apply();
        sharedPreferences.edit().putString("sahip_adi",getIntent().getExtras().getString("sahip_adi")).apply();

        geri = findViewById(R.id.geri);
        finisgeri = findViewById(R.id.finisgeri);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.anatab);
    }
}
