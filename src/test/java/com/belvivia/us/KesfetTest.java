/*
 * Tests Kesfet, the room discovery screen, in Robolectric. It covers the country, tag and
 * popular-room lists, the gender, dance, tag, country and distance filters, and how location
 * updates are registered and released. Filters are checked by tapping and then reading the popular
 * list the tap produced; the filter helper captures the adapter beforehand for this. The distance
 * tests call located() before building the screen they search from. The last test covers both the
 * activity and the GPSTracking job.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class KesfetTest extends RoomStandIn {

    /**
     * Runs a filter tap and returns the popular rows read after it. It hands rows the adapter seen
     * before the tap, so the text comes from the list the tap led to.
     */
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
        // Tapping the second bottom tab in MainActivity starts Kesfet, which is then built from
        // that intent.
        Kesfet k = open(Kesfet.class, waitStarted(Kesfet.class));
        String all = rows(() -> k.populer_rc, null);
        int dans = all.indexOf("8|Dans Partisi");
        // Entries read as id|name. Dans Partisi must come before the Karaoke room, and Mert'in
        // Odası must also be listed.
        assertTrue(all, dans >= 0 && dans < all.indexOf("5|Караоке у Ивана") && all.contains("1|Mert'in Odası"));
        assertTrue(rows(() -> k.konum_rc, null).startsWith("Türkiye|USA|"));
        assertTrue(rows(() -> k.rc_ulke, null).contains("Deutschland"));
        String tags = rows(() -> k.etiket_rc, null);
        assertTrue(tags, tags.contains("#music|") && tags.contains("#dance|"));

        // Each tap replaces the list. The girl filter keeps three rooms and drops the ones the guy
        // filter keeps, and the reverse holds for the guy filter.
        String girls = filter(k, () -> click(k, R.id.girl));
        assertTrue(girls, girls.contains("Müzik Odası") && girls.contains("Dans Partisi") && girls.contains("Sesli Kahve"));
        assertFalse(girls, girls.contains("Chess & Chat") || girls.contains("Mert'in Odası"));
        String guys = filter(k, () -> click(k, R.id.guy));
        assertTrue(guys, guys.contains("Chess & Chat") && guys.contains("Mert'in Odası") && guys.contains("Караоке у Ивана"));
        assertFalse(guys, guys.contains("Müzik Odası"));
        String dance = filter(k, () -> click(k, R.id.dance));
        assertTrue(dance, dance.contains("Dans Partisi") && !dance.contains("Müzik Odası"));
        // Tag and country rows are found by their text and clicked as views, since they have no
        // fixed id.
        String music = filter(k, () -> row(k.etiket_rc, "#music").performClick());
        assertTrue(music, music.contains("Müzik Odası") && music.contains("Late Night Radio") && !music.contains("Dans Partisi"));

        click(k, R.id.dahafazlasi);
        assertEquals(View.VISIBLE, k.ulkeler.getVisibility());
        // Picking a country hides the country panel again and leaves just the two USA rooms.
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
        // Before located() is called, a distance search only asks for fine location permission.
        click(k, R.id.mesafe_ara);
        assertTrue(Arrays.asList(shadowOf(k).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        located();
        Kesfet near = open(Kesfet.class, null);
        rows(() -> near.populer_rc, null);
        click(near, R.id.mesafeac);
        assertEquals(View.VISIBLE, near.mesafe_box.getVisibility());
        // Progress 3 reads as "3 km". The search then hides the box and keeps only the rooms
        // within that distance.
        near.seekbarnew.setProgress(3);
        assertEquals("3 km", near.km_txt.getText().toString());
        String r = filter(near, () -> click(near, R.id.mesafe_ara));
        assertEquals(View.GONE, near.mesafe_box.getVisibility());
        assertTrue(r, r.contains("Müzik Odası") && r.contains("Dans Partisi"));
        assertFalse(r, r.contains("Gece Sohbeti") || r.contains("Sesli Kahve") || r.contains("Chess & Chat"));

        row(near.populer_rc, "Dans Partisi").performClick();
        // A room opened from the distance results passes its own distance to ChatBox as the km
        // extra.
        assertEquals("2 km", waitStarted(ChatBox.class).getStringExtra("km"));
        // yenile resets the label to "0 m" and brings back rooms the distance filter had dropped.
        String again = filter(near, () -> click(near, R.id.yenile));
        assertEquals("0 m", near.km_txt.getText().toString());
        assertTrue(again, again.contains("Gece Sohbeti"));
    }

    @Test
    public void aRoomOpensWithTheViewersWatchDateAndState() {
        signIn(402, "Mert Liste");
        Kesfet k = open(Kesfet.class, null);
        rows(() -> k.populer_rc, null);
        row(k.populer_rc, "Dans Partisi").performClick();
        Intent i = waitStarted(ChatBox.class);
        // The room's watch date and state reach ChatBox as int extras. Using -1 as the default
        // makes a missing extra fail the check.
        assertEquals(20240601, i.getIntExtra("izleme_tarihi", -1));
        assertEquals(1, i.getIntExtra("izleme_durumu", -1));
    }

    @Test
    public void aFilterTapEmptiesTheGridAndOnlyTheLastTappedFilterFillsIt() {
        signIn(402, "Mert Liste");
        Kesfet k = open(Kesfet.class, null);
        rows(() -> k.populer_rc, null);
        // The grid is laid out first so that the 2000-pixel scroll below can act while both filter
        // requests are pending.
        window(k.populer_rc, 200);
        Object old = k.populer_rc.getAdapter();
        AtomicInteger finished = new AtomicInteger();
        // The request queue counts each finished request, so the wait below lasts until both the
        // girl and the guy requests are done.
        k.rg_populer.addRequestFinishedListener(r -> finished.incrementAndGet());
        k.girl.performClick();
        k.guy.performClick();
        k.populer_rc.scrollBy(0, 2000);
        waitFor("both filter requests", () -> finished.get() == 2);
        // Only the guy filter, tapped last, decides the rows, even if the girl request finishes
        // after it.
        String guys = rows(() -> k.populer_rc, old);
        assertTrue(guys, guys.contains("Chess & Chat") && guys.contains("Mert'in Odası"));
        assertFalse(guys, guys.contains("Müzik Odası") || guys.contains("Dans Partisi") || guys.contains("Sesli Kahve"));
    }

    @Test
    public void locationUpdatesEndWithTheScreenAndTheJob() {
        located();
        signIn(402, "Mert Liste");
        ActivityController<Kesfet> screen = Robolectric.buildActivity(Kesfet.class).setup();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The activity is a registered location listener while alive and must be gone from the
        // manager's list once destroyed.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(screen.get()));

        ServiceController<GPSTracking> job = Robolectric.buildService(GPSTracking.class).create();
        // onStartJob returns false, yet it has still registered the job as a listener; destroying
        // the service removes that listener.
        assertFalse(job.get().onStartJob(null));
        assertTrue(shadowOf(job.get().locationManager).getLocationUpdateListeners().contains(job.get()));
        job.destroy();
        assertFalse(shadowOf(job.get().locationManager).getLocationUpdateListeners().contains(job.get()));
    }
}
