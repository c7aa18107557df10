/*
 * Home screen shown after login. It applies a stored language choice, then shows a three-page
 * pager of room lists (all, new and favorite rooms) under a top tab strip. A bottom bar of buttons
 * opens other screens or reveals a floating panel with two buttons of its own. The intent extra
 * "tab" chooses the starting page.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fujiyuu75.sequent.Sequent;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity {

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public SharedPreferences sharedPreferences;

    public String[] TabName;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AdaptorTab adapter;

    //Bottom Tab
    public LinearLayout tab1,tab2,tab3,tab4,tab5,float_oda,odalarim,odaac;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the app's private preferences file, read here only for the "dil" key.
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        // DilDegistir runs before setContentView, so any change it makes applies to the inflated
        // layout and to the titles read in Fragmentler; with no stored "dil" nothing is changed.
        if (sharedPreferences.getString("dil",null) != null) {
            fonksiyonlar.DilDegistir(this, sharedPreferences.getString("dil",null));
        }
        setContentView(R.layout.activity_main);
        Fragmentler();
        BottomTab();
    }

    public final void Fragmentler() {
        // The three titles are given in page order, because the adapter indexes this array by
        // position.
        TabName = new String[]{getResources().getString(R.string.r3_tum_odalar),getResources().getString(R.string.r3_yeni_odalar),getResources().getString(R.string.r3_favori_odalar)};
        viewPager = findViewById(R.id.ViewPager);
        tabLayout = findViewById(R.id.tabmenu);
        adapter = new AdaptorTab(getSupportFragmentManager(),3,TabName);

        // With three pages, a limit of 2 keeps every page alive, so switching tabs never recreates
        // a list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Defaults to page 0; ViewPager clamps an out-of-range value, so for example 7 lands on
        // the last page, index 2.
        viewPager.setCurrentItem(getIntent().getIntExtra("tab",0));
    }

    /**
     * Positions 0, 1 and 2 map to TumOdalar, YeniOdalar and FavoriOdalar; any other position
     * returns null.
     */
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
                case 0: return new TumOdalar();
                case 1: return new YeniOdalar();
                case 2: return new FavoriOdalar();
                default: return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TitleList[position];
        }
    }

    /**
     * Binds the bottom bar. tab1 gets no listener, so tapping it does nothing.
     */
    public final void BottomTab() {
        float_oda = findViewById(R.id.float_oda);

        tab1 = findViewById(R.id.bottom_tab1);
        tab2 = findViewById(R.id.bottom_tab2);
        tab3 = findViewById(R.id.bottom_tab3);
        tab4 = findViewById(R.id.bottom_tab4);
        tab5 = findViewById(R.id.bottom_tab5);

        odalarim = findViewById(R.id.odalarim);
        odaac = findViewById(R.id.odaac);

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,Kesfet.class));
            }
        });

        // Reveals the float_oda panel and starts a Sequent animation on it with a 30 ms delay.
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float_oda.setVisibility(View.VISIBLE);
                Sequent.origin(float_oda).delay(30).start();
            }
        });

        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,Mesajlar.class));
            }
        });

        tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,Hesabim.class));
            }
        });

        // Tapping the panel itself hides it again; odalarim and odaac inside it have their own
        // listeners below.
        float_oda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float_oda.setVisibility(View.GONE);
            }
        });

        odalarim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,Odalarim.class));
            }
        });

        odaac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, OdaCreate.class));
            }
        });
    }
}
