/*
 * Opens the main screen as a stored signed-in user and checks its three room tabs, the bottom-bar
 * links to other screens, the floating room menu that opens and closes, and the "tab" extra that
 * picks the starting page.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTabsTest extends StandInTest {

    private MainActivity open(Intent intent) {
        // A signed-in user is written to the preferences before the screen is built.
        prefs().edit().putString("userid", "101").putInt("uid", 101).putString("sid", "5551112233")
                .putString("isim", "Ayşe Yılmaz").putString("resim", "").commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void hostsTheRoomPagesAndTheBottomBar() {
        MainActivity m = open(new Intent(app(), MainActivity.class));
        assertEquals(3, m.viewPager.getAdapter().getCount());
        assertEquals(3, m.tabLayout.getTabCount());
        assertEquals(str(R.string.r3_tum_odalar), m.tabLayout.getTabAt(0).getText().toString());
        assertEquals(str(R.string.r3_yeni_odalar), m.tabLayout.getTabAt(1).getText().toString());
        assertEquals(str(R.string.r3_favori_odalar), m.tabLayout.getTabAt(2).getText().toString());
        // Without the extra the pager starts on page 0.
        assertEquals(0, m.viewPager.getCurrentItem());

        click(m, R.id.bottom_tab2);
        waitStarted(Kesfet.class);
        click(m, R.id.bottom_tab4);
        waitStarted(Mesajlar.class);
        click(m, R.id.bottom_tab5);
        waitStarted(Hesabim.class);
        click(m, R.id.bottom_tab3);
        // The middle bottom tab shows the floating menu; its two entries start screens, and
        // tapping the menu itself hides it.
        assertEquals(View.VISIBLE, m.float_oda.getVisibility());
        click(m, R.id.odalarim);
        waitStarted(Odalarim.class);
        click(m, R.id.odaac);
        waitStarted(OdaCreate.class);
        click(m, R.id.float_oda);
        assertEquals(View.GONE, m.float_oda.getVisibility());
    }

    @Test
    public void opensOnTheAskedTab() {
        MainActivity m = open(new Intent(app(), MainActivity.class).putExtra("tab", 2));
        assertEquals(2, m.viewPager.getCurrentItem());
    }
}
