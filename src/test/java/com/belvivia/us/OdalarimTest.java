/*
 * Tests Odalarim, the list of a user's own rooms. It checks row texts, opening a room into
 * AudioYayin or ChatYayin by id, boosting a room and being refused when seats are full, and a
 * refresh that is scrolled while loading or run offline. myRooms() opens the screen and waits for
 * its rows. boost() taps a row's `bossla`, checks that the `boss` panel shows, then presses
 * `boss_btn`.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

public class OdalarimTest extends RoomStandIn {

    private Odalarim myRooms(Intent i) {
        Odalarim o = open(Odalarim.class, i);
        rows(() -> o.rc, null);
        return o;
    }

    private void boost(Odalarim o, String name) {
        row(o.rc, name).findViewById(R.id.bossla).performClick();
        assertEquals(View.VISIBLE, o.boss.getVisibility());
        click(o, R.id.boss_btn);
    }

    @Test
    public void myRoomsListBoostAndOpen() throws Exception {
        signIn(401, "Deniz Oda");
        Odalarim o = myRooms(null);
        View dans = row(o.rc, "Dans Partisi");
        // The Dans Partisi row hides `bossla`.
        assertEquals(View.GONE, dans.findViewById(R.id.bossla).getVisibility());
        String left = texts(dans);
        // The row must hold a line "N dk" with N from 1 to 30; (?s) lets .* span lines. "12 dk"
        // matches, "0 dk" and "31 dk" do not.
        assertTrue(left, left.matches("(?s).*\\n([1-9]|[12][0-9]|30) dk\\n.*"));
        assertTrue(texts(row(o.rc, "Sesli Kahve")).contains("0 " + str(R.string.uye) + "\n2024-05-06"));

        row(o.rc, "Sesli Kahve").findViewById(R.id.odam_btn).performClick();
        // Sesli Kahve (id 6) opens AudioYayin, while Dans Partisi (id 5) opens ChatYayin.
        assertEquals("6", waitStarted(AudioYayin.class).getStringExtra("id"));
        row(o.rc, "Dans Partisi").findViewById(R.id.odam_btn).performClick();
        assertEquals("5", waitStarted(ChatYayin.class).getStringExtra("id"));

        boost(o, "Sesli Kahve");
        waitFor("boosted", () -> dialogText().contains(str(R.string.oda_boostlandı)));
        // Runs the main looper for 1.5 s of queued work, after which the screen is finishing and
        // Odalarim has been started again.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(o.isFinishing());
        Odalarim again = myRooms(waitStarted(Odalarim.class));
        View kahve = row(again.rc, "Sesli Kahve");
        // After the boost the row shows "2 saat" and hides `bossla`.
        assertTrue(texts(kahve), texts(kahve).contains("\n2 saat\n"));
        assertEquals(View.GONE, kahve.findViewById(R.id.bossla).getVisibility());

        signIn(402, "Mert Liste");
        Odalarim full = myRooms(null);
        boost(full, "Mert'in Odası");
        waitFor("refused", () -> dialogText().contains(str(R.string.ozel_koltuklar_dolu)));
        // 402's boost is refused with ozel_koltuklar_dolu, and the room's `plus` stays 0 on the
        // server.
        assertEquals(0, room(api("Odalarim", "uid", "402", "odalarim"), "Mert'in Odası").getInt("plus"));
    }

    @Test
    public void aRefreshScrolledWhileLoadingOrFailingLeavesTheListWhole() {
        signIn(501, "Elif Yayın");
        Odalarim o = myRooms(null);
        Object old = o.rc.getAdapter();
        // After scrolling during the refresh, the reloaded list must still hold all 7 rooms.
        scrollWhileRefreshing(o.rc, 400, 1200, o::onRefresh);
        rows(() -> o.rc, old);
        assertEquals(7, o.rc.getAdapter().getItemCount());
        // With no network, the refresh must still end with the spinner stopped.
        offline(() -> {
            o.onRefresh();
            waitFor("the spinner to stop", () -> !o.refresh.isRefreshing());
        });
    }
}
