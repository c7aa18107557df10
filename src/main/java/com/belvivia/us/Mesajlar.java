/*
 * Messages screen with two tabs in a ViewPager linked to a TabLayout, plus a bottom bar for moving
 * to other screens. Nesneler finds the header and title, and Fragmentler builds the pager with
 * AdaptorTab. Choosing a tab changes the header background and title. BottomTab opens
 * MainActivity, Kesfet or Hesabim, and its third tab shows a floating room panel whose buttons
 * open Odalarim or OdaCreate.
 */
package com.belvivia.us;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fujiyuu75.sequent.Sequent;
import com.google.android.material.tabs.TabLayout;

public class Mesajlar extends AppCompatActivity {

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public TextView title;
    public ImageView geri;
    public RelativeLayout header;

    public String[] TabName;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AdaptorTab adapter;

    //Bottom Tab
    public LinearLayout tab1,tab2,tab3,tab4,tab5,float_oda,odalarim,odaac;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesajlar);
        // Must run before Fragmentler, because the tab listener changes header and title.
        Nesneler();
        Fragmentler();
        Clickler();
        BottomTab();
    }

    public final void Nesneler() {
        header = findViewById(R.id.header);
        title = findViewById(R.id.title);
        fonksiyonlar.RobotoRegular(this,title);

        geri = findViewById(R.id.geri);
    }

    public final void Clickler() {
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final void Fragmentler() {
        // Titles must follow getItem's order: position 0 is GelenMesajlar and position 1 is
        // Eslesmeler.
        TabName = new String[]{getResources().getString(R.string.gelen_mesajlar),getResources().getString(R.string.eslesmeler)};
        viewPager = findViewById(R.id.ViewPager);
        tabLayout = findViewById(R.id.tabmenu);
        // The page count 2 must match TabName's length and getItem's cases. A larger count would
        // index past TitleList or get a null fragment.
        adapter = new AdaptorTab(getSupportFragmentManager(),2,TabName);

        viewPager.setAdapter(adapter);
        // Builds the tabs from the adapter's page titles and keeps tab selection and swiping in
        // step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Unselected titles are white at about 66% opacity (alpha a9), and the selected title is
        // full white.
        tabLayout.setTabTextColors(Color.parseColor("#a9ffffff"), Color.parseColor("#ffffff"));

        // Fires only on later changes, not for the tab already selected when it is attached.
        // Positions other than 0 and 1 leave the header unchanged.
        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int poz = tab.getPosition();
                if(poz == 0){
                    header.setBackgroundResource(R.drawable.mesaj_head_bg_1);
                    title.setText(getResources().getString(R.string.mesajlar));
                }else if(poz == 1){
                    header.setBackgroundResource(R.drawable.mesaj_head_bg_2);
                    title.setText(getResources().getString(R.string.eslesmeler));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class AdaptorTab extends FragmentStatePagerAdapter {
        public int mNumOfTabs;
        public String[] TitleList;
        public AdaptorTab(FragmentManager fm, int NumOfTabs,String[] TitleList) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.TitleList = TitleList;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return new GelenMesajlar();
                case 1: return new Eslesmeler();
                default: return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes TitleList directly, so the array must hold at least mNumOfTabs titles.
            return TitleList[position];
        }
    }

    public final void BottomTab() {
        float_oda = findViewById(R.id.float_oda);

        tab1 = findViewById(R.id.bottom_tab1);
        tab2 = findViewById(R.id.bottom_tab2);
        tab3 = findViewById(R.id.bottom_tab3);
        tab4 = findViewById(R.id.bottom_tab4);
        tab5 = findViewById(R.id.bottom_tab5);

        odalarim = findViewById(R.id.odalarim);
        odaac = findViewById(R.id.odaac);

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity on top without finishing this screen, so Back returns here.
                startActivity(new Intent(Mesajlar.this,MainActivity.class));
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the floating panel, then lets Sequent animate its contents in with a 30 ms
                // delay.
                float_oda.setVisibility(View.VISIBLE);
                Sequent.Builder builder = Sequent.origin(float_oda);
                builder.delay(30);
                builder.start();
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Mesajlar.this,Kesfet.class));
            }
        });

        tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Mesajlar.this,Hesabim.class));
            }
        });

        float_oda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the panel itself hides it again.
                float_oda.setVisibility(View.GONE);
            }
        });

        odalarim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Mesajlar.this,Odalarim.class));
            }
        });

        odaac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Mesajlar.this, OdaCreate.class));
            }
        });
    }
}
