/*
 * Shows a two-tab leaderboard screen. A ViewPager backed by a state-saving fragment adapter
 * supplies the pages, and the TabLayout is linked to it so tab labels come from the adapter's page
 * titles. onCreate calls the empty Nesneler, then Fragmentler builds and connects everything.
 */
package com.belvivia.us;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class leaderboard extends AppCompatActivity {

    public AdaptorTab adapter;
    public TabLayout ltab;
    public ViewPager viewPager;
    public String[]LTabName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        Nesneler();
        Fragmentler();
    }

    public final void Fragmentler() {

        // The tab labels are indexed directly by position in getPageTitle, so this array needs at
        // least as many entries as the tab count passed below.
        LTabName =new String[] {"Zengin Listesi", "Y\u0131ld\u0131z Listesi"};

        ltab = findViewById(R.id.ltab);
        viewPager = findViewById(R.id.viewpager);
        // A count of 2 means the pager only asks for positions 0 and 1.
        adapter = new AdaptorTab(getSupportFragmentManager(), 2,LTabName);
        viewPager.setAdapter(adapter);
        ltab.setupWithViewPager(viewPager);
        ltab.setTabGravity(TabLayout.GRAVITY_FILL);
        // Unselected tabs use white at alpha 0xa9, and the selected tab is opaque white.
        ltab.setTabTextColors(Color.parseColor("#a9ffffff"), Color.parseColor("#ffffff"));

    }

    public final void Nesneler() {
    }

    /**
     * Returns a new fragment for each position requested. FragmentStatePagerAdapter can destroy
     * off-screen pages and recreate them here with their saved state.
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
                case 0:
                    return new FamilyIconlar();
                case 1:
                    return new Borderlar();
                case 2:
                    return new Konusmalar();

                default:
                    return null;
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
}
