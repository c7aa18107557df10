package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StoreBuyTest extends StoreStandIn {

    /**
     * The shown gold comes from the altin extra, not from the server. This lets a test open the
     * store with a higher, stale amount than the member really holds.
     */
    private Magaza open(String userid, String phone, int altin) {
        signIn(userid, phone, "Selin Store", 1);
        return Robolectric.buildActivity(Magaza.class, new Intent(app(), Magaza.class).putExtra("altin", altin)).setup().get();
    }

    private FamilyIconlar families(Magaza m, FamilyIconlar old) {
        FamilyIconlar f = fragment(m, FamilyIconlar.class, old);
        waitFor("family items", () -> f.frc != null && f.frc.getAdapter() != null);
        return f;
    }

    @Test
    public void tabsListAndItemsAreBoughtSelectedAndShownInUse() throws Exception {
        // Member 701 starts with 1500 gold. Buying the 500 item must leave 1000 on screen and on
        // the server and set the member's family to f1.
        Magaza m = open("701", "5557010701", 1500);
        assertEquals("1500", m.myaltin.getText().toString());
        FamilyIconlar f = families(m, null);
        String r = rows(f.frc);
        assertTrue(r, r.contains("500 " + str(R.string.r4_satin_al)));
        assertTrue(r, r.contains("(21 " + str(R.string.gun) + ") " + str(R.string.kullanimda)));
        assertTrue(r, r.contains("(9 " + str(R.string.gun) + ") " + str(R.string.sec)));

        tapRow(f.frc, "500");
        assertEquals(View.VISIBLE, m.odeme_box.getVisibility());
        m.satinal.performClick();
        waitFor("bought", () -> dialogText().contains(str(R.string.satin_alma_basarili)));
        assertEquals("1000", m.myaltin.getText().toString());
        assertEquals(1000, member("5557010701").getInt("altin"));
        assertEquals("f1", member("5557010701").getString("family"));

        // After the purchase, the bought item shows 30 days in use. Tapping the 21-day row must
        // switch family to f2, and tapping the row in use must only raise the already-active
        // dialog.
        FamilyIconlar f2 = families(m, f);
        r = rows(f2.frc);
        assertTrue(r, r.contains("(30 " + str(R.string.gun) + ") " + str(R.string.kullanimda)));
        tapRow(f2.frc, "(21 ");
        FamilyIconlar f3 = families(m, f2);
        assertEquals("f2", member("5557010701").getString("family"));
        tapRow(f3.frc, str(R.string.kullanimda));
        assertTrue(dialogText().contains(str(R.string.sectiginiz_urun_zaten_aktif)));

        // Tabs 1 to 3 hold Borderlar, Konusmalar and OzelPaketler, and each list is awaited before
        // its rows are checked.
        m.tabLayout.getTabAt(1).select();
        Borderlar b = fragment(m, Borderlar.class);
        waitFor("borders", () -> b.brc != null && b.brc.getAdapter() != null);
        assertTrue(rows(b.brc).contains("300 " + str(R.string.r4_satin_al)));
        m.tabLayout.getTabAt(2).select();
        Konusmalar k = fragment(m, Konusmalar.class);
        waitFor("bubbles", () -> k.frc != null && k.frc.getAdapter() != null);
        assertEquals(5, k.frc.getAdapter().getItemCount());
        assertTrue(rows(k.frc).contains("Selin Store 150"));

        m.tabLayout.getTabAt(3).select();
        OzelPaketler o = fragment(m, OzelPaketler.class);
        waitFor("effects", () -> o.rc != null && o.rc.getAdapter() != null && o.rc.getAdapter().getItemCount() == 2);
        // The 1000 effect costs all the gold left, so the shown balance reaching 0 marks the
        // purchase. The pager must stay on tab 3, and the new list must show the effect in use for
        // 15 days.
        tapRow(o.rc, "1000");
        m.satinal.performClick();
        waitFor("effect bought", () -> "0".equals(m.myaltin.getText().toString()));
        assertEquals(3, m.svpager.getCurrentItem());
        OzelPaketler o2 = fragment(m, OzelPaketler.class, o);
        waitFor("effect in use", () -> o2.rc != null && o2.rc.getAdapter() != null
                && rows(o2.rc).contains("(15 " + str(R.string.gun) + ") Kullanımda"));
    }

    @Test
    public void theBubbleTabStopsItsRequestsWhenItsViewGoes() {
        Magaza m = open("702", "5557020702", 40);
        m.tabLayout.getTabAt(2).select();
        Konusmalar k = fragment(m, Konusmalar.class);
        waitFor("bubbles", () -> k.frc != null && k.frc.getAdapter() != null);
        // The RequestQueue is read before the tab changes. stopped then checks its dispatcher
        // threads by reflection until all have ended.
        RequestQueue q = k.rg;
        m.tabLayout.getTabAt(0).select();
        waitFor("the bubble tab's requests stopped", () -> stopped(q));
    }

    @Test
    public void aSelectionTheServerRefusesHidesTheProgress() throws Exception {
        Magaza m = open("702", "5557020702", 40);
        families(m, null);
        // For each kind from 1 to 4, a select is made on f1, which member 702 does not hold. The
        // progress box must show at once and hide after the refusal, and family stays empty.
        for (int kind = 1; kind <= 4; kind++) {
            // a "select" tap on a row the server no longer holds for the user (shown before it lapsed)
            m.FamilyFace(1, "500", "f1", kind, 2);
            assertEquals(View.VISIBLE, m.progressbox.getVisibility());
            waitFor("progress hidden after kind " + kind, () -> m.progressbox.getVisibility() == View.GONE);
        }
        assertEquals("", member("5557020702").getString("family"));
    }

    @Test
    public void notEnoughGoldIsRefusedOnTheScreenAndByTheServer() throws Exception {
        Magaza m = open("702", "5557020702", 40);
        // With 40 gold, tapping the 500 item is refused on the screen itself, and the payment box
        // stays hidden.
        tapRow(families(m, null).frc, "500");
        assertTrue(dialogText().contains(str(R.string.altin_miktariniz_yetersiz_altin_alin)));
        assertEquals(View.GONE, m.odeme_box.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // A second store opened with 5000 shown gold gets past the screen's check, so the refusal
        // must come from the server. The server still holds 40, and neither the shown balance nor
        // the member record may change.
        Magaza stale = open("702", "5557020702", 5000);
        tapRow(families(stale, null).frc, "500");
        stale.satinal.performClick();
        waitFor("server refusal", () -> dialogText().contains(str(R.string.altin_miktariniz_yetersiz_altin_alin)));
        assertEquals("5000", stale.myaltin.getText().toString());
        assertEquals(40, member("5557020702").getInt("altin"));
        assertEquals("", member("5557020702").getString("family"));
    }
}
