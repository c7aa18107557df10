/*
 * Checks the profile screen's header values, its gift panel and where each button leads. open()
 * signs in user 704 and waits until the name is shown, so later assertions run after the profile
 * has loaded. page() fetches the URL that a Webview intent carries, so the served HTML can be
 * checked without rendering it.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

public class ProfileTest extends StoreStandIn {

    private Hesabim open() {
        signIn("704", "5557040704", "Oliver Profile", 1);
        Hesabim h = Robolectric.buildActivity(Hesabim.class).setup().get();
        waitFor("profile", () -> h.adsoyad.getText().toString().equals("Oliver Profile"));
        return h;
    }

    private String page(Intent webview) throws Exception {
        return new String(fetch(webview.getStringExtra("url")), StandardCharsets.UTF_8);
    }

    @Test
    public void showsTheMemberAndReceivedGifts() throws Exception {
        Hesabim h = open();
        // Volume keys are left to the system: onKeyDown returns false.
        assertFalse(h.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("Lv. 7", h.level.getText().toString());
        assertEquals("320", h.altin.getText().toString());
        assertEquals(member("5557040704").getString("oda"), h.takipno.getText().toString());
        assertEquals(member("5557040704").getString("favori_sayisi"), h.hayranno.getText().toString());
        // For this member, slot 1 is empty and slot 2 is filled.
        assertEquals(View.VISIBLE, h.plus1.getVisibility());
        assertEquals(View.VISIBLE, h.exit2.getVisibility());
        assertEquals(View.GONE, h.plus2.getVisibility());

        click(h, R.id.alinan_hediyeler);
        assertEquals(View.VISIBLE, h.hediyeler.getVisibility());
        waitFor("gifts", () -> h.rc_hediye.getAdapter() != null);
        // The gift list reads "5 1" as text after trimming.
        assertEquals("5 1", rows(h.rc_hediye).trim());
        // Back closes the gift panel instead of leaving the screen. The close button below has the
        // same effect.
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, h.hediyeler.getVisibility());
        click(h, R.id.alinan_hediyeler);
        click(h, R.id.hediye_close);
        assertEquals(View.GONE, h.hediyeler.getVisibility());
    }

    @Test
    public void everyButtonOpensItsScreen() throws Exception {
        Hesabim h = open();
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.ayarlar, R.id.cuzdan, R.id.gorev_merkezi, R.id.takipno, R.id.temel_bilgiler};
        Class<?>[] screens = {Ayarlar.class, AltinYukle.class, GorevMerkezi.class, Odalarim.class, TemelBilgiler.class};
        for (int i = 0; i < ids.length; i++) {
            click(h, ids[i]);
            waitStarted(screens[i].asSubclass(android.app.Activity.class));
        }
        click(h, R.id.hayranno);
        // The fan count opens MainActivity on tab 2.
        assertEquals(2, waitStarted(MainActivity.class).getIntExtra("tab", 0));

        click(h, R.id.seviye);
        Intent level = waitStarted(Webview.class);
        // The durum extra picks the page: 0 for level, 1 for the ranking board and 2 for help,
        // each checked against the fetched HTML.
        assertEquals(0, level.getIntExtra("durum", -1));
        assertTrue(page(level).contains("Lv. 7"));
        click(h, R.id.siralama);
        Intent board = waitStarted(Webview.class);
        assertEquals(1, board.getIntExtra("durum", -1));
        assertTrue(page(board).contains("<b>Oliver Profile · Lv. 7</b>"));
        click(h, R.id.yardim);
        Intent help = waitStarted(Webview.class);
        assertEquals(2, help.getIntExtra("durum", -1));
        assertTrue(page(help).contains("<h2>Yardım</h2>"));
    }
}
