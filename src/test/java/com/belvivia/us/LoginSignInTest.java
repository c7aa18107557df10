/*
 * Tests the phone sign-in screen: picking a country, the preferences stored after a successful
 * sign-in, the country preset from the device locale, and refusals for a missing country, a wrong
 * password and empty fields.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class LoginSignInTest extends StandInTest {

    /**
     * Waits for the five countries, opens the picker and taps the row in the app's current
     * language, since the row text follows the "dil" preference.
     */
    private Login openWithCountry(String tr, String en) {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        waitFor("country list", () -> a.rc_ulke.getAdapter() != null && a.rc_ulke.getAdapter().getItemCount() == 5);
        click(a, R.id.ulkesec);
        clickRow(a.rc_ulke, "tr".equals(prefs().getString("dil", null)) ? tr : en);
        return a;
    }

    @Test
    public void signsInAndOpensMain() {
        Login a = openWithCountry("Türkiye", "Turkey");
        assertEquals("+90", a.numara.getText().toString());
        type(a, R.id.kadi, "5551112233");
        type(a, R.id.sifre, "123456");
        click(a, R.id.giris_btn);
        waitStarted(MainActivity.class);
        assertEquals("101", prefs().getString("userid", null));
        assertEquals(101, prefs().getInt("uid", 0));
        assertEquals("5551112233", prefs().getString("sid", null));
        assertEquals("5551112233", prefs().getString("nos_mail", null));
        // The country code is stored without the plus sign shown on screen.
        assertEquals("90", prefs().getString("ulkekod", null));
        assertEquals("Ayşe Yılmaz", prefs().getString("isim", null));
        assertTrue(prefs().getString("resim", "").endsWith("/assets/img/profil/101.jpg"));
    }

    @Test
    public void defaultCountryFollowsTheDeviceLanguage() {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        waitFor("default country", () -> a.ulkekod != null && a.ulkekod.length() > 0);
        // Under the test's default locale the screen presets +1.
        assertEquals("+1", a.numara.getText().toString());
    }

    @Test
    public void noCountryAsksForOneAndFreesTheScreen() {
        Locale old = Locale.getDefault();
        // A French locale gives no preset country; the old locale is restored in finally so that
        // later tests keep it.
        Locale.setDefault(Locale.FRENCH);
        try {
            Login a = Robolectric.buildActivity(Login.class).setup().get();
            waitFor("country list", () -> a.rc_ulke.getAdapter() != null && a.rc_ulke.getAdapter().getItemCount() == 5);
            type(a, R.id.kadi, "5551112233");
            type(a, R.id.sifre, "123456");
            click(a, R.id.giris_btn);
            assertTrue(dialogText().contains(str(R.string.lutfen_ulke_kodu_seciniz)));
            // After the refusal the progress box stays hidden.
            assertEquals(View.GONE, a.progress_box.getVisibility());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void wrongPasswordShowsError() {
        Login a = openWithCountry("Türkiye", "Turkey");
        type(a, R.id.kadi, "5551112233");
        type(a, R.id.sifre, "654321");
        click(a, R.id.giris_btn);
        waitFor("error dialog", () -> dialogText().contains(str(R.string.hatali_giris_kontrol_ediniz)));
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void emptyFieldsAreRefusedOnTheScreen() {
        Login a = openWithCountry("Türkiye", "Turkey");
        click(a, R.id.giris_btn);
        // An empty phone is refused first; once a phone is typed, the empty password is refused.
        assertTrue(dialogText().contains(str(R.string.lutfen_telefon_numaranizi_giriniz)));
        type(a, R.id.kadi, "5551112233");
        click(a, R.id.giris_btn);
        assertTrue(dialogText().contains(str(R.string.lutfen_sifrenizi_giriniz)));
    }
}
