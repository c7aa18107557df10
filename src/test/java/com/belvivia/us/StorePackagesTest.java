/*
 * Robolectric tests of the OzelPaketler tab of Magaza, opened with a gold balance in the "altin"
 * extra. Hidden mode and plus are bought through the payment box. The backend member record then
 * decides the balance and day counts. A second screen opened before the purchase shows that the
 * backend refuses a repeat buy. A too-small balance leads to AltinYukle instead.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StorePackagesTest extends StoreStandIn {

    private OzelPaketler open(String userid, String phone, int altin) {
        signIn(userid, phone, "Derya Paket", 1);
        Magaza m = Robolectric.buildActivity(Magaza.class, new Intent(app(), Magaza.class).putExtra("altin", altin)).setup().get();
        // OzelPaketler sits on tab index 3, and its list is loaded after the tab is shown.
        m.tabLayout.getTabAt(3).select();
        OzelPaketler o = fragment(m, OzelPaketler.class);
        waitFor("status cards", () -> o.rc != null && o.rc.getAdapter() != null);
        return o;
    }

    private String days(int n) {
        // For example, days(30) gives "(30 " + the gun text + ")". An owned package shows this in
        // place of its price.
        return "(" + n + " " + str(R.string.gun) + ")";
    }

    @Test
    public void hiddenModeAndPlusAreBoughtAndThenOpenTheirScreens() throws Exception {
        OzelPaketler o = open("703", "5557030703", 9000);
        // This screen keeps the pre-purchase state and is used at the end to try buying again.
        OzelPaketler stale = open("703", "5557030703", 9000);
        assertEquals("1350", o.gizlimod_altin.getText().toString());
        assertEquals("6276", o.plus_altin.getText().toString());

        // Tapping an unowned package shows the payment box, and satinal buys the selected one.
        o.gizli_mod.performClick();
        assertEquals(View.VISIBLE, o.odeme_box.getVisibility());
        o.satinal.performClick();
        waitFor("hidden mode days", () -> o.gizlimod_altin.getText().toString().equals(days(30)));
        assertTrue(dialogText().contains(str(R.string.satin_alma_basarili)));
        assertEquals(View.VISIBLE, o.gizlimod_kullanimda.getVisibility());
        o.plus.performClick();
        o.satinal.performClick();
        waitFor("plus days", () -> o.plus_altin.getText().toString().equals(days(30)));
        // 9000 − 1350 − 6276 = 1374 gold must be left.
        assertEquals(9000 - 1350 - 6276, member("5557030703").getInt("altin"));
        assertEquals(30, member("5557030703").getInt("gmod_gun"));

        // Once owned, a package opens its own screen instead: hidden mode opens Ayarlar and plus
        // opens Hesabim.
        o.gizli_mod.performClick();
        waitStarted(Ayarlar.class);
        o.plus.performClick();
        waitStarted(Hesabim.class);

        // The stale screen still offers hidden mode, but the reply must be
        // sectiginiz_urun_zaten_aktif with the balance still 1374.
        stale.gizli_mod.performClick();
        stale.satinal.performClick();
        waitFor("already active", () -> dialogText().contains(str(R.string.sectiginiz_urun_zaten_aktif)));
        assertEquals(9000 - 1350 - 6276, member("5557030703").getInt("altin"));
    }

    @Test
    public void notEnoughGoldOpensTheGoldTopUp() throws Exception {
        OzelPaketler o = open("702", "5557020702", 40);
        o.plus.performClick();
        o.satinal.performClick();
        waitStarted(AltinYukle.class);
        // With 40 gold, plus_gun must stay -1 and the balance 40.
        assertEquals(-1, member("5557020702").getInt("plus_gun"));
        assertEquals(40, member("5557020702").getInt("altin"));
    }
}
