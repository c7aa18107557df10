package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

public class KesfetTest extends RoomStandIn {

    private String filter(Kesfet k, Runnable tap) {
        Object old = k.populer_rc.getAdapter();
        tap.run();
        return rows(() -> k.populer_rc, old);
    }

    @Test
    public void countriesTagsAndPopularRoomsFilteredByGenderDanceTagAndCountry() {
        signIn(402, "Mert Liste");
        MainActivity m = open(MainActivity.class, null);
        click(m, R.id.bottom_tab2);
        Kesfet k = open(Kesfet.class, waitStarted(Kesfet.class));
        String all = rows(() -> k.populer_rc, null);
        int dans = all.indexOf("8|Dans Partisi");
        assertTrue(all, dans >= 0 && dans < all.indexOf("5|Караоке у Ивана") && all.contains("1|Mert'in Odası"));
        assertTrue(rows(() -> k.konum_rc, null).startsWith("Türkiye|USA|"));
        assertTrue(rows(() -> k.rc_ulke, null).contains("Deutschland"));
        String tags = rows(() -> k.etiket_rc, null);
        assertTrue(tags, tags.contains("#music|") && tags.contains("#dance|"));

        String girls = filter(k, () -> click(k, R.id.girl));
        assertTrue(girls, girls.contains("Müzik Odası") && girls.contains("Dans Partisi") && girls.contains("Sesli Kahve"));
        assertFalse(girls, girls.contains("Chess & Chat") || girls.contains("Mert'in Odası"));
        String guys = filter(k, () -> click(k, R.id.guy));
        assertTrue(guys, guys.contains("Chess & Chat") && guys.contains("Mert'in Odası") && guys.contains("Караоке у Ивана"));
        assertFalse(guys, guys.contains("Müzik Odası"));
        String dance = filter(k, () -> click(k, R.id.dance));
        assertTrue(dance, dance.contains("Dans Partisi") && !dance.contains("Müzik Odası"));
        String music = filter(k, () -> row(k.etiket_rc, "#music").performClick());
        assertTrue(music, music.contains("Müzik Odası") && music.contains("Late Night Radio") && !music.contains("Dans Partisi"));

        click(k, R.id.dahafazlasi);
        assertEquals(View.VISIBLE, k.ulkeler.getVisibility());
        String us = filter(k, () -> row(k.rc_ulke, "USA").performClick());
        assertEquals(View.GONE, k.ulkeler.getVisibility());
        assertTrue(us, us.contains("Chess & Chat") && us.contains("Late Night Radio"));
        assertEquals(2, k.populer_rc.getAdapter().getItemCount());
    }

    @Test
    public void distanceSearchKeepsTheRoomsWithinTheChosenKm() {
        signIn(402, "Mert Liste");
        Kesfet k = open(Kesfet.class, null);
        rows(() -> k.populer_rc, null);
        click(k, R.id.mesafe_ara);
        assertTrue(Arrays.asList(shadowOf(k).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        located();
        Kesfet near = open(Kesfet.class, null);
        rows(() -> near.populer_rc, null);
        click(near, R.id.mesafeac);
        assertEquals(View.VISIBLE, near.mesafe_box.getVisibility());
        near.seekbarnew.setProgress(3);
        assertEquals("3 km", near.km_txt.getText().toString());
        String r = filter(near, () -> click(near, R.id.mesafe_ara));
        assertEquals(View.GONE, near.mesafe_box.getVisibility());
        assertTrue(r, r.contains("Müzik Odası") && r.contains("Dans Partisi"));
        assertFalse(r, r.contains("Gece Sohbeti") || r.contains("Sesli Kahve") || r.contains("Chess & Chat"));

        row(near.populer_rc, "Dans Partisi").performClick();
        assertEquals("2 km", waitStarted(ChatBox.class).getStringExtra("km"));
        String again = filter(near, () -> click(near, R.id.yenile));
        assertEquals("0 m", near.km_txt.getText().toString());
        assertTrue(again, again.contains("Gece Sohbeti"));
    }
}
