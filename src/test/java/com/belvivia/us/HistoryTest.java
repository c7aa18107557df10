/*
 * Checks IslemGecmisi, the transaction history screen. After a task reward is claimed in
 * GorevMerkezi, the screen must show the member's gold, a gift total of 100, and rows for the
 * reward, a store purchase and a gold top-up. Row text is compared in Turkish or English,
 * depending on the dil preference. A second test pulls to refresh while the list is scrolled and
 * expects a new adapter.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryTest extends StoreStandIn {

    @Test
    public void showsTotalsAndWhatWasBoughtReceivedAndEarned() throws Exception {
        signIn("706", "5557060706", "Nil Gecmis", 1);
        GorevMerkezi g = Robolectric.buildActivity(GorevMerkezi.class).setup().get();
        // The watch button is tapped only after izledurum reaches 1. Its text changing to alindi
        // marks the reward as granted.
        waitFor("task states", () -> g.izledurum == 1);
        click(g, R.id.izle_btn);
        waitFor("reward", () -> g.izle_btn.getText().toString().equals(str(R.string.alindi)));

        IslemGecmisi h = Robolectric.buildActivity(IslemGecmisi.class).setup().get();
        waitFor("history", () -> h.rc_islem.getAdapter() != null);
        // param must match the gold the server holds for the member, read back after the reward.
        assertEquals(member("5557060706").getString("altin"), h.param.getText().toString());
        assertEquals("100", h.hediyem.getText().toString());
        String r = rows(h.rc_islem);
        // Rows are joined newest first: the +20 reward, then the 250 spent in the store, then the
        // 550 top-up.
        if ("tr".equals(prefs().getString("dil", null))) {
            assertTrue(r, r.startsWith("Görev ödülü: yayın izleme "));
            assertTrue(r, r.contains("+ 20 Mağaza: konuşma balonu (tamovalmor) 2024-05-03 09:30 - 250 Altın yükleme 2024-05-02 14:10 + 550"));
        } else {
            assertTrue(r, r.startsWith("Task reward: watching a broadcast "));
            assertTrue(r, r.contains("+ 20 Store: chat bubble (tamovalmor) 2024-05-03 09:30 - 250 Gold top-up 2024-05-02 14:10 + 550"));
        }

        click(h, R.id.popup);
        assertEquals(View.VISIBLE, h.bank_box.getVisibility());
        click(h, R.id.tamam_btn);
        waitFor("popup closed", () -> h.bank_box.getVisibility() == View.GONE);
    }

    @Test
    public void aPullWhileTheListIsScrolledReloadsIt() throws Exception {
        signIn("706", "5557060706", "Nil Gecmis", 1);
        IslemGecmisi h = Robolectric.buildActivity(IslemGecmisi.class).setup().get();
        waitFor("history", () -> h.rc_islem.getAdapter() != null);
        Object old = h.rc_islem.getAdapter();
        scrollWhileRefreshing(h.rc_islem, 60, 600, h::onRefresh);
        // Waiting for both a different adapter and the end of refreshing shows that the pull
        // reloaded the list rather than keeping the old one.
        waitFor("history again", () -> h.rc_islem.getAdapter() != old && !h.refresh.isRefreshing());
        assertTrue(rows(h.rc_islem).contains("2024-05-02 14:10 + 550"));
    }
}
