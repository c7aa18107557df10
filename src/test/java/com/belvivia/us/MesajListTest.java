/*
 * Drives GelenMesajlar inside Mesajlar. It checks rows with sender, last text or photo notice, and
 * time; opening a conversation and marking it read; deleting one; and reloading when the screen
 * returns while the list is scrolled. The read state and the deletion are checked on the server's
 * MesajListesi rows.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;

public class MesajListTest extends MesajStandIn {

    @Test
    public void listShowsConversationsOpensOneAndDeletesOne() throws Exception {
        as(601);
        Mesajlar m = screen(Mesajlar.class, new Intent(app(), Mesajlar.class));
        GelenMesajlar g = fragment(m, GelenMesajlar.class);
        String rows = rows(() -> g.rc, null);
        // A photo-only last message shows resim_gonderildi in place of text; Selin's preview ends
        // in "...".
        assertTrue(rows, rows.contains("Mert Aydın|" + str(R.string.resim_gonderildi) + "|2024-06-02 10:00"));
        assertTrue(rows, rows.contains("Selin Ay|Selam! Bugün...|"));
        assertEquals(View.VISIBLE, row(g.rc, "Mert Aydın").findViewById(R.id.newmesaj).getVisibility());

        row(g.rc, "Mert Aydın").findViewById(R.id.lyt).performClick();
        Bundle b = waitStarted(MesajDetay.class).getExtras();
        assertEquals("602|TM601602|Mert Aydın|601|" + photo(602),
                b.getString("gid") + "|" + b.getString("mkey") + "|" + b.getString("isim") + "|" + b.getInt("pid") + "|" + b.getString("gidresim"));
        // The chat is opened from the very extras the list put into its intent.
        MesajDetay c = joined(screen(MesajDetay.class, new Intent(app(), MesajDetay.class).putExtras(b)));
        assertTrue(lines(c).contains("Merhaba Deniz, nasılsın?|20:00|İyiyim, sen?|20:02"));
        waitFor("chat marked read", () -> {
            try {
                // Opening the chat must set view to 0 on 601's entry for 602.
                return find(get("MesajListesi", "uid=601").getJSONArray("mesajlar"), "gidenid", "602").getInt("view") == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        Object old = g.rc.getAdapter();
        row(g.rc, "Selin Ay").findViewById(R.id.sil).performClick();
        waitFor("closed", () -> dialogText().contains(str(R.string.mesaj_engelle)));
        rows = rows(() -> g.rc, old);
        assertFalse(rows, rows.contains("Selin Ay"));
        assertTrue(rows, rows.contains("Mert Aydın"));
        JSONArray list = get("MesajListesi", "uid=603").getJSONArray("mesajlar");
        // Deleting on 601's side sets durum 1 on the other user's (603's) entry for 601.
        assertEquals(1, find(list, "gidenid", "601").getInt("durum"));
    }

    @Test
    public void listScrolledWhileItReloadsOnReturn() {
        // selin's message gives 602's list fresh data for the reload to fetch.
        MesajDetay selin = chat(603, 602, "TM602603", "Mert Aydın");
        type(selin, R.id.mesaj, "Merhaba Mert");
        click(selin, R.id.send);
        awaitLine(selin, "Merhaba Mert");
        as(602);
        Mesajlar m = screen(Mesajlar.class, new Intent(app(), Mesajlar.class));
        GelenMesajlar g = fragment(m, GelenMesajlar.class);
        rows(() -> g.rc, null);
        window(g.rc, 50);
        Object old = g.rc.getAdapter();
        // Pausing, stopping and restarting brings the screen back and starts the reload that the
        // scroll below races.
        controller(m).pause().stop().restart();
        g.rc.scrollBy(0, 3000); // before the reload answers
        String rows = rows(() -> g.rc, old);
        // Both entries must survive a reload that ran while the list was scrolled.
        assertTrue(rows, rows.contains("Deniz Kaya") && rows.contains("Selin Ay"));
    }
}
