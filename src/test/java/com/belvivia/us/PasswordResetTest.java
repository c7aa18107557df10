/*
 * Drives the forgotten-password flow that starts from the login screen. Login opens Forgot, a
 * country row sets the dialing code, and the phone field plus the send button lead to a dialog.
 * The tests cover a reset followed by a sign-in with the new password, an unknown phone, a device
 * language with no matching country, and an empty phone. The helpers share state only through the
 * app's preferences, and the "dil" preference decides whether country rows are matched by their
 * Turkish or English name.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class PasswordResetTest extends StandInTest {

    /**
     * Clicking before the list holds exactly five rows would race the load. The row label follows
     * the "dil" preference: "tr" picks the Turkish name, and any other value or no value picks the
     * English one.
     */
    private <T extends android.app.Activity> void pickCountry(T a, androidx.recyclerview.widget.RecyclerView list, String tr, String en) {
        waitFor("country list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        click(a, R.id.ulkesec);
        clickRow(list, "tr".equals(prefs().getString("dil", null)) ? tr : en);
    }

    /**
     * Every Forgot test except the locale one starts here, so each has Russia selected and telkodu
     * set to "7" before a phone is typed.
     */
    private Forgot openFromLogin() {
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        click(l, R.id.sifremi_unuttum);
        Forgot f = Robolectric.buildActivity(Forgot.class, waitStarted(Forgot.class)).setup().get();
        pickCountry(f, f.rc_ulke, "Rusya", "Russia");
        assertEquals("7", f.telkodu);
        return f;
    }

    @Test
    public void resetsThePasswordAndSignsInWithTheNewOne() {
        Forgot f = openFromLogin();
        // Read before sending, because the sign-in below expects this same value to work as the
        // new password.
        String newPassword = f.code;
        type(f, R.id.telefon, "9161234567");
        click(f, R.id.gonder);
        waitFor("success dialog", () -> dialogText().contains(str(R.string.sifreniz_gonderiliyor)));
        press(str(R.string.tamam));
        // Confirming the success dialog must start Login and finish Forgot. The started intent is
        // reused below to build the next login screen.
        Intent back = waitStarted(Login.class);
        assertTrue(f.isFinishing());

        Login l = Robolectric.buildActivity(Login.class, back).setup().get();
        pickCountry(l, l.rc_ulke, "Rusya", "Russia");
        type(l, R.id.kadi, "9161234567");
        type(l, R.id.sifre, newPassword);
        click(l, R.id.giris_btn);
        waitStarted(MainActivity.class);
        // The sign-in stores the id the server returns for this phone, "103", together with the
        // password that was typed.
        assertEquals("103", prefs().getString("userid", null));
        assertEquals(newPassword, prefs().getString("sifre", null));
    }

    @Test
    public void unknownPhoneIsReported() {
        Forgot f = openFromLogin();
        // Forgot does not consume volume keys: onKeyDown returns false for them.
        assertFalse(f.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        type(f, R.id.telefon, "9990001122");
        click(f, R.id.gonder);
        waitFor("error dialog", () -> dialogText().contains(str(R.string.telefon_yok)));
    }

    @Test
    public void noCountryForTheDeviceLanguageAsksForOne() {
        Locale old = Locale.getDefault();
        // French is used as the device locale. The finally block restores the old default so later
        // tests in the same JVM are not affected.
        Locale.setDefault(Locale.FRENCH);
        try {
            Login l = Robolectric.buildActivity(Login.class).setup().get();
            click(l, R.id.sifremi_unuttum);
            Forgot f = Robolectric.buildActivity(Forgot.class, waitStarted(Forgot.class)).setup().get();
            waitFor("country list", () -> f.rc_ulke.getAdapter() != null && f.rc_ulke.getAdapter().getItemCount() == 5);
            // No country matches French, so telkodu stays null and sending asks for a country
            // instead.
            assertNull(f.telkodu);
            type(f, R.id.telefon, "9161234567");
            click(f, R.id.gonder);
            assertTrue(dialogText().contains(str(R.string.lutfen_ulke_kodu_seciniz)));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void emptyPhoneIsRefused() {
        Forgot f = openFromLogin();
        // With no phone typed, the refusal dialog is checked right away without waiting.
        click(f, R.id.gonder);
        assertTrue(dialogText().contains(str(R.string.lutfen_telefon_numaranizi_giriniz)));
    }
}
