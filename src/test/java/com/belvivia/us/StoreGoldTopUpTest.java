/*
 * Robolectric tests of the AltinYukle gold top-up screen for signed-in member 706. The pack list
 * and balance it shows are checked against the member record that member() fetches from the
 * backend. Each test reads the "altin" balance from that record before acting and compares it
 * afterwards. They cover three flows: a tap with no purchase result, a pull-to-refresh while the
 * list scrolls, and a purchase whose signature the app must turn down.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class StoreGoldTopUpTest extends StoreStandIn {

    /**
     * The wait ends only when the list has an adapter and the balance label shows exactly the
     * backend's value. This keeps each test from starting before the screen has loaded.
     */
    private AltinYukle open() throws Exception {
        signIn("706", "5557060706", "Nil Gecmis", 1);
        AltinYukle a = Robolectric.buildActivity(AltinYukle.class).setup().get();
        String gold = member("5557060706").getString("altin");
        waitFor("packs and gold", () -> a.rc_altin.getAdapter() != null && a.altinim.getText().toString().equals(gold));
        return a;
    }

    @Test
    public void packsAreListedAndTheUnpaidFlowCreditsNothing() throws Exception {
        AltinYukle a = open();
        String r = rows(a.rc_altin);
        // rows() swaps newlines for spaces, so a pack reads as amount then price, e.g. "550
        // ₺44,99". The whole text is the failure message.
        assertTrue(r, r.contains("100 ₺9,99") && r.contains("550 ₺44,99") && r.contains("1200 ₺89,99"));
        int gold = member("5557060706").getInt("altin");

        // BillingClient.testPurchases is null here, and the tap is expected to end on the
        // islem_iptal_edildi toast with the balance unchanged.
        clickRow(a.rc_altin, "550");
        waitFor("cancel toast", () -> str(R.string.islem_iptal_edildi).equals(toast()));
        assertEquals(gold, member("5557060706").getInt("altin"));

        // The two header buttons must open IslemGecmisi and BizeUlasin.
        click(a, R.id.islemler);
        waitStarted(IslemGecmisi.class);
        click(a, R.id.bizeulas);
        waitStarted(BizeUlasin.class);
    }

    @Test
    public void aPullWhileThePacksAreScrolledReloadsThem() throws Exception {
        AltinYukle a = open();
        Object old = a.rc_altin.getAdapter();
        scrollWhileRefreshing(a.rc_altin, 60, 600, a::onRefresh);
        // Comparing with the old adapter keeps the still-unreplaced list from passing. The spinner
        // must also have stopped.
        waitFor("packs again", () -> a.rc_altin.getAdapter() != old && !a.refresh.isRefreshing());
        assertTrue(rows(a.rc_altin).contains("1200 ₺89,99"));
    }

    @Test
    public void aPurchaseWithoutAValidSignatureIsRefused() throws Exception {
        AltinYukle a = open();
        int gold = member("5557060706").getInt("altin");
        // One purchase of altin_550 with a signature the app is expected to refuse.
        BillingClient.testPurchases = Collections.singletonList(
                new Purchase("{\"productId\":\"altin_550\",\"purchaseToken\":\"tok-550\"}", "c2lnbmF0dXJl"));
        // The finally block clears the static list so later tests do not receive this purchase.
        try {
            clickRow(a.rc_altin, "550");
            // There is no change to wait for, so the main looper runs for ten 100 ms steps. Real
            // sleeps give other threads time to post back.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        } finally {
            BillingClient.testPurchases = null;
        }
        // A refused purchase must add no gold, open no dialog and show no toast.
        assertEquals(gold, member("5557060706").getInt("altin"));
        assertEquals("", dialogText());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
