/*
 * Follows the likes flow end to end. Without Plus, the Matches tab sends the user to the store.
 * After Plus is bought, the likes list opens, a dislike removes a liker, and a like back creates a
 * match on both sides on the server. matches() opens Mesajlar on its second tab and waits for the
 * likes badge before returning the fragment. A second test checks that leaving the likes screen
 * disconnects its socket and stops its requests.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;

public class LikeTest extends MesajStandIn {

    /** Mesajlar's Matches tab, once its likes badge shows the count. */
    private Eslesmeler matches() {
        Mesajlar m = screen(Mesajlar.class, new Intent(app(), Mesajlar.class));
        ((TabLayout) m.findViewById(R.id.tabmenu)).getTabAt(1).select();
        // Tab index 1 is the second tab; the fragment is looked up only after that tab is
        // selected.
        Eslesmeler e = fragment(m, Eslesmeler.class);
        // The badge must read 2, matching the two likers the list shows later.
        waitFor("the likes badge", () -> e.begeni.getText().toString().equals("2"));
        return e;
    }

    @Test
    public void plusFromTheStoreOpensTheLikesWhereDislikeRemovesARowAndALikeBackMakesAMatch() throws Exception {
        signInOnLoginx("Türkiye", "Turkey", "5556510651", "begen1");
        matches().resim.performClick();
        // Without Plus, tapping the photo shows a warning, and confirming it starts the store.
        assertTrue(dialogText().contains(str(R.string.begeni_girme_uyari)));
        press(str(R.string.tamam));
        Magaza store = screen(Magaza.class, waitStarted(Magaza.class));
        store.tabLayout.getTabAt(3).select();
        OzelPaketler o = fragment(store, OzelPaketler.class);
        // Waiting for the Plus price confirms the special packages have loaded before buying.
        waitFor("the Plus price", () -> o.plus_altin.getText().toString().equals("6276"));
        o.plus.performClick();
        o.satinal.performClick();
        // After the purchase, the label switches from the price to the 30-day period.
        waitFor("Plus bought", () -> o.plus_altin.getText().toString().equals("(30 " + str(R.string.gun) + ")"));

        Eslesmeler plus = matches();
        waitFor("vip", () -> plus.vip == 1);
        plus.resim.performClick();
        Begeniler b = screen(Begeniler.class, waitStarted(Begeniler.class));
        String rows = rows(() -> b.rc, null);
        waitFor("the likes socket", () -> b.socket.connected());
        assertTrue(rows, rows.contains("Ece Deniz") && rows.contains("Okan Er"));
        assertEquals("2 " + str(R.string.begeni), b.title.getText().toString());
        // Before any answer, 652's like to 651 has durum 0, and 651 has not liked 652 back.
        assertEquals(0, like(651, "652").getInt("durum"));
        assertNull(like(652, "651"));

        row(b.rc, "Okan Er").performClick();
        assertTrue(shown(b.eslesme_box));
        assertEquals("Okan Er|Kitap kurdu.", b.eslesme_isim.getText() + "|" + b.eslesme_aciklama.getText());
        Object old = b.rc.getAdapter();
        // dislike removes Okan Er, drops the title count from 2 to 1, and deletes the like from
        // user 653 on the server.
        click(b, R.id.dislike);
        rows = rows(() -> b.rc, old);
        assertFalse(rows, rows.contains("Okan Er"));
        assertEquals("1 " + str(R.string.begeni), b.title.getText().toString());
        assertNull(like(651, "653"));

        row(b.rc, "Ece Deniz").performClick();
        click(b, R.id.like);
        Bundle e = waitStarted(Eslesme.class).getExtras();
        // A like back starts Eslesme with the other user's id, a match key built from both ids,
        // the name, the member's own id and the photo.
        assertEquals("652|TM651652|Ece Deniz|651|" + photo(652),
                e.getString("gid") + "|" + e.getString("mkey") + "|" + e.getString("isim") + "|" + e.getInt("pid") + "|" + e.getString("gidresim"));
        // The server update lands after Eslesme starts, so durum is polled. Checked exceptions
        // from like() are rethrown unchecked to fit the lambda.
        waitFor("the match", () -> {
            try {
                return like(651, "652").getInt("durum") == 1;
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        });
        // Both directions now have durum 1 and share the same match key.
        assertEquals("1|1", like(652, "651").getInt("durum") + "|" + like(652, "651").getInt("tur"));
        assertEquals("TM651652", like(652, "651").getString("mkey"));
    }

    @Test
    public void leavingTheLikesLetsGoOfItsSocketAndRequests() {
        as(651);
        Begeniler b = screen(Begeniler.class, new Intent(app(), Begeniler.class));
        waitFor("the likes socket", () -> b.socket.connected());
        close(b);
        // Closing the screen must leave its socket disconnected and its request queue stopped.
        waitFor("the likes' socket and requests let go", () -> !b.socket.connected() && stopped(b.rg));
    }

    /**
     * Returns the like that user from sent to user uid, read from the LikeListesi endpoint, or
     * null when there is none.
     */
    private static JSONObject like(int uid, String from) throws Exception {
        return find(get("LikeListesi", "uid=" + uid).getJSONArray("like"), "gonderenid", from);
    }
}
