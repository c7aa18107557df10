/*
 * Hosts the main screen: a frame for fragments and a five-item bottom bar. onCreate sets the
 * layout, wires the tab listeners in BottomTab, shows MyFragment first, and only then looks up the
 * tab icons. That order works because the icons are used only inside click handlers, which cannot
 * run before onCreate returns. Tabs 1 and 2 swap the fragment through changeFragment; tabs 3, 4
 * and 5 only change which icon is highlighted.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Loby extends AppCompatActivity {

    public LinearLayout tab1,tab2,tab3,tab4,tab5;

    /**
     * No icon is kept for tab 3, so its image is never changed here.
     */
    public ImageView tab_image1,tab_image2,tab_image4,tab_image5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loby);

        BottomTab();

       changeFragment(new MyFragment());

       tab_image1 = findViewById(R.id.tab_image1);
       tab_image2 = findViewById(R.id.tab_image2);
       tab_image4 = findViewById(R.id.tab_image4);
       tab_image5 = findViewById(R.id.tab_image5);


    }
    public final void BottomTab(){

        tab1 = findViewById(R.id.bottom_tab1);
        tab2 = findViewById(R.id.bottom_tab2);
        tab3 = findViewById(R.id.bottom_tab3);
        tab4 = findViewById(R.id.bottom_tab4);
        tab5 = findViewById(R.id.bottom_tab5);

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler sets all four icons and makes at most one of them active, so the
                // previous highlight is always cleared.
                tab_image1.setImageResource(R.drawable.new_home_aktif);
                tab_image2.setImageResource(R.drawable.new_kesfet);
                tab_image4.setImageResource(R.drawable.new_message);
                tab_image5.setImageResource(R.drawable.new_profil);


                changeFragment(new TumOdalar());
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_image1.setImageResource(R.drawable.new_home);
                tab_image2.setImageResource(R.drawable.new_kesfet_aktif);
                tab_image4.setImageResource(R.drawable.new_message);
                tab_image5.setImageResource(R.drawable.new_profil);
                changeFragment(new MyFragment());
            }
        });
        // Tab 3 resets every icon to its inactive image and leaves the current fragment in place.
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_image1.setImageResource(R.drawable.new_home);
                tab_image2.setImageResource(R.drawable.new_kesfet);
                tab_image4.setImageResource(R.drawable.new_message);
                tab_image5.setImageResource(R.drawable.new_profil);
            }
        });
        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_image1.setImageResource(R.drawable.new_home);
                tab_image2.setImageResource(R.drawable.new_kesfet);
                tab_image4.setImageResource(R.drawable.new_message_aktif);
                tab_image5.setImageResource(R.drawable.new_profil);
            }
        });
        tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_image1.setImageResource(R.drawable.new_home);
                tab_image2.setImageResource(R.drawable.new_kesfet);
                tab_image4.setImageResource(R.drawable.new_message);
                tab_image5.setImageResource(R.drawable.new_profil_aktif);

            }
        });

    }
    /**
     * Replaces whatever fragment is in R.id.frame and commits without adding to the back stack, so
     * Back does not step through earlier tabs. The tab handlers pass a new fragment instance on
     * every tap.
     */
    public void changeFragment(Fragment targetFragment){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame,targetFragment);
        transaction.commit();

    }
}
