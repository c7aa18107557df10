/*
 * Tests the second sign-in screen, which shows errors as toasts. After success it stores the
 * password and two flags along with the user data, then finishes. It also checks that a failed
 * request or a wrong password leaves the button usable, that a country whose code does not fit the
 * number is refused, and the order in which empty fields are refused.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LoginxSignInTest extends StandInTest {

    @Test
    public void signsInAndOpensMain() {
        Loginx a = signInOnLoginx("Amerika Birleşik Devletleri", "United States", "2025550143", "secret1");
        assertEquals("+1", a.code.getText().toString());
        assertEquals("102", prefs().getString("userid", null));
        assertEquals(102, prefs().getInt("uid", 0));
        assertEquals("2025550143", prefs().getString("sid", null));
        assertEquals("2025550143", prefs().getString("nos_mail", null));
        assertEquals("secret1", prefs().getString("sifre", null));
        assertEquals("1", prefs().getString("ulkekod", null));
        assertEquals("John Smith", prefs().getString("isim", null));
        // Both anahtar and login_turu are stored as 1 after this sign-in.
        assertEquals(1, prefs().getInt("anahtar", 0));
        assertEquals(1, prefs().getInt("login_turu", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsErrorAndKeepsScreen() {
        Loginx a = openLoginxWithCountry("Amerika Birleşik Devletleri", "United States");
        type(a, R.id.phone, "2025550143");
        type(a, R.id.password, "wrong-one");
        click(a, R.id.login_btn);
        waitFor("error toast", () -> toast().equals(str(R.string.hatali_giris_kontrol_ediniz)));
        // After a wrong password the button is enabled again, nothing is stored and the main
        // screen is not started.
        assertTrue(a.login_btn.isEnabled());
        assertNull(prefs().getString("userid", null));
        assertNotStarted(MainActivity.class);
    }

    @Test
    public void failedRequestHidesTheSpinnerAndFreesTheButton() throws Exception {
        Loginx a = openLoginxWithCountry("Amerika Birleşik Devletleri", "United States");
        type(a, R.id.phone, "2025550143");
        type(a, R.id.password, "secret1");
        // The click runs with the network cut, and the test waits for the button to be enabled
        // again before checking the spinner and the connection-error toast.
        offline(() -> {
            click(a, R.id.login_btn);
            waitFor("login button enabled", () -> a.login_btn.isEnabled());
        });
        assertEquals(View.GONE, a.loading.getVisibility());
        assertEquals("Url Bağlantı Hatası", toast());
    }

    @Test
    public void wrongCountryCodeDoesNotSignIn() {
        // A US number under the Turkey code is refused by the server with the same message as a
        // wrong password.
        Loginx a = openLoginxWithCountry("Türkiye", "Turkey");
        type(a, R.id.phone, "2025550143");
        type(a, R.id.password, "secret1");
        click(a, R.id.login_btn);
        waitFor("error toast", () -> toast().equals(str(R.string.hatali_giris_kontrol_ediniz)));
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void emptyFieldsAreRefusedOnTheScreen() {
        Loginx a = openLoginxFromHome();
        type(a, R.id.phone, "2025550143");
        type(a, R.id.password, "secret1");
        click(a, R.id.login_btn);
        // Opened from home with no country chosen, the country is refused before the phone and
        // password.
        assertEquals(str(R.string.lutfen_ulke_kodu_seciniz), toast());

        a = openLoginxWithCountry("Amerika Birleşik Devletleri", "United States");
        type(a, R.id.password, "secret1");
        click(a, R.id.login_btn);
        assertEquals(str(R.string.lutfen_telefon_numaranizi_giriniz), toast());

        type(a, R.id.phone, "2025550143");
        // Clearing the password field reaches the last check, which also leaves the button
        // enabled.
        type(a, R.id.password, "");
        click(a, R.id.login_btn);
        assertEquals(str(R.string.lutfen_sifrenizi_giriniz), toast());
        assertTrue(a.login_btn.isEnabled());
    }
}
