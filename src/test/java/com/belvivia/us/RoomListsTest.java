/*
 * Covers the three room list fragments inside MainActivity: all rooms with its plus row and
 * banner, new rooms with their order and distances, and favourites. It also covers refresh and
 * teardown. Rows are read as text joined by '|', so a badge, a number and a room name can be
 * matched in one string. Each test signs in first, and located() is called before the activity
 * opens so the device fix is already there.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

public class RoomListsTest extends RoomStandIn {

    @Test
    public void allRoomsFillTheGridThePlusRowAndTheBannerAndReloadOnSwipe() {
        signIn(402, "Mert Liste");
        MainActivity m = open(MainActivity.class, null);
        TumOdalar t = fragment(m, TumOdalar.class);
        // The badge texts end in '|' because rows() turns each line break into '|', so
        // "live|8|Dans Partisi" means badge, number and name in order.
        String live = str(R.string.r3_canli) + "|", audio = str(R.string.r3_sesli) + "|";
        String plus = rows(() -> t.rc_plus, null);
        assertTrue(plus, plus.contains(live + "8|Dans Partisi") && plus.contains("Late Night Radio"));
        String all = rows(() -> t.rc, null);
        assertTrue(all, all.contains("Müzik Odası") && all.contains(audio + "0|Gece Sohbeti"));
        // Dans Partisi is in the plus row but not in the grid, so the two lists split the rooms
        // between them.
        assertTrue(all, all.contains(live + audio + "5|Караоке у Ивана") && !all.contains("Dans Partisi"));
        assertEquals(View.GONE, t.nodata.getVisibility());
        assertFalse(t.refresh.isRefreshing());

        waitFor("the banner", () -> t.DuyuruPager.getAdapter() != null);
        assertEquals(2, t.DuyuruPager.getAdapter().getCount());
        // The pager has to be measured and laid out before its first page exists as a child that
        // can be clicked.
        t.DuyuruPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        t.DuyuruPager.layout(0, 0, 1080, 400);
        t.DuyuruPager.getChildAt(0).findViewById(R.id.duyuru_resim).performClick();
        Intent w = waitStarted(Webview.class);
        assertEquals("Kampanya", w.getStringExtra("title"));
        Webview page = open(Webview.class, w);
        // The banner opens Webview with the campaign title, and the page loads the campaign URL.
        assertEquals("https://chatapp.example/Dokumanlar/kampanya.php", shadowOf(page.webView).getLastLoadedUrl());

        // Passing the old adapter makes rows() wait until the refresh installs a new one.
        Object old = t.rc.getAdapter();
        t.onRefresh();
        assertTrue(rows(() -> t.rc, old).contains("Müzik Odası"));
        assertFalse(t.refresh.isRefreshing());
    }

    @Test
    public void newRoomsComeNewestFirstWithTheDistanceFromTheDevice() {
        located();
        signIn(402, "Mert Liste");
        MainActivity m = open(MainActivity.class, null);
        // Moving to the second page makes the new-rooms fragment create its view.
        m.viewPager.setCurrentItem(1);
        YeniOdalar y = fragment(m, YeniOdalar.class);
        String r = rows(() -> y.rc, null);
        // Newest first: Mert'in Odası, then Late Night Radio, then Müzik Odası.
        assertTrue(r, r.indexOf("Mert'in Odası") < r.indexOf("Late Night Radio") && r.indexOf("Late Night Radio") < r.indexOf("Müzik Odası"));

        row(y.rc, "Müzik Odası").performClick();
        Intent i = waitStarted(ChatBox.class);
        // A short distance is shown as rounded metres plus " m". A far room is shown as rounded
        // metres divided by 1000 with the remainder dropped, plus " km".
        long m1 = Math.round(GPSTracking.distance_in_meter(LAT, LNG, 41.0370, 28.9857));
        assertEquals(m1 + " m", i.getStringExtra("km"));
        row(y.rc, "Sesli Kahve").performClick();
        long m6 = Math.round(GPSTracking.distance_in_meter(LAT, LNG, 39.9334, 32.8597));
        assertEquals(m6 / 1000 + " km", waitStarted(AudioOda.class).getStringExtra("km"));
    }

    @Test
    public void favouriteRoomsAreTheRoomsTheUserFollows() {
        signIn(402, "Mert Liste");
        Hesabim h = open(Hesabim.class, null);
        // The fan count leads to MainActivity on page 2, which holds the favourites.
        click(h, R.id.hayranno);
        MainActivity m = open(MainActivity.class, waitStarted(MainActivity.class));
        assertEquals(2, m.viewPager.getCurrentItem());
        FavoriOdalar f = fragment(m, FavoriOdalar.class);
        String r = rows(() -> f.rc, null);
        assertTrue(r, r.contains("Müzik Odası") && r.contains("Караоке у Ивана"));
        assertEquals(2, f.rc.getAdapter().getItemCount());

        row(f.rc, "Müzik Odası").performClick();
        Intent i = waitStarted(ChatBox.class);
        // A room opened from favourites carries favori 1.
        assertEquals(1, i.getIntExtra("favori", 0));
    }

    @Test
    public void closingTheListsRightAfterOpeningStopsTheLocationAndTheWaitingLoad() {
        located();
        signIn(402, "Mert Liste");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TumOdalar t = fragment(c.get(), TumOdalar.class);
        fragment(c.get(), FavoriOdalar.class);
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // After setup, three location update listeners are registered.
        assertEquals(3, lm.getLocationUpdateListeners().size());
        assertFalse(t.refresh.isRefreshing());
        c.pause().stop().destroy();
        // Runs two seconds of main-looper time after destroy, so any delayed task would already
        // have run. The listeners must be gone and the spinner off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, lm.getLocationUpdateListeners().size());
        assertFalse(t.refresh.isRefreshing());
    }

    @Test
    public void refreshesScrolledWhileLoadingOrFailingLeaveTheListsWhole() throws Exception {
        // Adds five favourites for user 101 before sign-in. The favourites list shows six rooms
        // afterwards.
        for (int odaid : new int[]{1, 3, 4, 7, 8}) fetch("https://chatapp.example/Admin/Jsonlar/AppJson.php?data=FavoriEkle&userid=101&odaid=" + odaid);
        signIn(101, "Ayşe Yılmaz");
        MainActivity m = open(MainActivity.class, null);
        TumOdalar t = fragment(m, TumOdalar.class);
        YeniOdalar y = fragment(m, YeniOdalar.class);
        FavoriOdalar f = fragment(m, FavoriOdalar.class);
        rows(() -> t.rc, null);
        rows(() -> y.rc, null);
        rows(() -> f.rc, null);
        assertEquals(6, f.rc.getAdapter().getItemCount());

        Object old = y.rc.getAdapter();
        int n = y.MList.size();
        // A refresh that happens during scrolling must still leave the new-rooms list at its size
        // from before the refresh.
        scrollWhileRefreshing(y.rc, 400, 1200, y::onRefresh);
        rows(() -> y.rc, old);
        assertEquals(n, y.rc.getAdapter().getItemCount());
        old = f.rc.getAdapter();
        scrollWhileRefreshing(f.rc, 400, 1200, f::onRefresh);
        rows(() -> f.rc, old);
        assertEquals(6, f.rc.getAdapter().getItemCount());

        // With the network off, refreshing all rooms empties MList and stops its spinner. The
        // favourites refresh also stops its spinner.
        offline(() -> {
            t.onRefresh();
            waitFor("the all rooms spinner to stop", () -> t.MList.isEmpty() && !t.refresh.isRefreshing());
            f.onRefresh();
            waitFor("the favourites spinner to stop", () -> !f.refresh.isRefreshing());
        });
    }
}
