/*
 * Signs in as user 641, opens Mesajlar on its second tab and checks the Eslesmeler grid against
 * the server's data: which rows appear, the `begeni` text, and which rows show `slike`. A tap on a
 * row must start MesajDetay with chat extras built from that row and the signed-in user, and must
 * set the matching LikeListesi entry's view flag to 1. A tap on `resim` shows a warning dialog,
 * and its confirm button starts Magaza with `altin` 240.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class MatchListTest extends MesajStandIn {

    @Test
    public void gridShowsMatchesTileOpensTheChatAndTheBadgeNeedsVip() throws Exception {
        as(641);
        Mesajlar m = screen(Mesajlar.class, new Intent(app(), Mesajlar.class));
        ((TabLayout) m.findViewById(R.id.tabmenu)).getTabAt(1).select();
        Eslesmeler e = fragment(m, Eslesmeler.class);
        String rows = rows(() -> e.rc, null);
        assertTrue(rows, rows.contains("Arda Kır") && rows.contains("Cem Yurt"));
        assertEquals("1", e.begeni.getText().toString());
        assertEquals(View.VISIBLE, row(e.rc, "Arda Kır").findViewById(R.id.slike).getVisibility());
        assertEquals(View.GONE, row(e.rc, "Cem Yurt").findViewById(R.id.slike).getVisibility());

        row(e.rc, "Arda Kır").performClick();
        Bundle b = waitStarted(MesajDetay.class).getExtras();
        assertEquals("642|TM641642|Arda Kır|641|" + photo(642),
                b.getString("gid") + "|" + b.getString("mkey") + "|" + b.getString("isim") + "|" + b.getInt("pid") + "|" + b.getString("gidresim"));
        // The flag is polled because the server update lands after the click; JSON failures inside
        // the condition are rethrown unchecked.
        waitFor("match marked seen", () -> {
            try {
                return find(get("LikeListesi", "uid=641").getJSONArray("like"), "gonderenid", "642").getInt("view") == 1;
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        });

        e.resim.performClick();
        assertTrue(dialogText().contains(str(R.string.begeni_girme_uyari)));
        press(str(R.string.tamam));
        assertEquals(240, waitStarted(Magaza.class).getIntExtra("altin", -1));
    }
}
