/*
 * Checks Loby's bottom tabs and a few secondary screens. inFrame idles the main looper so pending
 * fragment transactions commit before the fragment in R.id.frame is read. icons compares the
 * drawable resource of four tab images, in a fixed order, with the expected ids.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class RoomScreensTest extends RoomStandIn {

    private Fragment inFrame(Loby l) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return l.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private void icons(Loby l, int... ids) {
        // The order is tab 1, 2, 4, 5, and the ids passed in must follow it. Tab 3 has no image
        // checked.
        ImageView[] v = {l.tab_image1, l.tab_image2, l.tab_image4, l.tab_image5};
        for (int i = 0; i < v.length; i++) assertEquals(ids[i], shadowOf(v[i].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lobyTabsSwapTheirFragmentsAndIcons() {
        signIn(401, "Deniz Oda");
        Loby l = open(Loby.class, null);
        // Loby opens with MyFragment in the frame.
        assertTrue(inFrame(l) instanceof MyFragment);
        click(l, R.id.bottom_tab1);
        assertTrue(inFrame(l) instanceof TumOdalar);
        icons(l, R.drawable.new_home_aktif, R.drawable.new_kesfet, R.drawable.new_message, R.drawable.new_profil);
        TumOdalar t = (TumOdalar) inFrame(l);
        assertTrue(rows(() -> t.rc, null).contains("Müzik Odası"));
        click(l, R.id.bottom_tab2);
        assertTrue(inFrame(l) instanceof MyFragment);
        icons(l, R.drawable.new_home, R.drawable.new_kesfet_aktif, R.drawable.new_message, R.drawable.new_profil);
        click(l, R.id.bottom_tab4);
        icons(l, R.drawable.new_home, R.drawable.new_kesfet, R.drawable.new_message_aktif, R.drawable.new_profil);
        click(l, R.id.bottom_tab5);
        icons(l, R.drawable.new_home, R.drawable.new_kesfet, R.drawable.new_message, R.drawable.new_profil_aktif);
        // Tab 3 brings back MyFragment and sets every checked icon to its inactive drawable.
        click(l, R.id.bottom_tab3);
        icons(l, R.drawable.new_home, R.drawable.new_kesfet, R.drawable.new_message, R.drawable.new_profil);
        assertTrue(inFrame(l) instanceof MyFragment);
    }

    @Test
    public void leaderboardNewMainAndAaaShowWhatTheirCodeShows() {
        signIn(401, "Deniz Oda");
        leaderboard b = open(leaderboard.class, null);
        // The leaderboard has two tabs with fixed Turkish titles.
        assertEquals(2, b.ltab.getTabCount());
        assertEquals("Zengin Listesi", b.ltab.getTabAt(0).getText().toString());
        assertEquals("Yıldız Listesi", b.ltab.getTabAt(1).getText().toString());
        FamilyIconlar f = fragment(b, FamilyIconlar.class);
        waitFor("the family icons", () -> f.frc != null && f.frc.getAdapter() != null);
        b.viewPager.setCurrentItem(1);
        // Moving to page 1 creates Borderlar's view.
        assertTrue(fragment(b, Borderlar.class).getView() != null);

        for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(NewMain.class, aaa.class)) {
            // NewMain and aaa each put exactly one root view into the content frame.
            ViewGroup content = open(c, null).findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
        }
    }
}
